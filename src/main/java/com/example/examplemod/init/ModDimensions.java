/*
 * Holds the resource key for the final_flower_court level in the epicfight_falling_blossom
 * namespace. A key only names the level and does not create it.
 */
package com.example.examplemod.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class ModDimensions
{
    public static final ResourceKey<Level> FINAL_FLOWER_COURT = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "final_flower_court"));

    private ModDimensions()
    {
    }
}
