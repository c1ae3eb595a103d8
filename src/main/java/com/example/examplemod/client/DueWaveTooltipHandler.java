/*
 * Replaces chosen text lines in the tooltip of the DUE_BOOK item with DueWaveTooltipComponent
 * instances, tracking when Alt and Shift were first pressed. Lines equal to an entry of LORE_LINES
 * get their index in that list and the Alt timestamp. Lines matching a stat prefix get their
 * tooltip position, the Shift timestamp and a title or plain mode. Hovering any other item resets
 * the press flags, so the next hover of the book can record new timestamps.
 */
package com.example.examplemod.client;

import com.example.examplemod.init.ModItems;
import com.example.examplemod.skill.DueWaveTooltipComponent;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DueWaveTooltipHandler {

    private static final List<String> LORE_LINES = List.of(
            "万物始于元，亦归于元。",
            "天地初开，混沌未判，元即已存。",
            "执元者，不受生死所缚，",
            "不为因果所困。",
            "以伤换伤，以命逆命",
            "此乃天道之悖论，亦为元之真义。",
            "凡人求长生，元丈你不死；凡人畏伤痛，元令你无畏。",
            "然天道有偿，",
            "元之代价，汝可知否？"
    );

    private static boolean wasAltPressed = false;
    private static long altOpenedAtMillis = 0L;
    private static boolean wasShiftPressed = false;
    private static long shiftOpenedAtMillis = 0L;

    @SubscribeEvent
    public static void onGatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
        // Clearing both flags here makes a key still held when the book is hovered again count as
        // a fresh press.
        if (!event.getItemStack().m_150930_(ModItems.DUE_BOOK.get())) {
            wasAltPressed = false;
            wasShiftPressed = false;
            return;
        }

        boolean isAltPressed = DueBookClientHelper.isAltPressed();
        boolean isShiftPressed = DueBookClientHelper.isShiftPressed();

        // Only the rising edge records the time, so holding Alt keeps the first timestamp; with
        // Alt released the component receives 0.
        if (isAltPressed && !wasAltPressed) {
            altOpenedAtMillis = System.currentTimeMillis();
        } else if (!isAltPressed) {
            altOpenedAtMillis = 0L;
        }
        wasAltPressed = isAltPressed;

        // Shift面板
        if (isShiftPressed && !wasShiftPressed) {
            shiftOpenedAtMillis = System.currentTimeMillis();
        } else if (!isShiftPressed) {
            shiftOpenedAtMillis = 0L;
        }
        wasShiftPressed = isShiftPressed;

        var elements = event.getTooltipElements();
        for (int i = 0; i < elements.size(); i++) {
            final int index = i;
            elements.get(i).ifLeft(component -> {
                String line = component.getString();
                // indexOf matches whole lines exactly and returns the first match, so a duplicated
                // entry would always map to the lower index.
                int loreIndex = LORE_LINES.indexOf(line);
                if (loreIndex >= 0) {
                    // Replacing the element in place keeps the list size unchanged, so the loop
                    // bounds and later indexes stay valid.
                    elements.set(index, Either.right(new DueWaveTooltipComponent(
                            LORE_LINES.get(loreIndex), loreIndex, altOpenedAtMillis)));
                } else if (isStatLine(line)) {
                    // Title lines also pass isStatLine, so this check picks the mode among already
                    // matched lines.
                    DueWaveTooltipComponent.Mode mode =
                            isStatTitleLine(line) ? DueWaveTooltipComponent.Mode.STAT_TITLE
                                    : DueWaveTooltipComponent.Mode.STAT;
                    // Stat lines pass their tooltip position rather than a list index, unlike the
                    // lines matched against LORE_LINES.
                    elements.set(index, Either.right(new DueWaveTooltipComponent(
                            line, index, shiftOpenedAtMillis, mode)));
                }
            });
        }
    }

    private static boolean isStatTitleLine(String line) {
        return line.startsWith("【元之刻印】") || line.startsWith("【战斗成长】");
    }

    /**
     * Prefixes with two leading spaces match indented detail lines; a line matches if any one
     * prefix fits.
     */
    private static boolean isStatLine(String line) {
        return line.startsWith("元之") || isStatTitleLine(line)
                || line.startsWith("  萌芽") || line.startsWith("  极意")
                || line.startsWith("  连击") || line.startsWith("  攻击吸血")
                || line.startsWith("  刻印") || line.startsWith("  献祭")
                || line.startsWith("  下次") || line.startsWith("  生命<")
                || line.startsWith("  受伤") || line.startsWith("  每层")
                || line.startsWith("  持续") || line.startsWith("  全维度")
                || line.startsWith("  释放者") || line.startsWith("  伤害")
                || line.startsWith("  死亡复活") || line.startsWith("  CD")
                || line.startsWith("  承伤成长") || line.startsWith("  攻击成长")
                || line.startsWith("  韧性成长") || line.startsWith("  轮回成长");
    }
}
