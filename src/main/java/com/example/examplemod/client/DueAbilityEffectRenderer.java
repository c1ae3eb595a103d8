/*
 * Draws a dark spiral with short cross strokes and three spinning rings around the local player
 * for 32 client ticks after activateEffect is called, fading out near the end. tick advances a
 * private tick counter and drops expired entries. The render-player post handler reads the same
 * map to find the weakest alpha and emits pairs of vertices into the event's buffer. Both the
 * countdown and the spin consult DueDomainRenderer, so a full time stop pauses the countdown and
 * freezes the animation; clearEffects empties the map at once.
 */
package com.example.examplemod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 本地玩家技能特效渲染：在玩家模型周围绘制黑色螺旋线条和环。
 */
@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DueAbilityEffectRenderer {
    /**
     * Maps an entity id to the clientTick value at which its effect started, and a repeat
     * activation for the same id restarts it. The renderer reads only the start ticks, so any live
     * entry shows the effect on the local player.
     */
    private static final Map<Integer, Long> activeEffects = new HashMap<>();
    private static final int EFFECT_DURATION_TICKS = 32;
    /**
     * Advances only while no domain has time fully stopped, so a time stop pauses every effect's
     * countdown.
     */
    private static long clientTick = 0;

    public static void activateEffect(int entityId) {
        activeEffects.put(entityId, clientTick);
    }

    public static void clearEffects() {
        activeEffects.clear();
    }

    public static void tick() {
        // 领域时停期间本地计时也暂停。
        if (DueDomainRenderer.isFullyStopped()) {
            return;
        }

        clientTick++;

        if (activeEffects.isEmpty()) {
            return;
        }
        // An entry expires once 32 ticks have passed since activation: one started at 100 is
        // removed on the tick clientTick reaches 132.
        activeEffects.entrySet().removeIf(entry -> clientTick - entry.getValue() >= EFFECT_DURATION_TICKS);
    }

    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }
        // Only the player held in the client's f_91074_ field gets the effect.
        if (player != Minecraft.m_91087_().f_91074_) {
            return;
        }

        boolean hasActive = false;
        float minAlpha = 1f;
        // Walks all entries, drops expired ones that tick has not yet removed, and keeps the
        // smallest alpha so the oldest effect sets the fade.
        Iterator<Map.Entry<Integer, Long>> iterator = activeEffects.entrySet().iterator();
        while (iterator.hasNext()) {
            long elapsed = clientTick - iterator.next().getValue();
            if (elapsed < EFFECT_DURATION_TICKS) {
                hasActive = true;
                float progress = elapsed / (float) EFFECT_DURATION_TICKS;
                // 剩余时间大于 30% 时完全不透明，之后线性淡出。
                float remaining = 1.0f - progress;
                // Opaque while elapsed is below about 22.4 ticks; at elapsed 24, remaining is 0.25
                // and alpha is 0.25 / 0.30 ≈ 0.83, reaching near zero at tick 31.
                float alpha = remaining > 0.30f ? 1.0f : remaining / 0.30f;
                minAlpha = Math.min(minAlpha, alpha);
            } else {
                iterator.remove();
            }
        }
        if (!hasActive) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        VertexConsumer vertexConsumer = event.getMultiBufferSource().m_6299_(RenderType.m_110504_());

        poseStack.m_85836_();
        // Translates by the negation of the renderer's m_7860_ vector for this player; the
        // matching pop at the end restores the pose stack for whatever renders next.
        Vec3 attachment = event.getRenderer().m_7860_(player, event.getPartialTick());
        poseStack.m_85837_(-attachment.f_82479_, -attachment.f_82480_, -attachment.f_82481_);

        // Zeroing partialTick during a stop keeps the pattern from shifting between frames.
        float partialTick = DueDomainRenderer.isFullyStopped() ? 0.0f : event.getPartialTick();
        double ageTicks = player.f_19797_ + partialTick;
        // The 0.05 factor makes 20 ticks one radian of spin; while a domain freezes time,
        // resolveAnimationTime returns the frozen game time instead, so the pattern holds still.
        float time = (float) DueDomainRenderer.resolveAnimationTime(player.m_20185_(), player.m_20186_(), player.m_20189_(), ageTicks) * 0.05f;

        float topY = 1.5f;
        float heightRange = topY - 0.55f;

        // 自上而下的螺旋线段，每段附带一条横向短线。
        int segments = 7;
        for (int s = 0; s < segments; s++) {
            // Each of the 7 segments drops heightRange / 7 ≈ 0.136 and spans 0.5 rad, while
            // segment starts are 6/7 ≈ 0.86 rad apart, leaving gaps; the radius bulges from 0.45
            // at the top to about 0.55 near the middle.
            float t = (float) s / segments;
            float y0 = topY - t * heightRange;
            float angle0 = time + t * 6.0f;
            float radius0 = 0.45f + (float) Math.sin(t * Math.PI) * 0.1f;
            float x0 = (float) Math.cos(angle0) * radius0;
            float z0 = (float) Math.sin(angle0) * radius0;

            float angle1 = angle0 + 0.5f;
            float y1 = y0 - heightRange / segments;
            float radius1 = 0.45f + (float) Math.sin((t + 1.0f / segments) * Math.PI) * 0.1f;
            float x1 = (float) Math.cos(angle1) * radius1;
            float z1 = (float) Math.sin(angle1) * radius1;

            float alpha = 0.85f * minAlpha;
            float colorR = 0.02f;
            float colorG = 0.02f;
            float colorB = 0.02f;

            PoseStack.Pose entry = poseStack.m_85850_();
            vertexConsumer.m_252986_(entry.m_252922_(), x0, y0, z0).m_85950_(colorR, colorG, colorB, alpha)
                    .m_252939_(entry.m_252943_(), 0.0f, 1.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(entry.m_252922_(), x1, y1, z1).m_85950_(colorR, colorG, colorB, alpha)
                    .m_252939_(entry.m_252943_(), 0.0f, 1.0f, 0.0f).m_5752_();

            // The cross stroke passes through the axis, perpendicular to the segment's start, at
            // 70% of its radius and 60% of its alpha.
            float crossAngle = angle0 + (float) (Math.PI / 2.0);
            float crossX = (float) Math.cos(crossAngle) * radius0 * 0.7f;
            float crossZ = (float) Math.sin(crossAngle) * radius0 * 0.7f;
            float oppositeX = -crossX;
            float oppositeZ = -crossZ;
            vertexConsumer.m_252986_(entry.m_252922_(), crossX, y0, crossZ).m_85950_(colorR, colorG, colorB, alpha * 0.6f)
                    .m_252939_(entry.m_252943_(), 1.0f, 0.0f, 0.0f).m_5752_();
            vertexConsumer.m_252986_(entry.m_252922_(), oppositeX, y0, oppositeZ).m_85950_(colorR, colorG, colorB, alpha * 0.6f)
                    .m_252939_(entry.m_252943_(), 1.0f, 0.0f, 0.0f).m_5752_();
        }

        // 三层旋转的水平圆环。
        for (int ring = 0; ring < 3; ring++) {
            // Rings sit at y 1.5, about 1.34 and about 1.18, spin 1.5 times as fast as the spiral,
            // and have radii 0.48, about 0.516 and about 0.529.
            float ringY = topY - ring / 6.0f * heightRange;
            float ringAngle = time * 1.5f + ring * 1.2f;
            float ringRadius = 0.48f + (float) Math.sin(ring * 0.8f) * 0.05f;
            int ringSegments = 10;
            // Ten chords of 36 degrees each; the last one ends a full turn from the first, closing
            // the ring.
            for (int seg = 0; seg < ringSegments; seg++) {
                float a0 = ringAngle + (float) seg / ringSegments * (float) Math.PI * 2.0f;
                float a1 = ringAngle + (float) (seg + 1) / ringSegments * (float) Math.PI * 2.0f;
                float x0 = (float) Math.cos(a0) * ringRadius;
                float z0 = (float) Math.sin(a0) * ringRadius;
                float x1 = (float) Math.cos(a1) * ringRadius;
                float z1 = (float) Math.sin(a1) * ringRadius;
                PoseStack.Pose entry = poseStack.m_85850_();
                vertexConsumer.m_252986_(entry.m_252922_(), x0, ringY, z0).m_85950_(0.02f, 0.02f, 0.02f, 0.7f * minAlpha)
                        .m_252939_(entry.m_252943_(), 0.0f, 1.0f, 0.0f).m_5752_();
                vertexConsumer.m_252986_(entry.m_252922_(), x1, ringY, z1).m_85950_(0.02f, 0.02f, 0.02f, 0.7f * minAlpha)
                        .m_252939_(entry.m_252943_(), 0.0f, 1.0f, 0.0f).m_5752_();
            }
        }

        poseStack.m_85849_();
    }
}
