// Stand-in for Minecraft's RenderBuffers: the client's shared recording buffer source, with a fixed buffer for the solid block layer as Minecraft's has.
package net.minecraft.client.renderer;

public class RenderBuffers {
    /**
     * Minecraft fixes many more render types than solid.
     */
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(RenderType.m_110451_());

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
