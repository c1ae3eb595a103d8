/*
 * An immutable value holder, usable as a TooltipComponent, that carries one line's text, its
 * index, the tooltip's opening time in milliseconds and a Mode; it draws nothing itself. The
 * three-argument constructor defaults the mode to LORE.
 */
package com.example.examplemod.skill;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

public class DueWaveTooltipComponent implements TooltipComponent {
    public enum Mode {
        LORE,
        STAT,
        STAT_TITLE
    }

    private final String text;
    private final int lineIndex;
    private final long openedAtMillis;
    private final Mode mode;

    public DueWaveTooltipComponent(String text, int lineIndex, long openedAtMillis) {
        // Callers that pass no mode get LORE.
        this(text, lineIndex, openedAtMillis, Mode.LORE);
    }

    public DueWaveTooltipComponent(String text, int lineIndex, long openedAtMillis, Mode mode) {
        this.text = text;
        this.lineIndex = lineIndex;
        this.openedAtMillis = openedAtMillis;
        this.mode = mode;
    }

    public String getText() {
        return text;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public long getOpenedAtMillis() {
        return openedAtMillis;
    }

    public Mode getMode() {
        return mode;
    }
}
