/*
 * Runs at the start of LivingEntity.hurt on the server and cancels damage involving time-stopped
 * entities. It returns false as though no damage was taken, and it records the damage when the
 * victim itself is stopped.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels damage to time-stopped entities (recording it instead) and blocks damage dealt by time-stopped sources.
 */
@Mixin(LivingEntity.class)
public class LivingEntityTimeStopMixin {

    @Inject(method = {"hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z", "m_6469_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onHurtHead(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (!DueEventHandler.hasAnyDomainState()) return;

        LivingEntity entity = (LivingEntity) (Object) this;
        // f_46443_ is the level's client-side flag. Client levels return here, so only the server
        // blocks or records damage.
        if (entity.m_9236_().f_46443_) return;

        if (DueEventHandler.isEntityTimeStopped(entity)) {
            // m_7639_ is the source's causing entity. Damage with no causing entity is still
            // cancelled but is not recorded.
            if (source.m_7639_() != null) {
                DueEventHandler.trackDomainDamage(entity, source.m_7639_(), amount);
            }
            cir.setReturnValue(false);
            return;
        }

        // Both the causing entity and the direct entity (m_7640_) are checked, so a stopped
        // shooter's projectile, or a stopped projectile itself, deals no damage to a running
        // entity.
        if (epicfight_falling_blossom$isStoppedSource(source.m_7639_())
                || epicfight_falling_blossom$isStoppedSource(source.m_7640_())) {
            cir.setReturnValue(false);
        }
    }

    @Unique
    private static boolean epicfight_falling_blossom$isStoppedSource(Entity entity) {
        // Either source entity may be absent, and null is treated as not stopped.
        return entity != null && DueEventHandler.isEntityTimeStopped(entity);
    }
}
