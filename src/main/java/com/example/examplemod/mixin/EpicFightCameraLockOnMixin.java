/*
 * Makes Epic Fight's lock-on candidate test accept a BossWarriorEntity that passes m_6084_ and
 * whose spawn animation is no longer active, by returning true from predicateFocusableEntity
 * before its own body runs.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.entity.BossWarriorEntity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.client.camera.EpicFightCameraAPI;

@Mixin(value = EpicFightCameraAPI.class, remap = false)
public class EpicFightCameraLockOnMixin {

    @Inject(method = "predicateFocusableEntity", at = @At("HEAD"), cancellable = true)
    private void allowLuoyingLockOnCandidate(Entity candidate, CallbackInfoReturnable<Boolean> callback) {
        // Any other candidate falls through to the original predicate untouched, so this hook can
        // add targets but never remove one.
        if (candidate instanceof BossWarriorEntity bossWarrior
                && bossWarrior.m_6084_()
                && !bossWarrior.isSpawnAnimationActive()) {
            callback.setReturnValue(true);
        }
    }
}
