/*
 * Makes glyphs styled with exactly the colour 0x5C0A0A move in a wave as they are drawn. The head
 * hook adds a time-based offset to the shadowed f_92949_ before the glyph is emitted, and the tail
 * hook subtracts the same amount, so the next glyph starts from the unshifted value. The offset
 * lives in an instance field between the two hooks. The wave clock is static and shared by every
 * instance.
 */
package com.example.examplemod.mixin;

import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.gui.Font$StringRenderOutput")
public class FontStringRenderOutputMixin {

    private static final int DUE_FLOAT_RGB = 0x5C0A0A;
    private static long cachedWaveTimeMs;
    /**
     * Long.MIN_VALUE never equals now >> 4 for a current clock, so the first call always fills the
     * cache.
     */
    private static long cachedWaveFrame = Long.MIN_VALUE;

    @Shadow
    private float f_92949_;

    /**
     * Zero means the tail hook has nothing to undo.
     */
    private float dueFloatYOffset = 0.0F;

    @Inject(method = "accept(ILnet/minecraft/network/chat/Style;I)Z", at = @At("HEAD"))
    private void onAcceptHead(int code, Style style, int charIndex, CallbackInfoReturnable<Boolean> cir) {
        TextColor textColor = style.m_131135_();
        if (textColor != null && textColor.m_131265_() == DUE_FLOAT_RGB) {
            long dueFloatTimeMs = getCachedWaveTime();
            double waveAngle = Math.sin((double) dueFloatTimeMs * 0.005) % 6.28318;
            // The remap takes -0.9..2.5 to 0.025..0.15. Since waveAngle stays within -1..1, the
            // strength ends up about 0.021 to 0.095, so the multiplier below runs from about 2.71
            // to 3.45.
            float waveStrength = (float) rangeRemap(waveAngle, -0.9, 2.5, 0.025, 0.15);
            // The phase depends on the character code, not its position, so repeated letters in a
            // line move together.
            float dueFloatYOffset = Mth.m_14031_((float) code * 0.5f
                    + (float) dueFloatTimeMs * 0.00166F) * (2.5F + waveStrength * 10.0F);
            f_92949_ += dueFloatYOffset;
            this.dueFloatYOffset = dueFloatYOffset;
        } else {
            // Cleared for other colours so the tail hook never subtracts an offset left over from
            // an earlier glyph.
            this.dueFloatYOffset = 0.0F;
        }
    }

    @Inject(method = "accept(ILnet/minecraft/network/chat/Style;I)Z", at = @At("TAIL"))
    private void onAcceptTail(int code, Style style, int charIndex, CallbackInfoReturnable<Boolean> cir) {
        if (dueFloatYOffset != 0.0F) {
            f_92949_ -= dueFloatYOffset;
            dueFloatYOffset = 0.0F;
        }
    }

    private static double rangeRemap(double value, double min1, double max1, double min2, double max2) {
        return min2 + (value - min1) / (max1 - min1) * (max2 - min2);
    }

    // Refreshes the cached time only once per 16 ms frame so all glyphs of a frame share one wave phase.
    private static long getCachedWaveTime() {
        long now = System.currentTimeMillis();
        // Shifting by 4 divides by 16, so for example 1600 to 1615 ms all map to frame 100 and
        // reuse one timestamp.
        long frame = now >> 4;
        if (frame != cachedWaveFrame) {
            cachedWaveFrame = frame;
            cachedWaveTimeMs = now;
        }
        return cachedWaveTimeMs;
    }
}
