// Stand-in for Minecraft's MultiBufferSource: hands out recording buffers, one shared by the render types that have no fixed buffer of their own; ending a batch records "render type: N vertices" in a public list and clears that buffer.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Minecraft's immediate source: the fixed render types have a buffer each; all others share one builder, and asking for another type ends the batch in it. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> fixed = new LinkedHashMap<>();
        private final BufferBuilder shared = new BufferBuilder();
        private RenderType last;
        public final List<String> drawn = new ArrayList<>();

        public BufferSource(RenderType... fixedTypes) {
            for (RenderType type : fixedTypes) {
                fixed.put(type, new BufferBuilder());
            }
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            if (last != null && !last.equals(renderType) && !fixed.containsKey(last)) {
                m_109912_(last);
            }
            last = renderType;
            return fixed.getOrDefault(renderType, shared);
        }

        /** Ends the type's batch; the shared builder is ended only for the type that it holds. */
        public void m_109912_(RenderType renderType) {
            BufferBuilder buffer = fixed.get(renderType);
            if (renderType.equals(last)) {
                last = null;
                buffer = buffer == null ? shared : buffer;
            }
            if (buffer != null && !buffer.vertices.isEmpty()) {
                // Minecraft draws the batch here; this stub only records its vertex count.
                drawn.add(renderType + ": " + buffer.vertices.size() + " vertices");
                buffer.vertices.clear();
            }
        }

        public void m_109911_() {
            if (last != null) {
                m_109912_(last);
            }
            fixed.keySet().forEach(this::m_109912_);
        }
    }
}
