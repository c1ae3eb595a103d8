// Stand-in for Minecraft's ParticleEngine: the particle provider of each type, the particles they make for the client level, and the live particles, ticked and dropped once removed, and drawn in batches by render type through the tesselator.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    private static final SpriteSet NO_SPRITES = new SpriteSet() {
    };

    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    /** What Forge's registerSpriteSet calls: the provider is made with the type's sprite set. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(NO_SPRITES));
    }

    /** A particle of a type with a provider (the mods' types here), added; null for any other type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider provider = options.m_6012_() == null ? null : providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            m_107344_(particle);
        }
        return particle;
    }

    public void m_107344_(Particle particle) {
        // The particle is added at once, while Minecraft queues new particles and caps each render
        // type's count.
        particles.add(particle);
    }

    public void m_107388_() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(particle -> !particle.m_107276_());
    }

    /** Minecraft's particle pass: for each render type, its batch begun, each of its particles drawn into it, then ended. */
    public void m_107336_(PoseStack poseStack, MultiBufferSource.BufferSource buffers, LightTexture lightTexture, Camera camera, float partialTick) {
        Map<ParticleRenderType, List<Particle>> byType = new LinkedHashMap<>();
        for (Particle particle : particles) {
            byType.computeIfAbsent(particle.m_7556_(), type -> new ArrayList<>()).add(particle);
        }
        Tesselator tesselator = Tesselator.m_85913_();
        byType.forEach((type, batch) -> {
            type.m_6505_(tesselator.m_85915_(), Minecraft.m_91087_().m_91097_());
            // Every particle is drawn and shouldCull is never consulted, while Forge skips culled
            // particles outside the view frustum.
            for (Particle particle : batch) {
                particle.m_5744_(tesselator.m_85915_(), camera, partialTick);
            }
            type.m_6294_(tesselator);
        });
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
