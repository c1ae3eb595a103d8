/*
 * Unit test of BossSkillScheduler with no game host. The random source is a lambda that reads the
 * roll field, so every draw is fixed in advance. At base weights the catalog sums to 48, and a
 * point in [0, 48) picks the skill whose stretch holds it. The tests cover exclusion of the last
 * two successes, the soft factor for the third newest, ageing in combat within reach, starvation
 * priority and the back-off after a failure.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

class BossSkillSchedulerTest {
    /**
     * Read by the scheduler at each draw, so it must be set before selectNext is called.
     */
    private double roll;
    private final BossSkillScheduler scheduler = new BossSkillScheduler(() -> roll);

    /** The skill whose stretch of the summed weights, in catalog order, holds the given point. */
    private String pick(double point, double totalWeight) {
        // For example, pick(5.5) sets roll to 5.5 / 48, about 0.115, which falls past the first
        // skill's weight of 5 and lands in the second skill.
        roll = point / totalWeight;
        // A distance of 2 blocks keeps every skill in reach.
        return scheduler.selectNext(2.0D).name();
    }

    private String pick(double point) {
        return pick(point, 48.0D);
    }

    @Test
    void drawsByBaseWeightWithinFourBlocksAndKeepsTheLastTwoSuccessesOut() {
        assertEquals("ShortDualFusion", pick(0.0D));
        assertEquals("ShortswordCrimsonMoonFusion", pick(5.5D));
        assertEquals("Execution", pick(26.5D));
        assertEquals("MortalBladeThreeForms", pick(47.5D));
        // At 4 blocks, or with no distance at all (NaN), no skill is drawn.
        assertNull(scheduler.selectNext(4.0D));
        assertNull(scheduler.selectNext(Double.NaN));

        // Each success pushes the oldest one down. After three successes the first skill is third
        // newest, so it is drawn again at 5 × 0.35 = 1.75.
        scheduler.recordSuccess("ShortDualFusion");
        assertEquals("ShortswordCrimsonMoonFusion", pick(0.0D));
        scheduler.recordSuccess("ShortswordCrimsonMoonFusion");
        assertEquals("EternalNightCrimsonMoonFusion", pick(0.0D));
        scheduler.recordSuccess("EternalNightCrimsonMoonFusion");
        roll = 0.0D;
        BossSkillScheduler.SkillCandidate third = scheduler.selectNext(2.0D);
        assertEquals("ShortDualFusion", third.name());
        assertEquals(5.0D * BossSkillScheduler.RECENT_SOFT_FACTOR, third.effectiveWeight(), 1.0E-9D, "third newest: weight times 0.35");

        HashSet<String> round = new HashSet<>();
        // Every attempt candidate has a distinct name, and there are exactly three.
        scheduler.selectAttemptCandidates(2.0D).forEach(candidate -> round.add(candidate.name()));
        assertEquals(3, round.size());
    }

    @Test
    void ageingInCombatRaisesWeightsAndAStarvingSkillJumpsTheQueue() {
        scheduler.advanceTicks(1000L, false, 2.0D);
        scheduler.advanceTicks(1000L, true, 4.0D);
        // The first 1000 ticks are out of combat and the next 1000 are at 4 blocks, so the first
        // skill keeps its base weight of 5.
        assertEquals(5.0D, scheduler.selectNext(2.0D).effectiveWeight(), 1.0E-9D, "no ageing out of combat or out of reach");

        scheduler.advanceTicks(1000L, true, 2.0D);
        roll = 0.0D;
        // Traced: 1000 ticks in reach, 600 of them soft, leave 400 that add 1 to a factor of 1, so
        // 5 × 2 = 10.
        assertEquals(10.0D, scheduler.selectNext(2.0D).effectiveWeight(), 1.0E-9D, "600 ticks soft age, then +1 per 400");
        // Eleven default skills doubled, the harvest at 2, three rare ones at 1, the mortal blade at 4/3.
        double aged = 2.0D * 42.0D + 2.0D + 3.0D + 4.0D / 3.0D;
        // The point 52.5 of the aged total of about 90.33 falls in Execution's stretch.
        assertEquals("Execution", pick(52.5D, aged), "rare skills age later: still weight 1 at 1000 ticks");

        // With 1000 + 1400 = 2400 in-combat ticks, the mortal blade becomes starving and is
        // returned ahead of any weighted draw.
        scheduler.advanceTicks(1400L, true, 2.0D);
        BossSkillScheduler.SkillCandidate starving = scheduler.selectNext(2.0D);
        assertEquals("MortalBladeThreeForms", starving.name(), "2400 ticks starve it before anything else");
        assertTrue(starving.starvationPriority());
        scheduler.recordSuccess(starving);
        // A success resets the skill's active age to zero.
        assertEquals(0L, scheduler.activeAge("MortalBladeThreeForms"));
    }

    @Test
    void aFailedSkillBacksOffForFortyTicksKeepingItsAge() {
        scheduler.advanceTicks(1000L, true, 2.0D);
        // Two failures in a row block the skill, so the draw at 0 goes to the next skill.
        scheduler.recordFailure("ShortDualFusion");
        scheduler.recordFailure("ShortDualFusion");
        assertEquals("ShortswordCrimsonMoonFusion", pick(0.0D));
        assertEquals(2, scheduler.consecutiveFailures("ShortDualFusion"));
        // Advancing out of combat with no distance does not age anything; the block holds for 39
        // ticks and lifts on the 40th.
        scheduler.advanceTicks(39L, false, Double.NaN);
        assertTrue(scheduler.isBlocked("ShortDualFusion"));
        scheduler.advanceTicks(1L, false, Double.NaN);
        assertFalse(scheduler.isBlocked("ShortDualFusion"));
        roll = 0.0D;
        // The first skill is back in the draw at weight 10, the age it had before it failed.
        assertEquals(10.0D, scheduler.selectNext(2.0D).effectiveWeight(), 1.0E-9D, "back in the draw with its age");

        scheduler.recordFailure("ShortDualFusion");
        // A success clears both the block and the failure count at once.
        scheduler.recordSuccess("ShortDualFusion");
        assertFalse(scheduler.isBlocked("ShortDualFusion"));
        assertEquals(0, scheduler.consecutiveFailures("ShortDualFusion"));
    }
}
