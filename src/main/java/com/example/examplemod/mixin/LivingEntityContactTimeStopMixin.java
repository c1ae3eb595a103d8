/*
 * Blocks touch attacks and entity pushing that involve time-stopped living entities. Each hook
 * first checks for any domain state, then asks DueEventHandler whether the entities involved are
 * stopped. It freezes those that are and cancels the vanilla call.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public class LivingEntityContactTimeStopMixin {

    @Inject(method = {"doAutoAttackOnTouch(Lnet/minecraft/world/entity/LivingEntity;)V", "m_6727_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onDoAutoAttackOnTouch(LivingEntity target, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        // Only the attacker's state is checked here; a stopped target does not prevent a moving
        // entity's touch attack.
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    @Inject(method = {"doPush(Lnet/minecraft/world/entity/Entity;)V", "m_7324_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onDoPush(Entity entity, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        LivingEntity self = (LivingEntity) (Object) this;
        boolean selfStopped = DueEventHandler.isEntityTimeStopped(self);
        boolean otherStopped = DueEventHandler.isEntityTimeStopped(entity);
        // Either side being stopped cancels the push. For example, a moving mob walking into a
        // stopped one pushes neither, and only the stopped side is frozen.
        if (selfStopped || otherStopped) {
            if (selfStopped) {
                DomainTimeStopHelper.freezeEntityState(self);
            }
            if (otherStopped) {
                DomainTimeStopHelper.freezeEntityState(entity);
            }
            ci.cancel();
        }
    }
}
