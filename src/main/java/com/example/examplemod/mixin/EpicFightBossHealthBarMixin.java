/*
 * Forces Epic Fight's HealthBar.shouldDraw to return false for BossWarriorEntity and
 * LesserWarriorEntity targets, so no head health bar is drawn for them.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.LesserWarriorEntity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.client.gui.HealthBar;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = HealthBar.class, remap = false)
public class EpicFightBossHealthBarMixin {
    /**
     * Runs at the head and sets the result only for those two types. Every other target falls
     * through to the original check.
     */
    @Inject(method = "shouldDraw", at = @At("HEAD"), cancellable = true)
    private void hideLuoyingHeadHealthBar(LivingEntity target, LivingEntityPatch<?> targetpatch, LocalPlayerPatch playerpatch, float radian, CallbackInfoReturnable<Boolean> cir) {
        if (target instanceof BossWarriorEntity || target instanceof LesserWarriorEntity) {
            cir.setReturnValue(false);
        }
    }
}
