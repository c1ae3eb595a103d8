// Stand-in for Minecraft's SimpleParticleType: a particle type with no options, its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }

    /** Minecraft's public constructor, with which a mod makes its own type; such a type is known by its registry name, not a name of its own. */
    public SimpleParticleType(boolean overrideLimiter) {
        // Drops overrideLimiter, which Minecraft keeps.
        super("simple particle type");
    }

    @Override
    public SimpleParticleType m_6012_() {
        return this;
    }
}
