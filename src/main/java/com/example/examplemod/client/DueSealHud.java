/*
 * Draws a seal counter in the lower-left corner of the HUD after the hotbar overlay, as the level
 * name plus the value out of SEAL_MAX. updateSeal stores the value, level and text in static
 * fields that onRenderGuiOverlay reads each frame. A level change while the skill stays held
 * starts a timed transition, during which scattered dots converge onto each character and the
 * letters fade in. Otherwise the text is drawn plainly in a slowly breathing grey, with a cooler
 * palette for FINALE.
 */
package com.example.examplemod.client;

import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DueSealHud {
    private static final int NORMAL_DARK = 0x262626;
    private static final int NORMAL_MID = 0x3a3a3a;
    private static final int NORMAL_BRIGHT = 0x575757;
    private static final int FINALE_DARK = 0x1e2024;
    private static final int FINALE_MID = 0x454a52;
    private static final int FINALE_BRIGHT = 0x707781;
    private static final int PARTICLE_COLOR = 0x555555;
    /**
     * Upper clamp for the stored seal and the denominator shown in the text, so a seal of 250
     * displays as 200/200.
     */
    private static final int SEAL_MAX = 200;
    private static final long TRANSITION_MS = 1150L;
    private static final double BREATH_SPEED = 0.001D;

    /**
     * These fields are written only by updateSeal and read by the render path; displayText is
     * rebuilt there so the renderer does no string work per frame.
     */
    private static int seal = 0;
    private static boolean hasSkill = false;
    private static DueEventHandler.SealLevel currentLevel = DueEventHandler.SealLevel.SPROUT;
    private static long transitionStartedAt = 0L;
    private static String displayText = levelName(DueEventHandler.SealLevel.SPROUT);

    /**
     * Starts at Long.MIN_VALUE so the first animatedColor call never matches and always fills the
     * cache.
     */
    private static long cachedColorFrame = Long.MIN_VALUE;
    private static boolean cachedColorFinale;
    private static final int[] cachedAnimatedColors = new int[8];

    public static void updateSeal(int newSeal, boolean newHasSkill) {
        DueEventHandler.SealLevel newLevel = DueEventHandler.SealLevel.fromSeal(newSeal);
        // A transition starts only when the skill was already held and is still held, so gaining
        // the skill shows the text plainly; losing it clears the timer, and an unchanged level
        // keeps any running transition.
        if (newHasSkill && hasSkill && newLevel != currentLevel) transitionStartedAt = System.currentTimeMillis();
        else if (!newHasSkill) transitionStartedAt = 0L;
        // The level comes from the raw newSeal, but the stored and shown value is clamped to
        // 0..200.
        seal = Math.max(0, Math.min(SEAL_MAX, newSeal));
        hasSkill = newHasSkill;
        currentLevel = newLevel;
        displayText = levelText(currentLevel, seal);
    }

    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Drawing only after the hotbar overlay places the text once per frame, above that layer.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (!hasSkill || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        GuiGraphics gui = event.getGuiGraphics();
        Font font = mc.f_91062_;
        int x = 8;
        int y = gui.m_280206_() - 20;
        long now = System.currentTimeMillis();
        // Gives 1.0 when no transition is running or it has finished, which selects the plain path
        // below.
        float progress = transitionProgress(now);
        String text = displayText;
        if (progress < 1.0F) {
            renderParticleText(gui, font, text, x, y, now, progress, currentLevel == DueEventHandler.SealLevel.FINALE);
        } else {
            renderPlainText(gui, font, text, x, y, now, currentLevel == DueEventHandler.SealLevel.FINALE);
        }
    }

    private static float transitionProgress(long now) {
        if (transitionStartedAt <= 0L) return 1.0F;
        long elapsed = now - transitionStartedAt;
        if (elapsed >= TRANSITION_MS) return 1.0F;
        // Example: 575 ms elapsed gives 575/1150 = 0.5, and smoothStep(0.5) = 0.5.
        return smoothStep(elapsed / (float) TRANSITION_MS);
    }

    private static void renderPlainText(GuiGraphics gui, Font font, String text, int x, int y, long now, boolean isFinale) {
        gui.m_280056_(font, text, x, y, animatedColor(now, 0, isFinale), false);
    }

    private static void renderParticleText(GuiGraphics gui, Font font, String text, int x, int y, long now, float progress, boolean isFinale) {
        // progress is already eased by transitionProgress, so applying smoothStep again holds the
        // dots near their start longer and settles them more sharply at the end.
        float eased = smoothStep(progress);
        float cursorX = x;
        int charIndex = 0;
        // Walks by code point so characters outside the BMP are drawn whole; charIndex counts characters,
        // not chars.
        for (int offset = 0; offset < text.length(); ) {
            int codePoint = text.codePointAt(offset);
            String character = new String(Character.toChars(codePoint));
            float charX = cursorX, charY = y;
            for (int i = 0; i < 6; i++) {
                // Each dot gets a fixed start from (charIndex, i), so dots do not jitter between frames;
                // the width grows with text length, at least 110.
                float startX = x + randomRange(charIndex, i, -42.0F, Math.max(110.0F, text.length() * 8.0F));
                float startY = y + randomRange(charIndex, i + 31, -28.0F, 34.0F);
                // Scaled by (1 - eased), the wobble is up to 8 px early and zero once the dots
                // arrive.
                float wobble = (float) Math.sin(progress * Math.PI * 2.0D + i + charIndex * 0.4D) * (1.0F - eased) * 8.0F;
                float dotX = lerp(startX, charX, eased) + wobble;
                float dotY = lerp(startY, charY, eased) - wobble * 0.35F;
                // Dot alpha falls from 210 at the start to about 137 at the end, so dots remain
                // faint under the letters.
                int alpha = Math.round((1.0F - eased * 0.35F) * 210.0F);
                gui.drawString(font, ".", dotX, dotY, withAlpha(PARTICLE_COLOR, alpha), false);
            }
            // Letters fade in over the last 65% of progress, up to 255 at 1.0. The alpha starts at
            // 4, since the font draws an alpha below 4 fully opaque.
            if (progress > 0.35F) {
                int alpha = Math.max(4, Math.min(255, Math.round((progress - 0.35F) / 0.65F * 255.0F)));
                gui.drawString(font, character, charX, charY, withAlpha(animatedColor(now, charIndex, isFinale), alpha), false);
            }
            // Advances by the font's measure of this character so each dot cluster targets where
            // that character lands.
            cursorX += font.m_92895_(character);
            offset += Character.charCount(codePoint);
            charIndex++;
        }
    }

    private static int animatedColor(long now, int charIndex, boolean isFinale) {
        // Colors change in 50 ms steps; within one step every character index reuses the values
        // computed on the first call.
        long frame = now / 50L;
        if (frame != cachedColorFrame || isFinale != cachedColorFinale) {
            cachedColorFrame = frame;
            cachedColorFinale = isFinale;
            for (int i = 0; i < cachedAnimatedColors.length; i++) {
                cachedAnimatedColors[i] = computeAnimatedColor(now, i, isFinale);
            }
        }
        // Indices past 7 share the last cached color, so longer text stops shifting phase after
        // its eighth character.
        return cachedAnimatedColors[Math.min(charIndex, cachedAnimatedColors.length - 1)];
    }

    private static int computeAnimatedColor(long now, int charIndex, boolean isFinale) {
        // wave runs from 0 to 1, with each character offset by 0.22 rad so the brightness ripples
        // along the text.
        double wave = (Math.sin(now * BREATH_SPEED + charIndex * 0.22D) + 1.0D) * 0.5D;
        int dark = isFinale ? FINALE_DARK : NORMAL_DARK;
        int mid = isFinale ? FINALE_MID : NORMAL_MID;
        int bright = isFinale ? FINALE_BRIGHT : NORMAL_BRIGHT;
        int color = blend(dark, mid, 0.35F + (float) wave * 0.35F);
        // Example with wave = 1, normal palette: 0x26 blended 0.7 toward 0x3a gives 52, then 0.26
        // toward 0x57 gives 61, so 0x3d3d3d.
        return blend(color, bright, (float) wave * (isFinale ? 0.38F : 0.26F));
    }

    private static String levelText(DueEventHandler.SealLevel level, int value) {
        return levelName(level) + " " + value + "/" + SEAL_MAX;
    }

    private static String levelName(DueEventHandler.SealLevel level) {
        return switch (level) {
            case SPROUT -> "萌芽";
            case AWAKEN -> "觉醒";
            case MASTER -> "极意";
            case FINALE -> "终焉";
        };
    }

    private static int withAlpha(int color, int alpha) {
        // Example: withAlpha(0x555555, 210) gives 0xD2555555; alpha is clamped first so
        // out-of-range values cannot spill into other bits.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    private static float randomRange(int x, int y, float min, float max) {
        // Hashes the pair with xorshift steps, so the same (x, y) always yields the same value.
        int mixed = x * 19349663 ^ y * 83492791;
        mixed ^= mixed << 13;
        mixed ^= mixed >>> 17;
        mixed ^= mixed << 5;
        // Masking the sign bit maps the hash into [0, 1), so the result lies in [min, max).
        float normalized = (mixed & 0x7FFFFFFF) / 2147483648.0F;
        return min + (max - min) * normalized;
    }

    private static float smoothStep(float x) {
        x = Math.max(0.0F, Math.min(1.0F, x));
        // Clamps to [0, 1] and gives 0 and 1 at the ends with zero slope there; 0.25 maps to
        // 0.15625.
        return x * x * (3.0F - 2.0F * x);
    }

    private static int blend(int a, int b, float bAmount) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Interpolates each 8-bit channel separately and rounds, so the result stays a valid
        // 0xRRGGBB value.
        return (lerp(ar, br, bAmount) << 16) | (lerp(ag, bg, bAmount) << 8) | lerp(ab, bb, bAmount);
    }

    private static int lerp(int start, int end, float amount) { return Math.round(start + (end - start) * amount); }

    private static float lerp(float start, float end, float amount) { return start + (end - start) * amount; }
}
