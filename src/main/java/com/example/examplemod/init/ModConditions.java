/*
 * Registers the target_health_ratio condition factory into the conditions registry, which is keyed
 * by the epicfight namespace. The entries themselves are owned by epicfight_falling_blossom.
 */
package com.example.examplemod.init;

import com.example.examplemod.entity.condition.TargetHealthRatioCondition;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.data.conditions.Condition;

public final class ModConditions
{
    public static final DeferredRegister<Supplier<Condition<?>>> CONDITIONS = DeferredRegister.create(ResourceLocation.fromNamespaceAndPath("epicfight", "conditions"), "epicfight_falling_blossom");

    /**
     * The registered value is a supplier that creates a new TargetHealthRatioCondition on each
     * call, so each user gets its own instance and its own max.
     */
    public static final RegistryObject<Supplier<Condition<?>>> TARGET_HEALTH_RATIO = CONDITIONS.register("target_health_ratio", () -> TargetHealthRatioCondition::new);

    private ModConditions()
    {
    }

    public static void register(IEventBus modBus)
    {
        CONDITIONS.register(modBus);
    }
}
