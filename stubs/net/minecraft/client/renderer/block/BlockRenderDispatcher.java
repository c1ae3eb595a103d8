// Stand-in for Minecraft's BlockRenderDispatcher: draws a block state as a unit cube into the solid buffer (24 vertices through the pose).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    /** Each face: its normal, then its four corners. */
    private static final float[][] FACES = {
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
            {0, 0, -1, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0},
            {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}
    };

    /**
     * Draws every state as the same white unit cube into the solid buffer, while Minecraft draws
     * the state's baked model in the state's own render type.
     */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110451_());
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        for (float[] face : FACES) {
            for (int corner = 0; corner < 4; corner++) {
                consumer.m_252986_(pose, face[3 + corner * 3], face[4 + corner * 3], face[5 + corner * 3])
                        .m_193479_(0xFFFFFFFF)
                        .m_7421_(corner == 1 || corner == 2 ? 1.0F : 0.0F, corner >= 2 ? 1.0F : 0.0F)
                        .m_86008_(packedOverlay)
                        .m_85969_(packedLight)
                        .m_252939_(normal, face[0], face[1], face[2])
                        .m_5752_();
            }
        }
    }
}
