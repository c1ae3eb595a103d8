package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freezes movement-related entity state for entities inside a domain during time stop.
 *
 * During time stop, entities inside the domain should not be affected by
 * external forces (knockback) or position synchronization.
 */
@Mixin(Entity.class)
public class EntityTimeStopMixin {

    /**
     * Prevent any position update (including knockback and external forces)
     * for an entity that is frozen by time stop.
     */
    @Inject(method = {"move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V", "m_6478_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onMove(MoverType moverType, Vec3 movement, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;
        Entity self = (Entity) (Object) this;
        // Movement is cancelled at the head, so collision and position updates for this call never
        // run.
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * Prevent interpolation-based position/rotation changes for frozen entities.
     */
    @Inject(method = {"lerpTo(DDDFFIZ)V", "m_6453_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onLerpTo(double x, double y, double z, float yaw, float pitch, int lerpSteps, boolean teleport, CallbackInfo ci) {
        // Blocks server position sync from moving a frozen entity on the client.
        if (!DueEventHandler.hasAnyDomainState()) return;
        Entity self = (Entity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * Prevent motion interpolation changes for frozen entities.
     */
    @Inject(method = {"lerpMotion(DDD)V", "m_6001_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onLerpMotion(double x, double y, double z, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;
        Entity self = (Entity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * Prevent player-entity collision touch effects for frozen entities.
     */
    @Inject(method = {"playerTouch(Lnet/minecraft/world/entity/player/Player;)V", "m_6123_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onPlayerTouch(Player player, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;
        Entity self = (Entity) (Object) this;
        if (DueEventHandler.isEntityTimeStopped(self)) {
            DomainTimeStopHelper.freezeEntityState(self);
            ci.cancel();
        }
    }

    /**
     * Prevent entity-to-entity push effects involving frozen entities.
     */
    @Inject(method = {"push(Lnet/minecraft/world/entity/Entity;)V", "m_7334_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onPush(Entity other, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;
        Entity self = (Entity) (Object) this;
        boolean selfStopped = DueEventHandler.isEntityTimeStopped(self);
        boolean otherStopped = DueEventHandler.isEntityTimeStopped(other);
        // A push is cancelled if either side is frozen, so a moving entity cannot shove a stopped
        // one.
        if (selfStopped || otherStopped) {
            if (selfStopped) {
                DomainTimeStopHelper.freezeEntityState(self);
            }
            if (otherStopped) {
                DomainTimeStopHelper.freezeEntityState(other);
            }
            ci.cancel();
        }
    }
}
