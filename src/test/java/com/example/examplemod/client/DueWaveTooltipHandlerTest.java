/*
 * Checks the tooltip handler that swaps the book's lore and stat lines for wave components. gather
 * builds the book's own tooltip plus extra lines, posts the gather event and describes each
 * resulting element; draw renders one component and returns only the glyphs the font recorded
 * during that call. Lines are replaced only on the book and only on exact text, and each component
 * carries a mode, a line index and an opened time.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModItems;
import com.example.examplemod.skill.DueWaveTooltipComponent;
import com.mojang.datafixers.util.Either;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.gui.ClientTooltipComponentManager;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/**
 * No key can be held here (GLFW reads every key released), so the book writes only its hints;
 * the lore (ALT) and stat (SHIFT) lines are added as the book writes them.
 */
class DueWaveTooltipHandlerTest extends HostTest {
    /**
     * These constants must equal the book's lines character for character, since the handler
     * replaces only exact matches.
     */
    private static final String LORE_FIRST = "万物始于元，亦归于元。";
    private static final String LORE_LAST = "元之代价，汝可知否？";
    private static final String SKILL = "元之共鸣 被动 | 连击每击+5%伤害，最高+50%";
    private static final String TITLE = "【元之刻印】 通过战斗积累，影响能力效果";
    private static final String LEVELS = "  萌芽(0-49) → 觉醒(50-99) → 极意(100-149) → 终焉(150-200)";

    /** Posts the tooltip of the stack, its own lines followed by these, and describes each element that comes back. */
    private static List<String> gather(ItemStack stack, String... extra) {
        List<Component> lines = new ArrayList<>();
        // The book's own lines come first, then the extras in the order given.
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, TooltipFlag.f_256752_);
        for (String line : extra) {
            lines.add(Component.m_237113_(line));
        }
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        // Every line starts as text; the event may swap some for components on the right side.
        lines.forEach(line -> elements.add(Either.left(line)));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        return elements.stream().map(element -> element.left().map(FormattedText::getString).orElseGet(() -> {
            DueWaveTooltipComponent wave = (DueWaveTooltipComponent) element.right().get();
            // A component is described as mode#lineIndex@openedAtMillis text, for example
            // "LORE#0@0 " followed by the first lore line; a right element of another class would
            // throw at the cast.
            return wave.getMode() + "#" + wave.getLineIndex() + "@" + wave.getOpenedAtMillis() + " " + wave.getText();
        })).toList();
    }

    private static List<Font.Drawn> draw(String line, DueWaveTooltipComponent.Mode mode) {
        Font font = Minecraft.m_91087_().f_91062_;
        // The font's record accumulates across draws, so only entries added after this count
        // belong to this call.
        int before = font.drawn.size();
        ClientTooltipComponentManager.createClientTooltipComponent(new DueWaveTooltipComponent(line, 0, 0L, mode))
                .m_142440_(font, 10, 20, new Matrix4f(), new MultiBufferSource.BufferSource());
        return List.copyOf(font.drawn.subList(before, font.drawn.size()));
    }

    @Test
    void theBooksLoreAndStatLinesBecomeWaveComponentsThatDrawEachGlyph() {
        ItemStack book = new ItemStack(ModItems.DUE_BOOK.get());
        // The book writes two empty lines and the ALT and SHIFT hints; the five extras sit at
        // positions 4 to 8 but get indices 8, 0, 6, 7 and 8, so the index does not follow the
        // line's position.
        assertEquals(List.of("", "", "长按ALT查看元之真义", "长按SHIFT查看属性",
                        "LORE#8@0 " + LORE_LAST, "LORE#0@0 " + LORE_FIRST,
                        "STAT#6@0 " + SKILL, "STAT_TITLE#7@0 " + TITLE, "STAT#8@0 " + LEVELS),
                gather(book, LORE_LAST, LORE_FIRST, SKILL, TITLE, LEVELS));

        List<Font.Drawn> lore = draw(LORE_FIRST, DueWaveTooltipComponent.Mode.LORE);
        assertEquals(LORE_FIRST, String.join("", lore.stream().map(Font.Drawn::text).toList()));
        // Lore glyphs land at more than one y, so the lore line waves; every stat glyph sits at y
        // 23, three below the draw's y of 20.
        assertNotEquals(1L, lore.stream().map(Font.Drawn::y).distinct().count());
        List<Font.Drawn> stat = draw(SKILL, DueWaveTooltipComponent.Mode.STAT);
        assertEquals(SKILL, String.join("", stat.stream().map(Font.Drawn::text).toList()));
        assertEquals(List.of(23.0F), stat.stream().map(Font.Drawn::y).distinct().toList());
    }

    @Test
    void everyGrowthLineAnimatesAsAStatLine() {
        String health = "  承伤成长: 每100伤害 +10生命，无上限";
        String attack = "  攻击成长: 每300实际输出 +5攻击，无上限";
        String toughness = "  韧性成长: 每1次元之逆 +5韧性，无上限";
        String cycle = "  轮回成长: 每次成功元之轮回 +100攻击，无上限 →+100攻击";
        List<String> elements = gather(new ItemStack(ModItems.DUE_BOOK.get()), health, attack, toughness, cycle);
        // The four growth lines, at positions 4 to 7, all become STAT components with indices 4 to
        // 7.
        assertEquals(List.of("STAT#4@0 " + health, "STAT#5@0 " + attack, "STAT#6@0 " + toughness, "STAT#7@0 " + cycle),
                elements.subList(4, 8));
    }

    @Test
    void onlyTheBooksExactLoreAndStatLinesAreReplaced() {
        // On an item other than the book the same lines stay plain text.
        assertEquals(List.of(LORE_FIRST, SKILL), gather(new ItemStack(Items.f_42383_), LORE_FIRST, SKILL));
        // On the book, a trailing or leading space is enough to keep a line from being replaced.
        assertEquals(List.of(LORE_FIRST + " ", " " + SKILL),
                gather(new ItemStack(ModItems.DUE_BOOK.get()), LORE_FIRST + " ", " " + SKILL).subList(4, 6));
    }
}
