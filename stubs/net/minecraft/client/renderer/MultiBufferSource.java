// Stand-in for Minecraft's MultiBufferSource: hands out one recording buffer per render type; ending a batch records "render type: N vertices" in a public list and clears that buffer.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
        public final List<String> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
        }

        public void m_109912_(RenderType renderType) {
            BufferBuilder buffer = buffers.get(renderType);
            if (buffer != null && !buffer.vertices.isEmpty()) {
                drawn.add(renderType + ": " + buffer.vertices.size() + " vertices");
                buffer.vertices.clear();
            }
        }

        public void m_109911_() {
            buffers.keySet().forEach(this::m_109912_);
        }
    }
}
