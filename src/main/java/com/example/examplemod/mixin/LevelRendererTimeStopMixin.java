/*
 * Freezes rain and snow rendering while a domain state exists. The partial tick passed to
 * renderSnowAndRain is swapped for the value DueDomainRenderer supplies. While time is fully
 * stopped, the renderer's ticks counter is captured once and written back on every frame. The
 * captured value and its flag persist across frames in the instance.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.client.DueDomainRenderer;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class LevelRendererTimeStopMixin {

    @Shadow(aliases = "f_109477_", remap = false)
    private int ticks;

    /**
     * Counter value captured on the first fully stopped frame; it is only meaningful while the
     * flag below is true.
     */
    private int epicfight_falling_blossom$frozenWeatherTick;
    private boolean epicfight_falling_blossom$hasFrozenWeatherTick;

    /**
     * Runs before the method body, so every use of partialTick inside renderSnowAndRain sees the
     * replaced value.
     */
    @ModifyVariable(
            method = {"renderSnowAndRain(Lnet/minecraft/client/renderer/LightTexture;FDDD)V", "m_109703_"},
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            remap = false
    )
    private float freezeWeatherPartialTick(float partialTick) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return partialTick;
        }
        return DueDomainRenderer.getFrozenWeatherPartialTick(partialTick);
    }

    // Pins the renderer tick counter while time is fully stopped so weather animation freezes.
    @Inject(
            method = {"renderSnowAndRain(Lnet/minecraft/client/renderer/LightTexture;FDDD)V", "m_109703_"},
            at = @At("HEAD"),
            remap = false
    )
    private void freezeWeatherTick(LightTexture lightTexture, float partialTick, double camX, double camY, double camZ, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            // Clearing the flag without restoring means the next stop captures a fresh counter
            // value.
            epicfight_falling_blossom$hasFrozenWeatherTick = false;
            return;
        }
        if (DueDomainRenderer.isFullyStopped()) {
            // Captured only once per stop. For example, a stop starting at ticks = 1200 keeps
            // writing 1200 on every later frame instead of the renderer's advanced count.
            if (!epicfight_falling_blossom$hasFrozenWeatherTick) {
                epicfight_falling_blossom$frozenWeatherTick = this.ticks;
                epicfight_falling_blossom$hasFrozenWeatherTick = true;
            }
            this.ticks = epicfight_falling_blossom$frozenWeatherTick;
        } else if (epicfight_falling_blossom$hasFrozenWeatherTick) {
            // On leaving the fully stopped state, the counter is set back to the captured value
            // once, so weather resumes from where it froze.
            this.ticks = epicfight_falling_blossom$frozenWeatherTick;
            epicfight_falling_blossom$hasFrozenWeatherTick = false;
        }
    }
}
