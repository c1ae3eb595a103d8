/*
 * Hooks the Level game-time and day-time getters at return. require = 0 lets each injection find
 * no target without failing, and both the plain and m_ names are listed. Only when this level is
 * the client's f_91073_, a domain state exists, and DueDomainRenderer.isFullyStopped() holds, is
 * the real value passed to DueDomainRenderer to pick the returned time. Any other Level instance
 * keeps its value.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.client.DueDomainRenderer;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public class ClientLevelClockTimeStopMixin {
    @Inject(method = { "getGameTime()J", "m_46467_" }, at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void epicfight_falling_blossom$freezeClientGameTime(CallbackInfoReturnable<Long> cir) {
        if (!epicfight_falling_blossom$isLocalClientLevelStopped()) {
            return;
        }

        cir.setReturnValue(DueDomainRenderer.resolvePlayerAnimationGameTime(cir.getReturnValue()));
    }

    @Inject(method = { "getDayTime()J", "m_46468_" }, at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void epicfight_falling_blossom$freezeClientDayTime(CallbackInfoReturnable<Long> cir) {
        if (!epicfight_falling_blossom$isLocalClientLevelStopped()) {
            return;
        }

        cir.setReturnValue(DueDomainRenderer.resolvePlayerAnimationDayTime(cir.getReturnValue()));
    }

    /**
     * The identity comparison with f_91073_ restricts the change to the one level held by the
     * client instance. The cheaper checks run before isFullyStopped.
     */
    private boolean epicfight_falling_blossom$isLocalClientLevelStopped() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft != null
                && minecraft.f_91073_ == (Object) this
                && DueEventHandler.hasAnyDomainState()
                && DueDomainRenderer.isFullyStopped();
    }
}
