/*
 * Holds the conversion constants and saturating helpers that turn accumulated damage or counts
 * into growth levels, and levels into bonuses. Negative inputs clamp to zero, and level results
 * cap at Long.MAX_VALUE instead of wrapping. The item tooltip prints its bonuses through
 * formatBonus.
 */
package com.example.examplemod.skill;

import java.math.BigInteger;

public final class DueGrowthRules {
    public static final long HEALTH_DAMAGE_PER_LEVEL = 100L;
    public static final long HEALTH_PER_LEVEL = 10L;
    public static final long ATTACK_DAMAGE_PER_LEVEL = 300L;
    public static final long ATTACK_PER_LEVEL = 5L;
    public static final long REVERSES_PER_TOUGHNESS_LEVEL = 1L;
    public static final long TOUGHNESS_PER_LEVEL = 5L;
    public static final long ATTACK_PER_CYCLE = 100L;

    private DueGrowthRules() {
    }

    public static long levelsForDamage(double totalDamage, long damagePerLevel) {
        if (damagePerLevel <= 0L) {
            throw new IllegalArgumentException("damagePerLevel must be positive");
        }
        // Written as a negated comparison so that NaN, zero and negative totals all return 0.
        if (!(totalDamage > 0.0D)) {
            return 0L;
        }
        // For example, 750 damage at 300 per level gives floor(2.5) = 2.
        double levels = Math.floor(totalDamage / (double) damagePerLevel);
        // Totals too large for a long saturate instead of taking the cast's result unchecked.
        return levels >= (double) Long.MAX_VALUE ? Long.MAX_VALUE : (long) levels;
    }

    public static long levelsForCount(long totalCount, long countPerLevel) {
        if (countPerLevel <= 0L) {
            throw new IllegalArgumentException("countPerLevel must be positive");
        }
        // Integer division truncates, so 250 at 100 per level gives 2, and a negative count gives
        // 0.
        return Math.max(0L, totalCount) / countPerLevel;
    }

    public static long increment(long current) {
        long safeCurrent = Math.max(0L, current);
        // Negative input counts as 0, giving 1; Long.MAX_VALUE stays put instead of overflowing.
        return safeCurrent == Long.MAX_VALUE ? Long.MAX_VALUE : safeCurrent + 1L;
    }

    public static double bonusForLevels(long level, long bonusPerLevel) {
        // A negative level yields 0.0; level 4 at 10 per level gives 40.0.
        return (double) Math.max(0L, level) * (double) bonusPerLevel;
    }

    // BigInteger avoids overflow for very large levels
    public static String formatBonus(long level, long bonusPerLevel) {
        return BigInteger.valueOf(Math.max(0L, level))
                .multiply(BigInteger.valueOf(bonusPerLevel))
                .toString();
    }
}
