/*
 * Stops slimes from acting on contact during a time stop. A stopped slime's touch on a player is
 * cancelled, and a slime push is cancelled when either the slime or the other entity is stopped.
 * In each cancelled case the stopped side's state is frozen again before returning.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Slime.class)
public class SlimeTimeStopMixin {

    @Inject(method = {"playerTouch(Lnet/minecraft/world/entity/player/Player;)V", "m_6123_"},
            at = @At("HEAD"), cancellable = true, remap = false)
    private void onPlayerTouch(Player player, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;

        Slime slime = (Slime) (Object) this;

        // Only the slime is tested here, so a stopped player touching a running slime still gets
        // the normal touch.
        if (DueEventHandler.isEntityTimeStopped(slime)) {
            DomainTimeStopHelper.freezeEntityState(slime);
            ci.cancel();
        }
    }

    @Inject(method = {"push(Lnet/minecraft/world/entity/Entity;)V", "m_7334_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onPush(Entity entity, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;

        Slime slime = (Slime) (Object) this;
        // Both flags are computed before acting so each stopped side can be frozen. For example,
        // with a running slime and a stopped entity, only the entity is frozen, yet the push is
        // cancelled for both.
        boolean slimeTimeStopped = DueEventHandler.isEntityTimeStopped(slime);
        boolean entityTimeStopped = DueEventHandler.isEntityTimeStopped(entity);

        if (slimeTimeStopped || entityTimeStopped) {
            if (slimeTimeStopped) {
                DomainTimeStopHelper.freezeEntityState(slime);
            }
            if (entityTimeStopped) {
                DomainTimeStopHelper.freezeEntityState(entity);
            }
            ci.cancel();
        }
    }
}
