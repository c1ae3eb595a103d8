/*
 * Tests the Due passives through real hits between server players: resonance combos, lifesteal
 * scaled by the seal, reverse reflection, shield layers, unyielding, regeneration and
 * reincarnation. Each test reads health, DueEventHandler counters or the growth attribute
 * modifiers after hits and ticks. Ticks are used to let timed windows lapse. Resonance and shields
 * change hit amounts, so some expected values fold them in.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class DuePassivesTest extends DueHostTest {
    /** Hits a fresh-health victim so that each hit's whole amount shows. */
    private static float hitFull(ServerPlayer attacker, ServerPlayer victim, float amount) {
        // Refilling to max health first keeps a large amount from being cut short at zero health
        // or by a low-health passive.
        victim.m_21153_(victim.m_21233_());
        return hit(attacker, victim, amount);
    }

    @Test
    void resonanceAddsFivePercentPerComboHitUpToFiftyAndResetsAfterThreeSeconds() {
        ServerPlayer player = duePlayer();
        ServerPlayer victim = newPlayer();
        for (int i = 0; i < 12; i++) {
            // Hit i deals 1 + 0.05 × min(i, 10): 1.0 for the first hit and 1.5 from the eleventh
            // on, so the bonus stops at 50 %.
            assertEquals(1.0F + 0.05F * Math.min(i, 10), hitFull(player, victim, 1.0F), 1.0E-4F, "hit " + i);
        }
        // 61 ticks, just past three seconds, reset the combo to the plain 1.0.
        host.tick(61);
        assertEquals(1.0F, hitFull(player, victim, 1.0F), 1.0E-4F);
    }

    @Test
    void lifestealGrowsWithTheSealFromEightToTwentyPercent() {
        ServerPlayer player = duePlayer();
        ServerPlayer victim = newPlayer();
        player.m_21153_(10.0F);
        hitFull(player, victim, 10.0F);
        // 8 % of 10 damage heals 0.8, so health goes 10 → 10.8.
        assertEquals(10.8F, player.m_21223_(), 0.01F);

        // 199 more hits bring the seal to 200, one per hit.
        for (int i = 1; i < 200; i++) {
            hitFull(player, victim, 1.0F);
        }
        assertEquals(500.0F, DueEventHandler.getSealDamageCapBonus(player), "seal 200");
        // Resetting the combo keeps resonance from raising the 10 damage, and with it the heal.
        host.tick(61);
        player.m_21153_(10.0F);
        hitFull(player, victim, 10.0F);
        // 20 % of 10 heals 2, so health goes 10 → 12.
        assertEquals(12.0F, player.m_21223_(), 1.0E-4F);
    }

    @Test
    void reverseReflectsTheLastTenSecondsOnceBelowTenPercentAndRearmsAboveIt() {
        ServerPlayer player = duePlayer();
        ServerPlayer attacker = newPlayer();
        // 19 damage leaves the player at 1, below 10 % of 20. The 19 taken is reflected, the
        // attacker drops 20 → 1, and toughness reaches level 1.
        hit(attacker, player, 19.0F);
        assertEquals(1.0F, attacker.m_21223_(), 1.0E-4F);
        assertEquals(1L, DueEventHandler.getGrowthToughnessLevel(player));

        hit(attacker, player, 0.5F);
        // 0.5 more while still below 10 % reflects nothing.
        assertEquals(1.0F, attacker.m_21223_(), 1.0E-4F, "not re-armed below 10 %");

        // Health of 3 is above 10 %, which re-arms reverse after a tick. Health is set again after
        // the tick in case regeneration raised it.
        player.m_21153_(3.0F);
        host.tick();
        player.m_21153_(3.0F);
        attacker.m_21153_(20.0F);
        // hit clears only the victim's invulnerability window, so the attacker's is cleared here
        // to let the reflection land.
        attacker.f_19802_ = 0;
        hit(attacker, player, 2.0F);
        // Shield layers cut the 0.5 hit to 0.45 and the 2 hit to 1.6; 19 + 0.45 + 1.6 = 21.05,
        // which exceeds 20.
        assertEquals(0.0F, attacker.m_21223_(), "19 + 0.45 + 1.6 reflected");
        assertEquals(2L, DueEventHandler.getGrowthToughnessLevel(player));
        host.tick();
        // Two toughness levels give a modifier of 10, 5 a level, applied after a tick.
        assertEquals(10.0D, player.m_21051_(Attributes.f_22285_).m_22111_(DueAttributeUncapHelper.GROWTH_TOUGHNESS_MODIFIER).m_22218_());
    }

    @Test
    void shieldLayersAbsorbTenPercentEachAtMostThreeForEightSeconds() {
        ServerPlayer player = duePlayer();
        ServerPlayer attacker = newPlayer();
        // The first hit builds a layer. Each layer takes 10 %, up to three, so the hits deal 10,
        // 9, 8, 7, 7.
        float[] expected = {10.0F, 9.0F, 8.0F, 7.0F, 7.0F};
        for (float amount : expected) {
            assertEquals(amount, hitFull(attacker, player, 10.0F), 1.0E-4F);
        }
        host.tick(161);
        // 161 ticks, past eight seconds, drop the layers.
        assertEquals(10.0F, hitFull(attacker, player, 10.0F), 1.0E-4F);
    }

    @Test
    void unyieldingHalvesALethalHitUntilHealthIsFiveOrLess() {
        ServerPlayer player = duePlayer();
        ServerPlayer attacker = newPlayer();
        hit(attacker, player, 100.0F);
        // Each lethal hit leaves half the health: 20 → 10 → 5.
        assertEquals(10.0F, player.m_21223_(), 1.0E-4F);
        hit(attacker, player, 100.0F);
        assertEquals(5.0F, player.m_21223_(), 1.0E-4F);
        assertEquals(0L, DueEventHandler.getGrowthCycleCount(player));
        // At 5 health the hit is no longer halved and is lethal, counting one growth cycle.
        hit(attacker, player, 100.0F);
        assertEquals(1L, DueEventHandler.getGrowthCycleCount(player), "the hit was lethal");
    }

    @Test
    void regenerationHealsADuePlayerFiveASecond() {
        ServerPlayer player = duePlayer();
        ServerPlayer other = newPlayer();
        player.m_21153_(10.0F);
        other.m_21153_(10.0F);
        host.tick(20);
        // Regeneration gives 5 over 20 ticks to the Due player only.
        assertEquals(15.0F, player.m_21223_());
        assertEquals(10.0F, other.m_21223_());
    }

    @Test
    void reincarnationRevivesProtectedOncePerThreeMinutesAndGrowsAttack() {
        ServerPlayer player = duePlayer();
        ServerPlayer attacker = newPlayer();
        player.m_21153_(3.0F);
        hit(attacker, player, 50.0F);
        // The lethal hit revives the player at full health and sets the attack growth modifier to
        // 100.
        assertEquals(player.m_21233_(), player.m_21223_());
        assertEquals(100.0D, player.m_21051_(Attributes.f_22281_).m_22111_(DueAttributeUncapHelper.GROWTH_ATTACK_MODIFIER).m_22218_());
        // Right after the revival, a hit deals nothing.
        assertEquals(0.0F, hit(attacker, player, 5.0F), "protected right after");

        // 3600 ticks, three minutes, let the cooldown run out.
        host.tick(3600);
        player.m_21153_(3.0F);
        hit(attacker, player, 50.0F);
        assertEquals(2L, DueEventHandler.getGrowthCycleCount(player));
        // 60 ticks after the second revival the cooldown is running again, so the next lethal hit
        // kills and the count stays at 2.
        host.tick(60);
        player.m_21153_(3.0F);
        hit(attacker, player, 50.0F);
        assertTrue(player.m_21224_(), "within the cooldown death stands");
        assertEquals(2L, DueEventHandler.getGrowthCycleCount(player));
    }
}
