/*
 * Renders an Epic Fight bloom trail whose texture steps through four frames over time, and builds
 * it from packed particle arguments. Provider.m_6966_ decodes entity, animation, joint and
 * trail-index ids from the doubles and finds the animation's trail entry. It lets the held item's
 * renderer and the entity's decorations adjust that entry, and returns null when a lookup fails or
 * throws. Every particle returns the same static render type, whose setup binds the frame chosen
 * by currentFrame, so all these trails drawn after one setup share a frame.
 */
package com.example.examplemod.client;

import com.hm.efn.client.particle.BloomTrailParticle;
import com.hm.efn.client.render.custom.BloomTrailRenderType;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class DynamicBlackBloomTrailParticle extends BloomTrailParticle {
    /**
     * Units of resolved level time each frame stays on screen; used only while a level is loaded.
     */
    private static final long TICKS_PER_FRAME = 2L;
    /**
     * Wall-clock milliseconds per frame when there is no level, so the trail still animates.
     */
    private static final long FALLBACK_FRAME_DURATION_MILLIS = 100L;
    /**
     * Frames in display order; currentFrame indexes this array modulo its length, so adding or
     * removing entries changes the cycle length with no other edits.
     */
    private static final ResourceLocation[] FRAMES = new ResourceLocation[] {
            ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "textures/trail/luoying_kusabimaru_slash.png"),
            ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "textures/trail/luoying_kusabimaru_slash_flow_1.png"),
            ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "textures/trail/luoying_kusabimaru_slash_flow_2.png"),
            ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "textures/trail/luoying_kusabimaru_slash_flow_3.png")
    };
    /**
     * A single shared instance returned by every particle from m_7556_, so the texture it binds is
     * common to all these trails.
     */
    private static final DynamicBloomTrailRenderType DYNAMIC_BLOOM_RENDER_TYPE = new DynamicBloomTrailRenderType();

    private DynamicBlackBloomTrailParticle(ClientLevel pLevel, LivingEntityPatch<?> entitypatch, Joint joint,
                                           AssetAccessor<? extends StaticAnimation> animationAccessor, TrailInfo trailInfo) {
        super(pLevel, entitypatch, joint, animationAccessor, trailInfo);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return DYNAMIC_BLOOM_RENDER_TYPE;
    }

    /**
     * Returns false so this particle is not culled.
     */
    @Override
    public boolean shouldCull() {
        return false;
    }

    /**
     * Divides a time counter into steps and wraps it over FRAMES. With a level, the counter is the
     * value from DueDomainRenderer.resolvePlayerAnimationGameTime divided by TICKS_PER_FRAME; for
     * example 13 / 2 = 6, and 6 % 4 = 2, the third frame. Without a level, the counter is the
     * current milliseconds divided by 100.
     */
    private static int currentFrame() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        long moment;
        if (level == null) {
            moment = System.currentTimeMillis() / FALLBACK_FRAME_DURATION_MILLIS;
        } else {
            moment = DueDomainRenderer.resolvePlayerAnimationGameTime(level.m_46467_()) / TICKS_PER_FRAME;
        }
        return (int) (moment % FRAMES.length);
    }

    /**
     * Bloom-trail render type that rebinds texture unit 0 to the current frame at each setup
     * instead of keeping one fixed texture.
     */
    private static final class DynamicBloomTrailRenderType extends BloomTrailRenderType {
        private DynamicBloomTrailRenderType() {
            super(ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "dynamic_red_black_bloom_trail"), null);
        }

        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            // The frame is bound before the superclass setup runs, so the texture is in place by
            // then; the frame is picked again on every setup call.
            RenderSystem.setShaderTexture(0, FRAMES[currentFrame()]);
            super.m_6505_(builder, textureManager);
        }

        @Override
        public String toString() {
            // Matches the id passed to the superclass constructor.
            return "epicfight_falling_blossom:dynamic_red_black_bloom_trail";
        }
    }

    /**
     * Particle factory; the SpriteSet is ignored because the textures come from FRAMES.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        public Provider(SpriteSet spriteSet) {}

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double entityId, double ignoredY,
                                double animationId, double jointId, double trailInfoIndex, double ignoredZ) {
            try {
                // Each int arrives as the raw bit pattern of a double, so it is recovered by
                // taking the low 32 bits of doubleToRawLongBits rather than by a numeric cast. A
                // plain numeric 42.0 would decode to 0, not 42.
                int resolvedEntityId = (int) Double.doubleToRawLongBits(entityId);
                int resolvedAnimationId = (int) Double.doubleToRawLongBits(animationId);
                int resolvedJointId = (int) Double.doubleToRawLongBits(jointId);
                int resolvedTrailInfoIndex = (int) Double.doubleToRawLongBits(trailInfoIndex);

                Entity entity = level.m_6815_(resolvedEntityId);
                if (entity == null) {
                    return null;
                }

                LocalPlayer player = Minecraft.m_91087_().f_91074_;
                // The check is skipped when there is no local player; otherwise no particle is
                // made once m_20280_ for the entity exceeds 4096.
                if (player != null && player.m_20280_(entity) > 4096.0D) {
                    return null;
                }

                LivingEntityPatch<?> entitypatch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
                if (entitypatch == null) {
                    return null;
                }

                AnimationManager.AnimationAccessor<? extends StaticAnimation> animationAccessor =
                        AnimationManager.byId(resolvedAnimationId);
                if (animationAccessor == null) {
                    return null;
                }

                Optional<List<TrailInfo>> optionalTrailInfo =
                        animationAccessor.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT);
                if (optionalTrailInfo.isEmpty()) {
                    return null;
                }
                // Rejects negative or too-large trail indices before get(), so a bad index yields
                // null without relying on the catch below.
                if (resolvedTrailInfoIndex < 0 || resolvedTrailInfoIndex >= optionalTrailInfo.get().size()) {
                    return null;
                }

                TrailInfo sourceTrailInfo = optionalTrailInfo.get().get(resolvedTrailInfoIndex);
                TrailInfo resolvedTrailInfo = sourceTrailInfo;

                // When the trail names a hand, the renderer for the item in that hand may supply
                // its own trail info. overwrite then merges it with the animation's entry.
                if (sourceTrailInfo.hand() != null) {
                    ItemStack stack = entitypatch.getOriginal().m_21120_(sourceTrailInfo.hand());
                    RenderItemBase itemRenderer = ClientEngine.getInstance().renderEngine.getItemRenderer(stack);
                    if (itemRenderer != null && itemRenderer.trailInfo() != null) {
                        resolvedTrailInfo = itemRenderer.trailInfo().overwrite(sourceTrailInfo);
                    }
                }

                // With no hand the EMPTY capability is passed, so decorations still get to modify
                // the trail.
                CapabilityItem itemCapability = resolvedTrailInfo.hand() == null
                        ? CapabilityItem.EMPTY
                        : entitypatch.getAdvancedHoldingItemCapability(resolvedTrailInfo.hand());
                resolvedTrailInfo = entitypatch.getEntityDecorations().getModifiedTrailInfo(resolvedTrailInfo, itemCapability);

                // Decorations can turn a trail off; an unplayable result makes no particle.
                if (!resolvedTrailInfo.playable()) {
                    return null;
                }

                Joint joint = entitypatch.getArmature().searchJointById(resolvedJointId);
                if (joint == null) {
                    return null;
                }

                return new DynamicBlackBloomTrailParticle(level, entitypatch, joint, animationAccessor, resolvedTrailInfo);
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
