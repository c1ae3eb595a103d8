/*
 * Makes every particle able to report whether its current position lies in time-stopped space, and
 * skips its tick while it does. Before skipping, the previous coordinates are set to the current
 * ones, so render interpolation between the two shows no movement.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.access.TimeStoppedParticleAccess;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Particle.class)
public abstract class ParticleTimeStopMixin implements TimeStoppedParticleAccess {

    /**
     * Shadowed fields: the particle's level, current x/y/z (f_107212_ to f_107214_) and previous
     * x/y/z (f_107209_ to f_107211_), paired as the tick handler copies them.
     */
    @Shadow protected ClientLevel f_107208_;
    @Shadow protected double f_107212_;
    @Shadow protected double f_107213_;
    @Shadow protected double f_107214_;
    @Shadow protected double f_107209_;
    @Shadow protected double f_107210_;
    @Shadow protected double f_107211_;

    @Inject(method = "tick()V", at = @At("HEAD"), cancellable = true)
    private void epicfight_falling_blossom$freezeParticleTick(CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) return;
        if (epicfight_falling_blossom$isTimeStopped()) {
            // Without this copy the renderer would keep interpolating between the last two
            // positions, and the particle would appear to drift while its tick is skipped.
            this.f_107209_ = this.f_107212_;
            this.f_107210_ = this.f_107213_;
            this.f_107211_ = this.f_107214_;
            ci.cancel();
        }
    }

    /**
     * The current coordinates are tested, so a particle that moves into stopped space freezes from
     * its next tick, and resumes once the position is no longer stopped.
     */
    @Override
    public boolean epicfight_falling_blossom$isTimeStopped() {
        return DueEventHandler.isPositionTimeStopped(this.f_107208_, this.f_107212_, this.f_107213_, this.f_107214_);
    }
}
