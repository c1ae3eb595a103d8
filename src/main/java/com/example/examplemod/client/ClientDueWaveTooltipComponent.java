/*
 * Draws one tooltip line character by character, each glyph revealed after a per-line and
 * per-character delay. Until a glyph is fully revealed, three gray dots fly from scattered points
 * toward it, and the glyph itself fades in over the last part of the reveal. Colours breathe
 * slowly, LORE lines also bob on a sine wave, and STAT and STAT_TITLE lines use their own palettes
 * and faster timings. Every frame is computed from the current time and the values copied from
 * DueWaveTooltipComponent, so no state changes between frames.
 */
package com.example.examplemod.client;

import com.example.examplemod.skill.DueWaveTooltipComponent;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class ClientDueWaveTooltipComponent implements ClientTooltipComponent {
	private static final int DARK_GRAY = 0x242424;
	private static final int MID_GRAY = 0x3D3D3D;
	private static final int BRIGHT_GRAY = 0x585858;
	private static final int STAT_DARK_GRAY = 0x58616C;
	private static final int STAT_MID_GRAY = 0x7D8794;
	private static final int STAT_BRIGHT_GRAY = 0xA7B0BA;
	private static final int STAT_TITLE_DARK = 0x786C4B;
	private static final int STAT_TITLE_MID = 0xA08E63;
	private static final int STAT_TITLE_BRIGHT = 0xC2AE7C;
	private static final int PARTICLE_GRAY = 0x7B8289;

	/**
	 * The phase advances 0.0026 rad per millisecond, so one wave cycle takes about 2417 ms;
	 * neighbouring characters and lines are shifted by CHAR_PHASE and LINE_PHASE.
	 */
	private static final float WAVE_AMPLITUDE = 0.85F;
	private static final double WAVE_SPEED = 0.0026D;
	private static final double CHAR_PHASE = 0.62D;
	private static final double LINE_PHASE = 0.55D;
	private static final double BREATH_SPEED = 0.001D;
	private static final long LORE_PARTICLE_DURATION_MS = 1100L;
	private static final long STAT_PARTICLE_DURATION_MS = 520L;
	private static final long LORE_LINE_DELAY_MS = 90L;
	private static final long STAT_LINE_DELAY_MS = 28L;
	private static final long LORE_CHAR_DELAY_MS = 22L;
	private static final long STAT_CHAR_DELAY_MS = 8L;

	private final String text;
	private final int lineIndex;
	private final long openedAtMillis;
	private final DueWaveTooltipComponent.Mode mode;

	public ClientDueWaveTooltipComponent(DueWaveTooltipComponent component) {
		this.text = component.getText();
		this.lineIndex = component.getLineIndex();
		this.openedAtMillis = component.getOpenedAtMillis();
		this.mode = component.getMode();
	}

	@Override
	public int m_142103_() {
		return 12;
	}

	@Override
	public int m_142069_(Font font) {
		return font.m_92895_(this.text);
	}

	@Override
	public void m_142440_(Font font, int guiX, int guiY, Matrix4f matrix, MultiBufferSource.BufferSource buffer) {
		long now = System.currentTimeMillis();
		float x = guiX;
		int charIndex = 0;

		// Walks by code point rather than by char, so a surrogate pair is drawn as one glyph and
		// charIndex counts visible characters.
		for (int index = 0; index < this.text.length(); ) {
			int codePoint = this.text.codePointAt(index);
			String character = new String(Character.toChars(codePoint));
			double phase = now * WAVE_SPEED + charIndex * CHAR_PHASE + this.lineIndex * LINE_PHASE;
			float waveOffsetY = this.mode == DueWaveTooltipComponent.Mode.LORE
					? (float) Math.sin(phase) * WAVE_AMPLITUDE
					: 0.0F;
			int color = this.animatedColor(now, charIndex, phase);
			float progress = this.revealProgress(now, charIndex);

			float finalX = x;
			float finalY = guiY + 3.0F + waveOffsetY;

			if (progress < 1.0F) {
				this.renderGatheringParticles(font, finalX, finalY, guiX, guiY, charIndex, progress, matrix, buffer);
			}

			// The glyph fades in only over the last 42% of the reveal; at progress 0.79 the alpha
			// is about 128. The alpha starts at 4, since the font draws an alpha below 4 fully
			// opaque.
			if (progress > 0.58F) {
				float letterProgress = (progress - 0.58F) / 0.42F;
				int alpha = Math.max(4, Math.min(255, Math.round(letterProgress * 255.0F)));
				font.m_271703_(
						character,
						finalX,
						finalY,
						this.withAlpha(color, alpha),
						false,
						matrix,
						buffer,
						Font.DisplayMode.NORMAL,
						0,
						15728880
				);
			}

			// Advances x by the glyph's width even while it is still hidden, so characters already
			// revealed never shift sideways.
			x += font.m_92895_(character);
			index += Character.charCount(codePoint);
			charIndex++;
		}
	}

	private float revealProgress(long now, int charIndex) {
		// An open time of zero or less skips the animation and shows the line fully revealed.
		if (this.openedAtMillis <= 0L) {
			return 1.0F;
		}

		boolean lore = this.mode == DueWaveTooltipComponent.Mode.LORE;
		long lineDelay = lore ? LORE_LINE_DELAY_MS : STAT_LINE_DELAY_MS;
		long charDelay = lore ? LORE_CHAR_DELAY_MS : STAT_CHAR_DELAY_MS;
		long duration = lore ? LORE_PARTICLE_DURATION_MS : STAT_PARTICLE_DURATION_MS;
		long elapsed = now - this.openedAtMillis - this.lineIndex * lineDelay - charIndex * charDelay;

		if (elapsed <= 0L) {
			return 0.0F;
		}

		// The linear fraction is clamped to 1, then eased so the reveal starts and ends slowly.
		float raw = Math.min(1.0F, elapsed / (float) duration);
		return this.smoothStep(raw);
	}

	private void renderGatheringParticles(
			Font font,
			float targetX,
			float targetY,
			int startX,
			int startY,
			int charIndex,
			float progress,
			Matrix4f matrix,
			MultiBufferSource.BufferSource buffer
	) {
		float eased = this.smoothStep(progress);
		// The dots fade from alpha 170 at the start to about 60 near the end, since (1 - 0.65) *
		// 170 = 59.5.
		int particleAlpha = Math.round((1.0F - eased * 0.65F) * 170.0F);
		int particleColor = this.withAlpha(PARTICLE_GRAY, particleAlpha);

		for (int particle = 0; particle < 3; particle++) {
			// Scatter points come from a hash of line, character and dot, so they stay fixed
			// across frames. On x they span from 18 pixels left of the line start to at least 80
			// pixels right, or 5 per character for longer text, e.g. 150 for 30 characters.
			float scatterX = startX + this.randomRange(this.lineIndex, charIndex, particle, -18.0F, Math.max(80.0F, this.text.length() * 5.0F));
			float scatterY = startY + this.randomRange(this.lineIndex, charIndex, particle + 11, -8.0F, 34.0F);
			// The wobble of up to 4 pixels shrinks toward zero as eased approaches 1, so the dots
			// settle onto the glyph.
			float wobble = (float) Math.sin(progress * Math.PI * 2.0D + particle + charIndex * 0.3D) * (1.0F - eased) * 4.0F;
			float x = this.lerp(scatterX, targetX, eased) + wobble;
			float y = this.lerp(scatterY, targetY, eased) - wobble * 0.35F;
			font.m_271703_(".", x, y, particleColor, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, 15728880);
		}
	}

	private int animatedColor(long now, int charIndex, double phase) {
		// breath swings between 0 and 1 on a slow sine, one cycle about every 6.3 seconds.
		double breath = (Math.sin(now * BREATH_SPEED + charIndex * 0.18D + this.lineIndex * 0.5D) + 1.0D) * 0.5D;
		int base = this.blend(DARK_GRAY, MID_GRAY, 0.3F + (float) breath * 0.32F);

		// Every branch blends a dark and a mid colour by breath, then adds a small highlight
		// toward the bright colour only while sin(phase) is positive.
		if (this.mode == DueWaveTooltipComponent.Mode.STAT_TITLE) {
			int titleColor = this.blend(STAT_TITLE_DARK, STAT_TITLE_MID, 0.38F + (float) breath * 0.22F);
			return this.blend(titleColor, STAT_TITLE_BRIGHT, (float) Math.max(0.0D, Math.sin(phase)) * 0.06F);
		}

		if (this.mode == DueWaveTooltipComponent.Mode.STAT) {
			int statColor = this.blend(STAT_DARK_GRAY, STAT_MID_GRAY, 0.42F + (float) breath * 0.26F);
			return this.blend(statColor, STAT_BRIGHT_GRAY, (float) Math.max(0.0D, Math.sin(phase)) * 0.08F);
		}

		return this.blend(base, BRIGHT_GRAY, (float) Math.max(0.0D, Math.sin(phase)) * 0.1F);
	}

	// Deterministic xorshift hash of the inputs, mapped into [min, max].
	private float randomRange(int a, int b, int c, float min, float max) {
		int noise = a * 73_471 ^ b * 19_349_663 ^ c * 83_492_791;
		noise ^= noise << 13;
		noise ^= noise >>> 17;
		noise ^= noise << 5;
		// Clearing the sign bit keeps normalized within [0, 1].
		float normalized = (noise & 0x7fffffff) / (float) Integer.MAX_VALUE;
		return min + (max - min) * normalized;
	}

	private int withAlpha(int rgb, int alpha) {
		// Clamps alpha to 0-255 and puts it in the top byte in place of any existing alpha.
		return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00ffffff);
	}

	private float smoothStep(float value) {
		// Smoothstep: 0.25 maps to 0.15625 and 0.5 to 0.5, with a flat slope at 0 and 1.
		return value * value * (3.0F - 2.0F * value);
	}

	private int blend(int start, int end, float progress) {
		// Interpolates each RGB channel separately and returns a colour without an alpha byte,
		// which callers add through withAlpha.
		int red = this.lerp((start >> 16) & 0xff, (end >> 16) & 0xff, progress);
		int green = this.lerp((start >> 8) & 0xff, (end >> 8) & 0xff, progress);
		int blue = this.lerp(start & 0xff, end & 0xff, progress);
		return (red << 16) | (green << 8) | blue;
	}

	private int lerp(int start, int end, float progress) {
		return Math.round(start + (end - start) * progress);
	}

	private float lerp(float start, float end, float progress) {
		return start + (end - start) * progress;
	}
}
