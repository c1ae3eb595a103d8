/*
 * Checks the arithmetic of DueGrowthRules on its own, with no game host. It covers levels from
 * damage or counts, bonuses per level, and the text of a bonus. Non-positive divisors throw, NaN
 * and negative input give zero, and large input saturates at Long.MAX_VALUE instead of wrapping.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DueGrowthRulesTest {
    @Test
    void levelsFollowDamageAndCounts() {
        // 250 damage gives 2 whole levels with the rest dropped, as 20000 gives 200: 100 damage a
        // level.
        assertEquals(2L, DueGrowthRules.levelsForDamage(250.0D, DueGrowthRules.HEALTH_DAMAGE_PER_LEVEL));
        assertEquals(3L, DueGrowthRules.levelsForCount(3L, DueGrowthRules.REVERSES_PER_TOUGHNESS_LEVEL));
        // Four attack levels give 20, or 5 a level.
        assertEquals(20.0D, DueGrowthRules.bonusForLevels(4L, DueGrowthRules.ATTACK_PER_LEVEL));
    }

    @Test
    void nonPositiveDivisorsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> DueGrowthRules.levelsForDamage(100.0D, 0L));
        assertThrows(IllegalArgumentException.class, () -> DueGrowthRules.levelsForCount(5L, -1L));
    }

    @Test
    void nanAndNegativeInputGiveNothing() {
        assertEquals(0L, DueGrowthRules.levelsForDamage(Double.NaN, 100L));
        assertEquals(0L, DueGrowthRules.levelsForDamage(-500.0D, 100L));
        assertEquals(0L, DueGrowthRules.levelsForCount(-7L, 1L));
        // A negative count is treated as zero before one is added.
        assertEquals(1L, DueGrowthRules.increment(-3L));
        // A negative level count formats as a zero bonus.
        assertEquals("0", DueGrowthRules.formatBonus(-2L, 5L));
    }

    @Test
    void hugeValuesSaturateAtLongMax() {
        assertEquals(Long.MAX_VALUE, DueGrowthRules.levelsForDamage(Double.MAX_VALUE, 1L));
        // Incrementing Long.MAX_VALUE stays there instead of wrapping to a negative.
        assertEquals(Long.MAX_VALUE, DueGrowthRules.increment(Long.MAX_VALUE));
    }

    @Test
    void bonusTextOfHugeLevelsIsExact() {
        // Long.MAX_VALUE × 5 = 46116860184273879035, past the long range, so the text is built
        // without overflow.
        assertEquals("46116860184273879035", DueGrowthRules.formatBonus(Long.MAX_VALUE, DueGrowthRules.ATTACK_PER_LEVEL));
    }
}
