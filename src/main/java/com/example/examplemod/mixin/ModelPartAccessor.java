/*
 * Mixin accessor interface that exposes ModelPart's private cube list and named child map through
 * prefixed getters.
 */
package com.example.examplemod.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ModelPart.class)
public interface ModelPartAccessor {
    @Accessor("cubes")
    List<ModelPart.Cube> epicfight_falling_blossom$getCubes();

    @Accessor("children")
    Map<String, ModelPart> epicfight_falling_blossom$getChildren();
}
