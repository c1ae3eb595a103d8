/*
 * Lets Epic Fight bake armor whose model object is also the target humanoid model, when that model
 * carries geometry beyond one plain cube per part. The bakeArmor hook first filters on reference
 * identity. It then scans seven parts of the model through ModelPartAccessor, recursing into
 * children, and only then replaces the result with the vanilla transformer's mesh. If that
 * transform throws, the failure is logged and no return value is set, so the original bakeArmor
 * runs as if the hook were absent.
 */
package com.example.examplemod.mixin;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.client.model.transformer.HumanoidModelBaker;
import yesman.epicfight.client.mesh.HumanoidMesh;

@Mixin(value = HumanoidModelBaker.class, remap = false)
public abstract class HumanoidModelBakerSameModelArmorMixin {

    @Unique
    private static final Logger epicfight_falling_blossom$LOGGER = LogUtils.getLogger();

    /**
     * Returning without setting a value leaves the call uncancelled, so every early exit hands
     * control back to the original method.
     */
    @Inject(
            method = "bakeArmor",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void epicfight_falling_blossom$bakeSameInstanceCustomArmorModel(
            LivingEntity entity, ItemStack itemStack, ArmorItem armorItem, EquipmentSlot slot,
            HumanoidModel<?> targetModel, Model sourceModel, HumanoidModel<?> baseModel, HumanoidMesh targetMesh,
            CallbackInfoReturnable<SkinnedMesh> cir
    ) {
        // This is a reference comparison, so an equal but distinct model instance is left to the
        // normal path.
        if (sourceModel != targetModel) {
            return;
        }
        // Also catches the case where both models are null, since instanceof is false for null.
        if (!(sourceModel instanceof HumanoidModel<?> humanoidModel)) {
            return;
        }
        if (!epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel)) {
            return;
        }
        try {
            cir.setReturnValue(HumanoidModelBaker.VANILLA_TRANSFORMER.transformArmorModel(humanoidModel));
        } catch (Exception exception) {
            epicfight_falling_blossom$LOGGER.warn(
                    "Failed to bake same-instance custom armor model for {} in slot {}; falling back to Epic Fight default armor mesh.",
                    itemStack.m_41720_(),
                    slot,
                    exception
            );
        }
    }

    /**
     * Short-circuits on the first part reported as custom, so later parts are not inspected.
     */
    @Unique
    private static boolean epicfight_falling_blossom$hasNonVanillaArmorGeometry(HumanoidModel<?> humanoidModel) {
        return epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel.f_102808_)
                || epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel.f_102809_)
                || epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel.f_102810_)
                || epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel.f_102811_)
                || epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel.f_102812_)
                || epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel.f_102813_)
                || epicfight_falling_blossom$hasNonVanillaArmorGeometry(humanoidModel.f_102814_);
    }

    @Unique
    private static boolean epicfight_falling_blossom$hasNonVanillaArmorGeometry(ModelPart part) {
        // A missing part contributes nothing and is treated as plain.
        if (part == null) {
            return false;
        }

        ModelPartAccessor partAccessor = (ModelPartAccessor) part;
        List<?> cubes = partAccessor.epicfight_falling_blossom$getCubes();

        // Any part without exactly one cube counts as custom geometry.
        if (cubes.size() != 1) {
            return true;
        }

        Map<String, ModelPart> children = partAccessor.epicfight_falling_blossom$getChildren();

        // One cube and no children is the plain shape, so such a part is not custom.
        if (children.isEmpty()) {
            return false;
        }

        for (ModelPart child : children.values()) {
            // A child counts as custom when its f_233556_ flag is false, when its f_104207_ flag
            // is true, or when some part below it has cubes and passes the same flag test.
            if (!child.f_233556_ || child.f_104207_ || epicfight_falling_blossom$hasDrawableDescendant(child)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Depth-first search that also tests the part passed in. A part with at least one cube and
     * either f_233556_ false or f_104207_ true stops the search with true. A part with no cubes is
     * never a hit by itself, only through its descendants.
     */
    @Unique
    private static boolean epicfight_falling_blossom$hasDrawableDescendant(ModelPart part) {
        ModelPartAccessor partAccessor = (ModelPartAccessor) part;
        if (!partAccessor.epicfight_falling_blossom$getCubes().isEmpty() && (!part.f_233556_ || part.f_104207_)) {
            return true;
        }

        for (ModelPart child : partAccessor.epicfight_falling_blossom$getChildren().values()) {
            if (epicfight_falling_blossom$hasDrawableDescendant(child)) {
                return true;
            }
        }

        return false;
    }
}
