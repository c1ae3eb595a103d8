package com.example.examplemod.mixin;

import com.example.examplemod.skill.DueAttributeUncapHelper;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets a Due growth modifier lift an attribute above its vanilla cap: the value computation ends
 * with the growth-aware sanitizing instead of the attribute's own clamp.
 */
@Mixin(AttributeInstance.class)
public class AttributeInstanceDueGrowthMixin {

    /**
     * Replaces only the attribute clamp called inside the value computation. Both method names are
     * listed and remap is off, so the names are matched exactly as written.
     */
    @Redirect(
            method = {"calculateValue()D", "m_22134_"},
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/ai/attributes/Attribute;m_6740_(D)D"
            ),
            remap = false
    )
    private double epicfight_falling_blossom$sanitizeDueGrowth(Attribute attribute, double value) {
        // The cast through Object is needed because the mixin class is not typed as
        // AttributeInstance at compile time.
        return DueAttributeUncapHelper.sanitizeDueGrowthValue((AttributeInstance) (Object) this, attribute, value);
    }
}
