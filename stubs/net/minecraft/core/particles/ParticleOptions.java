// Stand-in for Minecraft's ParticleOptions: what a level is asked to show as a particle.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** The type a client makes the particle by; options that are not a simple type name none here. */
    default ParticleType<?> m_6012_() {
        return null;
    }
}
