/*
 * Particle engine hooks. The whole engine tick is skipped once the domain renderer reports a full
 * stop, and newly added particles that sit in time-stopped space are discarded instead of
 * registered.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.access.TimeStoppedParticleAccess;
import com.example.examplemod.client.DueDomainRenderer;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
public class ParticleEngineTimeStopMixin {

    @Inject(method = {"tick()V", "m_107388_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onTickHead(CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;
        // Cancelling the engine tick freezes every particle at once. The per-particle freeze in
        // ParticleTimeStopMixin covers only particles inside stopped positions.
        if (DueDomainRenderer.isFullyStopped()) {
            ci.cancel();
        }
    }

    /**
     * With require = 0, loading continues if this target is not found, and new particles are then
     * added as usual.
     */
    @Inject(method = {"add(Lnet/minecraft/client/particle/Particle;)V", "m_107344_"}, at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void onAddParticle(Particle particle, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;
        // The instanceof succeeds for particles carrying TimeStoppedParticleAccess, which
        // ParticleTimeStopMixin adds to Particle. The position test uses the particle's
        // coordinates at spawn.
        if (particle instanceof TimeStoppedParticleAccess access && access.epicfight_falling_blossom$isTimeStopped()) {
            ci.cancel();
        }
    }
}
