/*
 * Suspends a living entity's own per-tick behaviour and animation while it is time-stopped. Ten
 * LivingEntity methods get the same head hook, covering damage and entity events, hurt and swing
 * animation, head turning, AI, travel and limb animation. Each hook returns at once when no domain
 * state exists; otherwise it freezes a stopped entity and cancels the call. Because several hooks
 * can fire in one tick, freezeEntityState may run many times for the same entity.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class LivingEntityMotionTimeStopMixin {

    /**
     * The whole damage event is dropped for a stopped entity, not deferred; nothing here replays
     * it when time resumes.
     */
    @Inject(method = {"handleDamageEvent(Lnet/minecraft/world/damagesource/DamageSource;)V", "m_269138_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandleDamageEvent(DamageSource source, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * Every event id is blocked alike; the id is not inspected.
     */
    @Inject(method = {"handleEntityEvent(B)V", "m_7822_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onHandleEntityEvent(byte id, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * The yaw argument is discarded along with the call.
     */
    @Inject(method = {"animateHurt(F)V", "m_6053_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onAnimateHurt(float yaw, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * Cancelled regardless of the hand or the broadcast flag.
     */
    @Inject(method = {"swing(Lnet/minecraft/world/InteractionHand;Z)V", "m_21011_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onSwing(InteractionHand hand, boolean broadcast, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * The requested head angle and step count are dropped with the call.
     */
    @Inject(method = {"lerpHeadTo(FI)V", "m_6541_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onLerpHeadTo(float degrees, int steps, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * This method returns a float, so the hook supplies 0.0f as its result instead of cancelling a
     * void call; callers see zero for a stopped entity.
     */
    @Inject(method = {"tickHeadTurn(FF)F", "m_5632_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onTickHeadTurn(float bodyRot, float headRot, CallbackInfoReturnable<Float> cir) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            cir.setReturnValue(0.0f);
        }
    }

    /**
     * Only LivingEntity's own aiStep body is skipped; a subclass override still runs its own code
     * around its super call.
     */
    @Inject(method = {"aiStep()V", "m_8107_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onAiStep(CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * The travel vector is discarded, so no movement is applied through this method; as with
     * aiStep, subclass overrides still run their code around super.
     */
    @Inject(method = {"travel(Lnet/minecraft/world/phys/Vec3;)V", "m_7023_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onTravel(Vec3 travelVector, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * Cancelled regardless of includePos.
     */
    @Inject(method = {"calculateEntityAnimation(Z)V", "m_267651_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onCalculateEntityAnimation(boolean includePos, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * The limb swing amount is dropped, so this call leaves walk animation state as it was.
     */
    @Inject(method = {"updateWalkAnimation(F)V", "m_267689_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onUpdateWalkAnimation(float limbSwingAmount, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }
}
