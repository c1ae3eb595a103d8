/*
 * Draws a slowly spinning, gently pulsing magic-circle quad behind the upper body of each
 * LesserWarriorEntity near the camera. onRenderLevelStage runs at the AFTER_PARTICLES stage and
 * gathers warriors in a cube around the camera that pass m_6084_ and not m_20145_. It hands each
 * one to renderAuraForWarrior with one shared vertex consumer, then calls m_109912_ for the render
 * type once. renderAuraForWarrior builds a basis tilted from vertical and draws three stacked
 * layers through renderFlatSigil, which rotates the corners in the plane and emits them through
 * vertex.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.skill.DueEventHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LesserWarriorBackAuraWorldRenderer {
    private static final ResourceLocation MAGIC_CIRCLE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "epicfight_falling_blossom",
        "textures/entity/lesser_warrior_back_magic_circle.png"
    );
    private static final RenderType MAGIC_CIRCLE_RENDER_TYPE = RenderType.m_110473_(MAGIC_CIRCLE_TEXTURE);
    /**
     * Half-width of the axis-aligned search cube around the camera, not a spherical radius; a
     * warrior near a corner of the cube can be about 166 blocks away (96 × √3).
     */
    private static final double RENDER_RANGE = 96.0D;
    /**
     * Height of the sigil center above the warrior's interpolated position.
     */
    private static final double CENTER_Y = 1.82D;
    /**
     * Distance the center is pushed along the back direction.
     */
    private static final double BACK_OFFSET = 0.76D;
    private static final float HALF_SIZE = 0.84F;
    /**
     * Lean of the sigil plane from vertical: π/10 is 18°, giving cos ≈ 0.951 and sin ≈ 0.309 in
     * the basis vectors below.
     */
    private static final double DOWNWARD_TILT_RADIANS = Math.PI / 10.0D;
    /**
     * Ticks for one full turn of the sigil.
     */
    private static final int ROTATION_PERIOD_TICKS = 240;

    private LesserWarriorBackAuraWorldRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage; drawing only at AFTER_PARTICLES keeps the quads from
        // being emitted several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no world or player there is nothing to query or draw.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        Vec3 cameraPosition = event.getCamera().m_90583_();
        AABB searchBox = new AABB(
            cameraPosition.f_82479_ - RENDER_RANGE,
            cameraPosition.f_82480_ - RENDER_RANGE,
            cameraPosition.f_82481_ - RENDER_RANGE,
            cameraPosition.f_82479_ + RENDER_RANGE,
            cameraPosition.f_82480_ + RENDER_RANGE,
            cameraPosition.f_82481_ + RENDER_RANGE
        );
        List<LesserWarriorEntity> warriors = minecraft.f_91073_.m_6443_(
            LesserWarriorEntity.class,
            searchBox,
            warrior -> warrior.m_6084_() && !warrior.m_20145_()
        );
        // Returning early skips fetching a buffer when nothing will be drawn.
        if (warriors.isEmpty()) {
            return;
        }

        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        VertexConsumer vertexConsumer = bufferSource.m_6299_(MAGIC_CIRCLE_RENDER_TYPE);
        PoseStack poseStack = event.getPoseStack();
        float partialTick = event.getPartialTick();

        for (LesserWarriorEntity warrior : warriors) {
            renderAuraForWarrior(poseStack, vertexConsumer, warrior, cameraPosition, partialTick);
        }

        // Called once after the loop, when every warrior has written into the single consumer
        // fetched above.
        bufferSource.m_109912_(MAGIC_CIRCLE_RENDER_TYPE);
    }

    private static void renderAuraForWarrior(
        PoseStack poseStack,
        VertexConsumer vertexConsumer,
        LesserWarriorEntity warrior,
        Vec3 cameraPosition,
        float partialTick
    ) {
        // A time-stopped warrior uses partial tick 0, so its position, body yaw and spin hold
        // their last-tick values instead of creeping toward the next tick.
        float renderPartialTick = DueEventHandler.isEntityTimeStopped(warrior) ? 0.0F : partialTick;
        double interpolatedX = Mth.m_14139_(renderPartialTick, warrior.f_19790_, warrior.m_20185_());
        double interpolatedY = Mth.m_14139_(renderPartialTick, warrior.f_19791_, warrior.m_20186_());
        double interpolatedZ = Mth.m_14139_(renderPartialTick, warrior.f_19792_, warrior.m_20189_());

        // A yaw-only direction negated to point behind the body. Its horizontal perpendicular is
        // (back.z, 0, -back.x); for example, back (0, 0, 1) gives right (1, 0, 0).
        Vec3 backDirection = Vec3.m_82498_(0.0F, Mth.m_14189_(renderPartialTick, warrior.f_20884_, warrior.f_20883_))
            .m_82541_()
            .m_82490_(-1.0D);
        Vec3 rightDirection = new Vec3(backDirection.f_82481_, 0.0D, -backDirection.f_82479_).m_82541_();

        // The sigil plane is tilted by DOWNWARD_TILT_RADIANS away from vertical.
        Vec3 upDirection = new Vec3(0.0D, Math.cos(DOWNWARD_TILT_RADIANS), 0.0D)
            .m_82549_(backDirection.m_82490_(-Math.sin(DOWNWARD_TILT_RADIANS)))
            .m_82541_();
        // facingDirection is the plane normal, back·cos plus vertical·sin. It is perpendicular to
        // upDirection (cos·sin − sin·cos = 0 for a horizontal unit back vector) and points behind
        // and slightly upward.
        Vec3 facingDirection = backDirection.m_82490_(Math.cos(DOWNWARD_TILT_RADIANS))
            .m_82549_(new Vec3(0.0D, Math.sin(DOWNWARD_TILT_RADIANS), 0.0D))
            .m_82541_();
        // The center sits CENTER_Y above the entity and BACK_OFFSET behind it along the yaw.
        Vec3 center = new Vec3(interpolatedX, interpolatedY + CENTER_Y, interpolatedZ)
            .m_82549_(backDirection.m_82490_(BACK_OFFSET));
        float animationTick = warrior.f_19797_ + renderPartialTick;
        // The tick count is wrapped into one period and mapped to radians; for example, tick 60
        // gives 60 / 240 = 0.25 of a turn, which is π/2.
        float rotationAngle = animationTick % ROTATION_PERIOD_TICKS / ROTATION_PERIOD_TICKS * (float) (Math.PI * 2.0D);
        // The scale swings between 1.0 and 1.026 with a period of about 114 ticks (2π / 0.055), so
        // the half size moves between 0.84 and about 0.862.
        float breathing = 1.0F + (0.5F + 0.5F * (float) Math.sin(animationTick * 0.055F)) * 0.026F;
        float halfSize = HALF_SIZE * breathing;

        // Push and pop keep the camera-relative translation local to this warrior; vertices are
        // then given relative to the sigil center.
        poseStack.m_85836_();
        poseStack.m_85837_(center.f_82479_ - cameraPosition.f_82479_, center.f_82480_ - cameraPosition.f_82480_, center.f_82481_ - cameraPosition.f_82481_);
        // Three layers sit along the normal at offsets from −0.030 to +0.004, each smaller and
        // more opaque than the one before. The opaque near-white layer lies furthest out along the
        // normal, and the fainter, larger layers frame it as a halo.
        renderFlatSigil(poseStack, vertexConsumer, rightDirection, upDirection, facingDirection, rotationAngle, -0.030D, halfSize * 1.10F, argb(0x60, 0x52, 0x46, 0xC4));
        renderFlatSigil(poseStack, vertexConsumer, rightDirection, upDirection, facingDirection, rotationAngle, -0.014D, halfSize * 1.02F, argb(0xA8, 0xB0, 0x96, 0xFF));
        renderFlatSigil(poseStack, vertexConsumer, rightDirection, upDirection, facingDirection, rotationAngle, 0.004D, halfSize * 0.98F, argb(0xFF, 0xFF, 0xFA, 0xEC));
        poseStack.m_85849_();
    }

    private static void renderFlatSigil(
        PoseStack poseStack,
        VertexConsumer vertexConsumer,
        Vec3 rightDirection,
        Vec3 upDirection,
        Vec3 facingDirection,
        float rotationAngle,
        double facingOffset,
        float halfSize,
        int color
    ) {
        // Corners are rotated in the plane before mapping while each keeps its fixed UV, so the
        // texture spins with the quad.
        Corner leftBottom = rotatedCorner(-halfSize, -halfSize, rotationAngle);
        Corner rightBottom = rotatedCorner(halfSize, -halfSize, rotationAngle);
        Corner rightTop = rotatedCorner(halfSize, halfSize, rotationAngle);
        Corner leftTop = rotatedCorner(-halfSize, halfSize, rotationAngle);
        Vec3 offset = facingDirection.m_82490_(facingOffset);

        vertex(poseStack, vertexConsumer, toWorld(leftBottom, rightDirection, upDirection, offset), 0.0F, 1.0F, color);
        vertex(poseStack, vertexConsumer, toWorld(rightBottom, rightDirection, upDirection, offset), 1.0F, 1.0F, color);
        vertex(poseStack, vertexConsumer, toWorld(rightTop, rightDirection, upDirection, offset), 1.0F, 0.0F, color);
        vertex(poseStack, vertexConsumer, toWorld(leftTop, rightDirection, upDirection, offset), 0.0F, 0.0F, color);

        // The same four corners are emitted again in reverse order, giving a quad that faces the
        // other way so the sigil shows from both sides.
        vertex(poseStack, vertexConsumer, toWorld(leftTop, rightDirection, upDirection, offset), 0.0F, 0.0F, color);
        vertex(poseStack, vertexConsumer, toWorld(rightTop, rightDirection, upDirection, offset), 1.0F, 0.0F, color);
        vertex(poseStack, vertexConsumer, toWorld(rightBottom, rightDirection, upDirection, offset), 1.0F, 1.0F, color);
        vertex(poseStack, vertexConsumer, toWorld(leftBottom, rightDirection, upDirection, offset), 0.0F, 1.0F, color);
    }

    private static Vec3 toWorld(Corner corner, Vec3 rightDirection, Vec3 upDirection, Vec3 offset) {
        // corner.x runs along rightDirection and corner.y along upDirection, and the layer's
        // offset along the normal is added last.
        return rightDirection.m_82490_(corner.x)
            .m_82549_(upDirection.m_82490_(corner.y))
            .m_82549_(offset);
    }

    private static Corner rotatedCorner(float x, float y, float rotation) {
        float cosine = (float) Math.cos(rotation);
        float sine = (float) Math.sin(rotation);
        // Standard 2D rotation of the corner around the sigil center.
        return new Corner(x * cosine - y * sine, x * sine + y * cosine);
    }

    /**
     * Writes one vertex through the current pose matrices with a fixed overlay and light 0xF000F0.
     * The normal is (0, 0, −1) through the normal matrix for both windings.
     */
    private static void vertex(PoseStack poseStack, VertexConsumer consumer, Vec3 position, float u, float v, int color) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f positionMatrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        consumer.m_252986_(positionMatrix, (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
            .m_193479_(color)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(0xF000F0)
            .m_252939_(normalMatrix, 0.0F, 0.0F, -1.0F)
            .m_5752_();
    }

    /**
     * Packs four channels into one int after masking each to 8 bits; for example, argb(0x60, 0x52,
     * 0x46, 0xC4) is 0x605246C4.
     */
    private static int argb(int alpha, int red, int green, int blue) {
        return ((alpha & 0xFF) << 24)
            | ((red & 0xFF) << 16)
            | ((green & 0xFF) << 8)
            | (blue & 0xFF);
    }

    /**
     * In-plane corner coordinates before they are mapped onto the world axes.
     */
    private record Corner(float x, float y) {
    }
}
