package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Freezes Epic Fight animation playback for stopped entities.
 *
 * Prevents Epic Fight's ClientAnimator from advancing animation frames
 * for entities stopped by a domain time stop.
 */
@Mixin(value = ClientAnimator.class, remap = false)
public class ClientAnimatorTimeStopMixin {

    @Inject(method = "tick()V", at = @At("HEAD"), cancellable = true)
    private void onTick(CallbackInfo ci) {
        // A cheap global check first, so ticks cost nothing while no domain is active.
        if (!DueEventHandler.hasAnyDomainState()) return;
        ClientAnimator self = (ClientAnimator) (Object) this;
        LivingEntityPatch<?> patch = self.getOwner();
        LivingEntity entity = patch == null ? null : patch.getOriginal();
        if (entity != null && DueEventHandler.isEntityTimeStopped(entity)) {
            DomainTimeStopHelper.freezeEntityState(entity);
            // Entity state is frozen before animator time, and both happen before the tick is
            // cancelled.
            DomainTimeStopHelper.freezeAnimatorTime(self);
            ci.cancel(); // Skip all animation progression
        }
    }
}
