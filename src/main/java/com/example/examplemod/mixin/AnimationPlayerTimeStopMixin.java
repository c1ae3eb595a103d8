/*
 * Cancels AnimationPlayer.tick for patches whose original entity DueEventHandler reports as
 * time-stopped. Before cancelling, it also freezes that entity's state through
 * DomainTimeStopHelper.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Freezes Epic Fight animation playback for stopped entities.
 */
@Mixin(value = AnimationPlayer.class, remap = false)
public class AnimationPlayerTimeStopMixin {

    @Inject(method = "tick(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V", at = @At("HEAD"), cancellable = true)
    private void onTick(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // Returns early when no domain state exists at all, skipping the per-entity lookup on
        // every tick.
        if (!DueEventHandler.hasAnyDomainState()) return;
        // A null patch or original entity leaves the tick untouched.
        LivingEntity entity = entitypatch == null ? null : entitypatch.getOriginal();
        if (entity != null && DueEventHandler.isEntityTimeStopped(entity)) {
            AnimationPlayer self = (AnimationPlayer) (Object) this;
            // Passes the current elapsed time back to the setter, so the value stays the same for
            // the skipped tick.
            self.setElapsedTime(self.getElapsedTime());
            DomainTimeStopHelper.freezeEntityState(entity);
            ci.cancel(); // Skip animation progression.
        }
    }
}
