/*
 * Checks the Due skill's two progressions by landing real hits on the test host. Each hit dealt
 * fills a seal counter shown on the HUD; the seal's bonuses to a damage cap, max health and two
 * further attributes hold only while the book is equipped. Hits taken and dealt raise growth
 * levels, which become UUID-keyed attribute modifiers and long values on the worn book's tag. The
 * last test checks which tooltip lines remain when no key is held.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class DueSealAndGrowthTest extends DueHostTest {
    private static boolean hudShows(String text) {
        // Matches the exact text field of a rendered GUI line: the trailing comma keeps "1/200"
        // from also matching a longer value such as "1/2000".
        return host.renderFrame(0.0F).gui().stream().anyMatch(line -> line.contains("text=" + text + ","));
    }

    private static double modifier(ServerPlayer player, Attribute attribute, UUID id) {
        // getModifier gives null for an absent UUID, so a missing modifier fails the test with a
        // NullPointerException rather than an assertion message.
        return player.m_21051_(attribute).m_22111_(id).m_22218_();
    }

    /** Hits of 10 taken by the Due player at full health, then hits of 20 dealt by it to a full-health player. */
    private static void fight(ServerPlayer player, ServerPlayer other, int taken, int dealt) {
        for (int i = 0; i < taken; i++) {
            player.m_21153_(20.0F);
            hit(other, player, 10.0F);
        }
        for (int i = 0; i < dealt; i++) {
            other.m_21153_(20.0F);
            hit(player, other, 20.0F);
        }
    }

    @Test
    void eachHitDealtRaisesTheSealToTwoHundredSyncedToTheHudWithItsBonuses() {
        ServerPlayer player = host.player;
        ServerPlayer victim = newPlayer();
        equipBook(player);
        hit(player, victim, 0.5F);
        assertTrue(hudShows("萌芽 1/200"));
        // With the first hit this makes 201 hits, one past the cap, so the checks below see the
        // seal held at 200 rather than overflowing.
        for (int i = 0; i < 200; i++) {
            victim.m_21153_(20.0F);
            hit(player, victim, 0.5F);
        }
        assertEquals(500.0F, DueEventHandler.getSealDamageCapBonus(player));
        // The damage-cap bonus can be read straight after the hits, but the health and attribute
        // bonuses are checked only after a tick.
        host.tick();
        assertEquals(40.0F, player.m_21233_());
        assertEquals(10.0D, player.m_21133_(Attributes.f_22284_));
        assertEquals(5.0D, player.m_21133_(Attributes.f_22283_));

        // Emptying the slot and ticking ends the bonuses, yet re-equipping shows 200/200 at once,
        // so the seal count outlives the unequip.
        equip(player, ItemStack.f_41583_);
        host.tick(20);
        assertEquals(20.0F, player.m_21233_(), "the seal's bonuses end with the skill");
        equipBook(player);
        assertTrue(hudShows("终焉 200/200"));
    }

    @Test
    void growthTotalsBecomeLevelsModifiersAndTheWornBooksValues() {
        ServerPlayer player = newPlayer();
        ItemStack book = equipBook(player);
        fight(player, newPlayer(), 15, 15);
        assertEquals(1L, DueEventHandler.getGrowthHealthLevel(player));
        assertEquals(1L, DueEventHandler.getGrowthAttackLevel(player));
        // The levels become modifiers only after ticks: level 1 is +10 max health and +5 attack
        // damage, and both levels are also written onto the book's tag.
        host.tick(20);
        assertEquals(10.0D, modifier(player, Attributes.f_22276_, DueAttributeUncapHelper.GROWTH_HEALTH_MODIFIER));
        assertEquals(5.0D, modifier(player, Attributes.f_22281_, DueAttributeUncapHelper.GROWTH_ATTACK_MODIFIER));
        assertEquals(1L, book.m_41783_().m_128454_("GrowthHealth"));
        assertEquals(1L, book.m_41783_().m_128454_("GrowthAttack"));
    }

    @Test
    void tooltipDropsTheModLineAndWithoutShiftOnlyHints() {
        ItemStack book = equipBook(newPlayer());
        book.m_41784_().m_128356_("GrowthHealth", 3L);
        // The list starts with one line that the book must remove; with TooltipFlag NORMAL and no
        // key held, the GrowthHealth of 3 set above stays hidden as well.
        List<Component> tooltip = new ArrayList<>(List.of(Component.m_237113_("Epic Fight: Falling Blossom")));
        book.m_41720_().m_7373_(book, host.localPlayer.m_9236_(), tooltip, TooltipFlag.f_256752_);
        assertEquals(List.of("", "", "长按ALT查看元之真义", "长按SHIFT查看属性"), tooltip.stream().map(Component::getString).toList());
    }
}
