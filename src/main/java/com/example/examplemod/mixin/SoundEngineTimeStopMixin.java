/*
 * Mutes the client sound engine while a Due domain has fully stopped time, which holds only when
 * DueEventHandler.hasAnyDomainState() and DueDomainRenderer.isFullyStopped() are both true. Hooks
 * on tick, tickNonPaused, resume and reload keep the engine held through m_120314_. Hooks on play,
 * playDelayed, queueTickingSound and the two channel-ready callbacks drop or silence new sounds.
 * The shared flag domainPauseActive records whether this mixin applied the hold, so activate and
 * deactivate each call into the engine once per transition, and the next unpaused tick after the
 * stop calls m_120317_ to release it.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.client.DueDomainRenderer;
import com.example.examplemod.skill.DueEventHandler;
import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.SoundBuffer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SoundEngine.class)
public class SoundEngineTimeStopMixin {

    /**
     * Set by activate or reload and cleared by deactivate or a resume that is allowed to run; it
     * keeps m_120314_ and m_120317_ from being called again on every tick.
     */
    @Unique private boolean epicfightFallingBlossom$domainPauseActive;

    @Inject(method = {"tick(Z)V", "m_120302_"}, at = @At("HEAD"), remap = false)
    private void onTick(boolean isGamePaused, CallbackInfo ci) {
        // While stopped, each tick reasserts the hold, but activate returns early after the first
        // call; while the game itself is paused the flag is left alone, so the domain's hold is
        // released only on the first unpaused tick.
        if (epicfightFallingBlossom$isDomainSoundStopped()) {
            epicfightFallingBlossom$activateDomainPause();
        } else if (!isGamePaused) {
            epicfightFallingBlossom$deactivateDomainPause();
        }
    }

    @Inject(method = {"tickNonPaused()V", "m_120326_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onTickNonPaused(CallbackInfo ci) {
        if (epicfightFallingBlossom$isDomainSoundStopped()) {
            epicfightFallingBlossom$activateDomainPause();
            ci.cancel();
        }
    }

    @Inject(method = {"reload()V", "m_120239_"}, at = @At("RETURN"), remap = false)
    private void onReload(CallbackInfo ci) {
        if (epicfightFallingBlossom$isDomainSoundStopped()) {
            // Set directly instead of through activate so m_120314_ runs after every reload during
            // a stop, even when the flag was already true.
            epicfightFallingBlossom$domainPauseActive = true;
            ((SoundEngine)(Object)this).m_120314_();
        }
    }

    /**
     * All three entry points for new sounds share one guard, and a cancelled call is discarded
     * rather than deferred, so those sounds never play after the stop ends.
     */
    @Inject(method = {"play(Lnet/minecraft/client/resources/sounds/SoundInstance;)V", "m_120312_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onPlay(SoundInstance sound, CallbackInfo ci) {
        epicfightFallingBlossom$dropNewSoundDuringDomain(ci);
    }

    @Inject(method = {"playDelayed(Lnet/minecraft/client/resources/sounds/SoundInstance;I)V", "m_120276_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onPlayDelayed(SoundInstance sound, int delay, CallbackInfo ci) {
        epicfightFallingBlossom$dropNewSoundDuringDomain(ci);
    }

    @Inject(method = {"queueTickingSound(Lnet/minecraft/client/resources/sounds/TickableSoundInstance;)V", "m_120282_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onQueueTickingSound(TickableSoundInstance sound, CallbackInfo ci) {
        epicfightFallingBlossom$dropNewSoundDuringDomain(ci);
    }

    // Channel-ready callback for static sounds: stop the channel instead of starting it.
    @Inject(
            method = "lambda$play$6",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void onStaticSoundReady(SoundBuffer buffer, SoundInstance sound, Channel channel, CallbackInfo ci) {
        // Rechecked when the channel is ready, because a sound that passed the play() guard before
        // the stop began can reach this callback afterwards.
        if (epicfightFallingBlossom$isDomainSoundStoppedNow()) {
            channel.m_83679_();
            ci.cancel();
        }
    }

    // Channel-ready callback for streamed sounds: attach the stream, then stop the channel.
    @Inject(
            method = "lambda$play$8",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void onStreamingSoundReady(AudioStream stream, SoundInstance sound, Channel channel, CallbackInfo ci) {
        if (epicfightFallingBlossom$isDomainSoundStoppedNow()) {
            channel.m_83658_(stream);
            channel.m_83679_();
            ci.cancel();
        }
    }

    @Inject(method = {"resume()V", "m_120317_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onResume(CallbackInfo ci) {
        // While stopped, any resume is cancelled and the hold reasserted; otherwise the resume
        // proceeds and the flag is cleared, so a later stop calls m_120314_ again.
        if (epicfightFallingBlossom$isDomainSoundStopped()) {
            epicfightFallingBlossom$activateDomainPause();
            ci.cancel();
        } else {
            epicfightFallingBlossom$domainPauseActive = false;
        }
    }

    @Unique
    private void epicfightFallingBlossom$dropNewSoundDuringDomain(CallbackInfo ci) {
        if (!this.epicfightFallingBlossom$isDomainSoundStopped()) return;
        epicfightFallingBlossom$activateDomainPause();
        ci.cancel();
    }

    @Unique
    private void epicfightFallingBlossom$activateDomainPause() {
        if (epicfightFallingBlossom$domainPauseActive) return;
        epicfightFallingBlossom$domainPauseActive = true;
        ((SoundEngine)(Object)this).m_120314_();
    }

    @Unique
    private void epicfightFallingBlossom$deactivateDomainPause() {
        if (!epicfightFallingBlossom$domainPauseActive) return;
        // Cleared before calling m_120317_, which onResume also hooks; that hook then takes its
        // else branch and leaves the flag false.
        epicfightFallingBlossom$domainPauseActive = false;
        ((SoundEngine)(Object)this).m_120317_();
    }

    @Unique
    private boolean epicfightFallingBlossom$isDomainSoundStopped() {
        return epicfightFallingBlossom$isDomainSoundStoppedNow();
    }

    @Unique
    private static boolean epicfightFallingBlossom$isDomainSoundStoppedNow() {
        // A domain that exists but has not reached its full stop leaves sound untouched.
        return com.example.examplemod.skill.DueEventHandler.hasAnyDomainState()
                && com.example.examplemod.client.DueDomainRenderer.isFullyStopped();
    }
}
