// Stand-in for Nightfall's BloomTrailParticle: a weapon trail following an entity patch while its animation plays in the trail's time window, one edge a tick, drawn as a strip of quads between the edges; it lives for the trail's lifetime or until its entity dies.
package com.hm.efn.client.particle;

import java.util.ArrayList;
import java.util.List;

import com.hm.efn.client.render.custom.BloomTrailRenderType;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import yesman.epicfight.api.animation.AnimationPlayer;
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
    /** No joint is posed here, so each edge spans the owner's height where it stood that tick. */
    private final List<Vec3[]> edges = new ArrayList<>();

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
        AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(null);
        if (player.getRealAnimation() == animation && player.getElapsedTime() >= trailInfo.startTime() && player.getElapsedTime() <= trailInfo.endTime()) {
            edges.add(new Vec3[] {owner.m_20182_(), owner.m_20182_().m_82520_(0.0D, owner.m_20206_(), 0.0D)});
        }
        super.m_5989_();
    }

    /** One quad between each two edges, relative to the camera, the texture stretched along the trail. */
    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
        for (int i = 1; i < edges.size(); i++) {
            float from = (i - 1) / (float) (edges.size() - 1);
            float to = i / (float) (edges.size() - 1);
            vertex(consumer, camera, edges.get(i - 1)[0], from, 1.0F);
            vertex(consumer, camera, edges.get(i - 1)[1], from, 0.0F);
            vertex(consumer, camera, edges.get(i)[1], to, 0.0F);
            vertex(consumer, camera, edges.get(i)[0], to, 1.0F);
        }
    }

    private static void vertex(VertexConsumer consumer, Camera camera, Vec3 position, float u, float v) {
        Vec3 relative = position.m_82546_(camera.m_90583_());
        consumer.m_252986_(new Matrix4f(), (float) relative.f_82479_, (float) relative.f_82480_, (float) relative.f_82481_).m_7421_(u, v)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_85969_(LightTexture.f_173040_).m_5752_();
    }
}
