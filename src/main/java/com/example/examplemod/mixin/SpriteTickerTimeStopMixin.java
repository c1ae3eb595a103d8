/*
 * Cancels each animated sprite's tickAndUpload at its start while a Due domain exists and
 * DueDomainRenderer reports a full stop, so animation frames do not advance; otherwise the vanilla
 * tick runs.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.client.DueDomainRenderer;
import com.example.examplemod.skill.DueEventHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Freeze all animated block/item textures while the Due time-stop domain is active.
 */
@Mixin(targets = "net.minecraft.client.renderer.texture.SpriteContents$Ticker")
public class SpriteTickerTimeStopMixin {

    @Inject(
            method = {"tickAndUpload(II)V", "m_247697_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void epicfight_falling_blossom$freezeAnimatedTextures(int x, int y, CallbackInfo ci) {
        // Checked first so isFullyStopped is consulted only while some domain state exists.
        if (!com.example.examplemod.skill.DueEventHandler.hasAnyDomainState()) return;
        if (com.example.examplemod.client.DueDomainRenderer.isFullyStopped()) {
            ci.cancel();
        }
    }
}
