/*
 * Registers one sound event whose registry path and sound location use the same string in the
 * epicfight_falling_blossom namespace.
 */
package com.example.examplemod.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds
{
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "epicfight_falling_blossom");

    /**
     * The path is written twice, once as the registry name and once in the location passed to the
     * factory, so renaming it means editing both strings.
     */
    public static final RegistryObject<SoundEvent> LESSER_WARRIOR_KILL_VOICE = SOUND_EVENTS.register("entity.lesser_warrior.kill_voice",
        () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "entity.lesser_warrior.kill_voice")));

    private ModSounds()
    {
    }

    /**
     * Call this with the mod event bus; without it the RegistryObject never resolves.
     */
    public static void register(IEventBus modBus)
    {
        SOUND_EVENTS.register(modBus);
    }
}
