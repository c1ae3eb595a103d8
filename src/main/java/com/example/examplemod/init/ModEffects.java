/*
 * Registers one mob effect, soul_murasama_hold, in the harmful category with a fixed colour,
 * through a deferred register that register attaches to the mod bus.
 */
package com.example.examplemod.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects
{
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "epicfight_falling_blossom");

    /**
     * An empty anonymous subclass is used because the MobEffect constructor is protected. The
     * effect adds no behaviour of its own.
     */
    public static final RegistryObject<MobEffect> SOUL_MURASAMA_HOLD = EFFECTS.register("soul_murasama_hold", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xD55A32)
    {
    });

    private ModEffects()
    {
    }

    public static void register(IEventBus modBus)
    {
        EFFECTS.register(modBus);
    }
}
