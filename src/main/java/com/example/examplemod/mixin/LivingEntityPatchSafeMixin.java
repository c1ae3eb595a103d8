/*
 * Injects at the head of Epic Fight's LivingEntityPatch tick and of three animation entry points,
 * so an entity whose time is stopped neither ticks nor starts animations while its animator time
 * is held frozen. Every handler checks DueEventHandler.hasAnyDomainState before the per-entity
 * lookup, so the original methods run untouched while no domain state exists. The three animation
 * handlers test the stop state first and then reject a requested animation whose accessor is null,
 * resolves to null or throws. In both cases the target method never runs.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraftforge.event.entity.living.LivingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.common.AnimatorControlPacket;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = LivingEntityPatch.class, remap = false)
public class LivingEntityPatchSafeMixin {

    /**
     * Cancelling at HEAD skips the whole patch tick. The entity state and animator time are frozen
     * again on every skipped tick, so the stop holds until the entity is no longer reported as
     * stopped.
     */
    @Inject(method = "tick(Lnet/minecraftforge/event/entity/living/LivingEvent$LivingTickEvent;)V", at = @At("HEAD"), cancellable = true)
    private void onTick(LivingEvent.LivingTickEvent event, CallbackInfo ci) {
        // Returning without cancelling leaves the normal tick in place whenever no domain state
        // exists at all.
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }

        // The cast through Object is how a mixin treats itself as its target, because the mixin
        // class does not itself extend LivingEntityPatch.
        LivingEntityPatch patch = (LivingEntityPatch) (Object) this;

        if (DueEventHandler.isEntityTimeStopped(patch.getOriginal())) {
            DomainTimeStopHelper.freezeEntityState(patch.getOriginal());
            DomainTimeStopHelper.freezeAnimatorTime(patch.getAnimator());
            ci.cancel();
        }
    }

    @Inject(method = "playAnimationSynchronized(Lyesman/epicfight/api/asset/AssetAccessor;F)V",
            at = @At("HEAD"), cancellable = true)
    private void onPlayAnimationSynchronized2(AssetAccessor<?> animationAccessor, float transitionTime,
                                              CallbackInfo ci) {
        LivingEntityPatch patch = (LivingEntityPatch) (Object) this;

        // The stop check runs before the empty-animation check, so a stopped entity is cancelled
        // even for a valid animation. The return keeps the second check from running after the
        // cancel.
        if (DueEventHandler.hasAnyDomainState() && DueEventHandler.isEntityTimeStopped(patch.getOriginal())) {
            DomainTimeStopHelper.freezeAnimatorTime(patch.getAnimator());
            ci.cancel();
            return;
        }

        // Example: the accessor is non-null but get() yields null, so the call is cancelled. A
        // resolving accessor lets the method run unchanged.
        if (animationAccessor == null || isNullOrNullGet(animationAccessor)) {
            ci.cancel();
        }
    }

    @Inject(method = "playAnimationSynchronized(Lyesman/epicfight/api/asset/AssetAccessor;FLyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch$ServerAnimationPacketProvider;)V",
            at = @At("HEAD"), cancellable = true)
    private void onPlayAnimationSynchronized3(AssetAccessor<?> animationAccessor, float transitionTime,
                                              LivingEntityPatch.ServerAnimationPacketProvider packetProvider,
                                              CallbackInfo ci) {
        LivingEntityPatch patch = (LivingEntityPatch) (Object) this;

        // Same order as the two-argument overload: the stop check comes first, then the
        // empty-animation guard. The packet provider is never inspected.
        if (DueEventHandler.hasAnyDomainState() && DueEventHandler.isEntityTimeStopped(patch.getOriginal())) {
            DomainTimeStopHelper.freezeAnimatorTime(patch.getAnimator());
            ci.cancel();
            return;
        }

        if (animationAccessor == null || isNullOrNullGet(animationAccessor)) {
            ci.cancel();
        }
    }

    /**
     * The action is not consulted, so any packet action for a stopped entity, or with an empty
     * accessor, is dropped before Epic Fight handles it.
     */
    @Inject(method = "handleAnimationPacket(Lyesman/epicfight/network/common/AnimatorControlPacket$Action;Lyesman/epicfight/api/asset/AssetAccessor;FLyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch$ServerAnimationPacketProvider;)V",
            at = @At("HEAD"), cancellable = true)
    private void onHandleAnimationPacket(AnimatorControlPacket.Action action, AssetAccessor<?> animationAccessor, float transitionTime,
                                         LivingEntityPatch.ServerAnimationPacketProvider packetProvider,
                                         CallbackInfo ci) {
        LivingEntityPatch patch = (LivingEntityPatch) (Object) this;

        if (DueEventHandler.hasAnyDomainState() && DueEventHandler.isEntityTimeStopped(patch.getOriginal())) {
            DomainTimeStopHelper.freezeAnimatorTime(patch.getAnimator());
            ci.cancel();
            return;
        }

        if (animationAccessor == null || isNullOrNullGet(animationAccessor)) {
            ci.cancel();
        }
    }

    /**
     * Any exception thrown by get() counts as no animation. A failing lookup therefore cancels the
     * call instead of escaping from the injected handler.
     */
    private static boolean isNullOrNullGet(AssetAccessor<?> accessor) {
        try {
            return accessor.get() == null;
        } catch (Exception ignored) {
            return true;
        }
    }
}
