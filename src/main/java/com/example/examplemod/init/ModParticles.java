package com.example.examplemod.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the mod's particle types. The entries exist only once register has hooked the deferred
 * register to the mod bus.
 */
public final class ModParticles
{
    /**
     * The namespace is the same mod id the event subscribers use, so the type is registered under
     * that id.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "epicfight_falling_blossom");

    /**
     * The client makes DynamicBlackBloomTrailParticle from this type; the particle's x, z and two
     * of its speeds carry the entity, animation, joint and trail ids as raw int bits, not a motion.
     */
    public static final RegistryObject<SimpleParticleType> DYNAMIC_BLACK_BLOOM_TRAIL = PARTICLE_TYPES.register("dynamic_black_bloom_trail",
        () -> new SimpleParticleType(false));

    private ModParticles()
    {
    }

    /**
     * Call once with the mod event bus. The types are built when the registry event fires, not
     * here.
     */
    public static void register(IEventBus modBus)
    {
        PARTICLE_TYPES.register(modBus);
    }
}
