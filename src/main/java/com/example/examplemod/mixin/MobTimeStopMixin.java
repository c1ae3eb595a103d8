/*
 * Cancels a time-stopped mob's melee attack at the start of Mob.doHurtTarget, freezing its state
 * again and returning false so the attack counts as not landing. Only the attacker is checked,
 * never the target.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public class MobTimeStopMixin {

    @Inject(method = {"doHurtTarget(Lnet/minecraft/world/entity/Entity;)Z", "m_7327_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onDoHurtTarget(Entity target, CallbackInfoReturnable<Boolean> cir) {
        if (!DueEventHandler.hasAnyDomainState()) return;

        Mob mob = (Mob) (Object) this;

        if (DueEventHandler.isEntityTimeStopped(mob)) {
            DomainTimeStopHelper.freezeEntityState(mob);
            cir.setReturnValue(false);
        }
    }
}
