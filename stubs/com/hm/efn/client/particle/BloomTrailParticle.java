// Stand-in for Nightfall's BloomTrailParticle: a weapon trail following a joint of an entity patch while an animation plays; it lives for the trail's lifetime or until its entity dies.
package com.hm.efn.client.particle;

import com.hm.efn.client.render.custom.BloomTrailRenderType;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class BloomTrailParticle extends Particle {
    protected final LivingEntityPatch<?> entitypatch;
    protected final Joint joint;
    protected final AssetAccessor<? extends StaticAnimation> animation;
    protected final TrailInfo trailInfo;
    private final ParticleRenderType renderType;

    protected BloomTrailParticle(ClientLevel level, LivingEntityPatch<?> entitypatch, Joint joint,
            AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, entitypatch.getOriginal().m_20185_(), entitypatch.getOriginal().m_20186_(), entitypatch.getOriginal().m_20189_());
        this.entitypatch = entitypatch;
        this.joint = joint;
        this.animation = animation;
        this.trailInfo = trailInfo;
        this.f_107225_ = trailInfo.trailLifetime();
        this.renderType = new BloomTrailRenderType(new ResourceLocation("efn", "bloom_trail"), trailInfo.texturePath());
    }

    @Override
    public ParticleRenderType m_7556_() {
        return renderType;
    }

    @Override
    public void m_5989_() {
        LivingEntity owner = entitypatch.getOriginal();
        if (!owner.m_6084_()) {
            m_107274_();
            return;
        }
        super.m_5989_();
    }
}
