// Stand-in for Epic Fight's HealthBar: the bar over a hurt or affected living entity within 20 blocks of the camera: a background and a fill as wide as the health left.
package yesman.epicfight.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class HealthBar extends EntityUI {
    public static final ResourceLocation TEXTURE = new ResourceLocation("epicfight", "textures/gui/health_bars.png");

    @Override
    public boolean shouldDraw(LivingEntity entity, LivingEntityPatch<?> entitypatch, LocalPlayerPatch playerpatch, float partialTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (entity.m_20145_() || !entity.m_6084_() || minecraft.f_91074_ != null && entity.m_20148_().equals(minecraft.f_91074_.m_20148_())) {
            return false;
        }
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        if (entity.m_20275_(camera.f_82479_, camera.f_82480_, camera.f_82481_) >= 400.0D) {
            return false;
        }
        return entity.m_21223_() < entity.m_21233_() || !entity.m_21220_().isEmpty();
    }

    @Override
    public void draw(LivingEntity entity, LivingEntityPatch<?> entitypatch, LocalPlayerPatch playerpatch, PoseStack poseStack, MultiBufferSource buffers,
            float partialTicks) {
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        poseStack.m_85836_();
        poseStack.m_85837_(entity.m_20185_() - camera.f_82479_, entity.m_20186_() + entity.m_20206_() + 0.25D - camera.f_82480_, entity.m_20189_() - camera.f_82481_);
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float fill = Math.max(0.0F, Math.min(1.0F, entity.m_21223_() / entity.m_21233_()));
        quad(consumer, poseStack, matrix, -0.5F, 0.5F, 0.0F);
        quad(consumer, poseStack, matrix, -0.5F, -0.5F + fill, 0.5F);
        poseStack.m_85849_();
    }

    private static void quad(VertexConsumer consumer, PoseStack poseStack, Matrix4f matrix, float left, float right, float v) {
        float[][] corners = {{left, 0.0F}, {left, 0.1F}, {right, 0.1F}, {right, 0.0F}};
        for (float[] corner : corners) {
            consumer.m_252986_(matrix, corner[0], corner[1], 0.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(corner[0] + 0.5F, v + corner[1] * 5.0F)
                    .m_86008_(OverlayTexture.f_118083_).m_85969_(15728880).m_252939_(poseStack.m_85850_().m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
        }
    }
}
