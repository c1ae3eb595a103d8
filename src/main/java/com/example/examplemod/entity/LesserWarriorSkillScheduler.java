/*
 * Chooses which Lesser Warrior skill to try next by weighted random selection, with all state held
 * per scheduler instance. Callers advance time with tick or advanceTicks, which age every skill
 * whose range holds the target distance while in combat. selectNext or selectAttemptCandidates
 * then drops skills that are out of range, blocked by a failure or too recent, gives the most
 * overdue starving skills priority, and otherwise weights base weight by age and recency. Callers
 * must then report recordSuccess, which resets age and appends to history, or recordFailure, which
 * starts a cooldown. The states map, recentHistory and currentTick are unsynchronized shared
 * state.
 */
package com.example.examplemod.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Small server-side scheduler for Lesser Warrior's skill rotation.
 *
 * <p>{@link #tick(boolean, double)} advances active-range age by one tick; callers should pass
 * false when no target is inside combat.</p>
 */
final class LesserWarriorSkillScheduler {
    /**
     * Depth 0 and 1 in this history are excluded from selection, and depth 2 to 4 are damped.
     */
    static final int RECENT_HISTORY_LIMIT = 5;
    /**
     * Upper bound on the list length from selectAttemptCandidates.
     */
    static final int MAX_ATTEMPTS_PER_ROUND = 3;
    /**
     * Ticks a failed skill stays blocked, counted from currentTick at the failure.
     */
    static final int DEFAULT_FAILURE_COOLDOWN_TICKS = 40;
    /**
     * Multiplier for a skill at history depth 2 to 4; e.g. base weight 10 becomes 3.5.
     */
    static final double RECENT_SOFT_FACTOR = 0.35D;

    /**
     * Age, 600 ticks, before the multiplier rises above 1.
     */
    private static final int DEFAULT_SOFT_AGE_TICKS = 200 * 3;
    /**
     * Ticks over which the multiplier gains 1.0; e.g. age 1000 gives 1 + 400/400 = 2.
     */
    private static final int DEFAULT_AGE_RAMP_TICKS = 100 * 4;
    /**
     * Cap on the age multiplier; default profiles reach it at age 600 + 3 * 400 = 1800.
     */
    private static final double DEFAULT_MAX_AGE_MULTIPLIER = 4.0D;
    /**
     * Age, 3600 ticks, at which a skill is starving and overrides normal weighting.
     */
    private static final int DEFAULT_STARVATION_TICKS = 180 * 20;

    /**
     * Expected to yield values in [0, 1); normalizedRandom clamps anything else, and it lets a
     * deterministic source replace Math::random.
     */
    @FunctionalInterface
    interface RandomSource {
        double nextDouble();
    }

    /**
     * Catalog order is the iteration order for aging, scoring and weightedPick's cumulative walk.
     * With its numbers, the judgement cut's multiplier reaches 6 at age 1000 + 5 * 500 = 3500, but
     * it starves at 2400.
     */
    private static final List<SkillProfile> PROFILE_CATALOG = Collections.unmodifiableList(new ArrayList<>(List.of(
            // Distances default to [0, 4.5).
            defaultProfile("YamatoFirstLongCombo", 10),
            defaultProfile("YamatoSecondLongCombo", 10),
            defaultProfile("YamatoThirdLongCombo", 10),
            defaultProfile("YamatoFourthLongCombo", 10),
            defaultProfile("YamatoFifthLongCombo", 10),
            defaultProfile("YamatoSixthLongCombo", 10),
            defaultProfile("YamatoSeventhLongCombo", 10),
            defaultProfile("YamatoEighthLongCombo", 10),
            // Judgement cut covers [0, 9.5) and ages more slowly than the combos.
            new SkillProfile("YamatoJudgementCutEnd", 0.0D, 9.5D, 2, 1000, 500, 6.0D, 2400)
    )));
    /**
     * Lookup used by requireProfile, keyed in catalog order.
     */
    private static final Map<String, SkillProfile> PROFILES_BY_NAME;

    static {
        LinkedHashMap<String, SkillProfile> profiles = new LinkedHashMap<>();
        for (SkillProfile profile : PROFILE_CATALOG) {
            profiles.put(profile.name(), profile);
        }
        PROFILES_BY_NAME = Collections.unmodifiableMap(profiles);
    }

    private final RandomSource random;
    /**
     * Filled for every catalog name in the constructor, so get never returns null for a catalog or
     * validated name.
     */
    private final Map<String, SkillState> states = new HashMap<>();
    /**
     * Successful skill names, oldest first and newest last.
     */
    private final ArrayDeque<String> recentHistory = new ArrayDeque<>(RECENT_HISTORY_LIMIT);
    /**
     * Clock compared with failure deadlines; it advances on every positive advanceTicks call, in
     * or out of combat, so cooldowns also expire outside combat.
     */
    private long currentTick;

    LesserWarriorSkillScheduler() {
        this(Math::random);
    }

    /**
     * Each catalog skill starts with age 0, no block and no failures.
     */
    LesserWarriorSkillScheduler(RandomSource random) {
        this.random = Objects.requireNonNull(random, "random");
        for (SkillProfile profile : PROFILE_CATALOG) {
            states.put(profile.name(), new SkillState());
        }
    }

    static List<SkillProfile> profiles() {
        return PROFILE_CATALOG;
    }

    void tick(boolean inCombat, double distance) {
        advanceTicks(1L, inCombat, distance);
    }

    /**
     * Non-positive counts change nothing. Ages grow only in combat at a finite distance, for
     * skills whose range holds it. Both ages and the clock saturate at Long.MAX_VALUE.
     */
    void advanceTicks(long ticks, boolean inCombat, double distance) {
        if (ticks <= 0L) {
            return;
        }
        if (inCombat && Double.isFinite(distance)) {
            for (SkillProfile profile : PROFILE_CATALOG) {
                if (profile.isInDistance(distance)) {
                    SkillState state = states.get(profile.name());
                    state.activeAgeTicks = saturatingAdd(state.activeAgeTicks, ticks);
                }
            }
        }
        currentTick = saturatingAdd(currentTick, ticks);
    }

    /**
     * A null exclusion set counts as empty. Returns null when every skill is out of range,
     * excluded, blocked or among the two newest successes.
     */
    SkillCandidate selectNext(double distance, Set<String> excluded) {
        Set<String> excludedSkills = excluded == null ? Collections.emptySet() : excluded;
        ArrayList<CandidateScore> eligible = new ArrayList<>(PROFILE_CATALOG.size());
        for (SkillProfile profile : PROFILE_CATALOG) {
            if (!profile.isInDistance(distance) || excludedSkills.contains(profile.name())) {
                continue;
            }
            SkillState state = states.get(profile.name());
            if (state.isBlocked(currentTick)) {
                continue;
            }
            int recentDepth = historyPositionFromNewest(profile.name());
            // A skill is never offered while it is the newest success or has only one other
            // success after it.
            if (recentDepth == 0 || recentDepth == 1) {
                continue;
            }
            double ageMultiplier = profile.ageMultiplier(state.activeAgeTicks);
            // Depth -1 (absent) keeps factor 1. Example: a combo at age 800 and depth 3 scores 10
            // * 1.5 * 0.35 = 5.25.
            double recentFactor = recentDepth >= 2 && recentDepth <= 4 ? RECENT_SOFT_FACTOR : 1.0D;
            eligible.add(new CandidateScore(
                    profile,
                    state.activeAgeTicks,
                    ageMultiplier,
                    recentFactor,
                    profile.baseWeight() * ageMultiplier * recentFactor
            ));
        }

        if (eligible.isEmpty()) {
            return null;
        }

        // Only starving skills with the highest age-to-threshold ratio are kept, with ties
        // compared exactly, and the pick among them still uses their effective weights.
        ArrayList<CandidateScore> starving = new ArrayList<>();
        double bestStarvationRatio = -1.0D;
        for (CandidateScore score : eligible) {
            if (!score.profile.isStarving(score.activeAgeTicks)) {
                continue;
            }
            double ratio = score.profile.starvationRatio(score.activeAgeTicks);
            if (ratio > bestStarvationRatio) {
                bestStarvationRatio = ratio;
                starving.clear();
                starving.add(score);
            } else if (Double.compare(ratio, bestStarvationRatio) == 0) {
                starving.add(score);
            }
        }

        if (!starving.isEmpty()) {
            return weightedPick(starving).toCandidate(true, bestStarvationRatio);
        }
        CandidateScore selected = weightedPick(eligible);
        // The reported ratio is below 1 here for every catalog profile, since each is non-starving
        // with a positive threshold.
        return selected.toCandidate(false, selected.profile.starvationRatio(selected.activeAgeTicks));
    }

    SkillCandidate selectNext(double distance) {
        return selectNext(distance, Collections.emptySet());
    }

    /**
     * Chooses up to {@link #MAX_ATTEMPTS_PER_ROUND} distinct candidates, in the order they should be attempted.
     */
    List<SkillCandidate> selectAttemptCandidates(double distance) {
        // Each pass excludes earlier picks, so entries are distinct. The loop stops early when
        // selectNext returns null, and the list may be empty; no state changes between passes.
        ArrayList<SkillCandidate> attempts = new ArrayList<>(MAX_ATTEMPTS_PER_ROUND);
        HashSet<String> excluded = new HashSet<>();
        for (int i = 0; i < MAX_ATTEMPTS_PER_ROUND; i++) {
            SkillCandidate candidate = selectNext(distance, excluded);
            if (candidate == null) {
                break;
            }
            attempts.add(candidate);
            excluded.add(candidate.name());
        }
        return Collections.unmodifiableList(attempts);
    }

    /**
     * An unknown name throws IllegalArgumentException before any change. A success clears the
     * block and failure count, zeroes age and appends to history, which is trimmed to the five
     * newest.
     */
    void recordSuccess(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        SkillState state = states.get(profile.name());
        state.failureBlockedUntilTick = Long.MIN_VALUE;
        state.consecutiveFailures = 0;
        state.activeAgeTicks = 0L;
        recentHistory.addLast(profile.name());
        while (recentHistory.size() > RECENT_HISTORY_LIMIT) {
            recentHistory.removeFirst();
        }
    }

    void recordSuccess(SkillCandidate candidate) {
        recordSuccess(Objects.requireNonNull(candidate, "candidate").name());
    }

    /**
     * Example: a failure at tick 100 blocks through 139 and frees the skill at 140; age and
     * history are left as they are.
     */
    void recordFailure(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        SkillState state = states.get(profile.name());
        state.failureBlockedUntilTick = saturatingAdd(currentTick, DEFAULT_FAILURE_COOLDOWN_TICKS);
        state.consecutiveFailures = Math.min(Integer.MAX_VALUE, state.consecutiveFailures + 1);
    }

    void recordFailure(SkillCandidate candidate) {
        recordFailure(Objects.requireNonNull(candidate, "candidate").name());
    }

    boolean isBlocked(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        return states.get(profile.name()).isBlocked(currentTick);
    }

    /**
     * Returns 0 when never blocked or already expired, and clamps to Integer.MAX_VALUE.
     */
    int failureCooldownRemaining(String skillName) {
        SkillProfile profile = requireProfile(skillName);
        long blockedUntil = states.get(profile.name()).failureBlockedUntilTick;
        if (blockedUntil == Long.MIN_VALUE || blockedUntil <= currentTick) {
            return 0;
        }
        long remaining = blockedUntil - currentTick;
        return remaining > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remaining;
    }

    int consecutiveFailures(String skillName) {
        return states.get(requireProfile(skillName).name()).consecutiveFailures;
    }

    long activeAge(String skillName) {
        return states.get(requireProfile(skillName).name()).activeAgeTicks;
    }

    /**
     * Returns a copy, oldest first, so callers can't alter the deque.
     */
    List<String> recentHistory() {
        return Collections.unmodifiableList(new ArrayList<>(recentHistory));
    }

    private SkillProfile requireProfile(String skillName) {
        SkillProfile profile = PROFILES_BY_NAME.get(skillName);
        if (profile == null) {
            throw new IllegalArgumentException("Unknown Lesser Warrior skill: " + skillName);
        }
        return profile;
    }

    /**
     * Walks newest to oldest, so depth 0 is the latest success; -1 means absent.
     */
    private int historyPositionFromNewest(String skillName) {
        int depth = 0;
        for (Iterator<String> iterator = recentHistory.descendingIterator(); iterator.hasNext(); depth++) {
            if (skillName.equals(iterator.next())) {
                return depth;
            }
        }
        return -1;
    }

    /**
     * Roulette pick over positive, finite weights in list order; e.g. weights 10, 5, 5 with random
     * 0.6 give cursor 12, which passes the first (12 - 10 = 2) and lands on the second (2 - 5 <
     * 0). With no usable weight, it picks a uniform index instead.
     */
    private CandidateScore weightedPick(List<CandidateScore> candidates) {
        double totalWeight = 0.0D;
        for (CandidateScore candidate : candidates) {
            if (candidate.effectiveWeight > 0.0D && Double.isFinite(candidate.effectiveWeight)) {
                totalWeight += candidate.effectiveWeight;
            }
        }

        if (totalWeight <= 0.0D || !Double.isFinite(totalWeight)) {
            int index = (int) Math.floor(normalizedRandom() * candidates.size());
            return candidates.get(Math.max(0, Math.min(candidates.size() - 1, index)));
        }

        double cursor = normalizedRandom() * totalWeight;
        // If rounding leaves the cursor non-negative after the loop, the last counted candidate is
        // returned.
        CandidateScore fallback = candidates.get(candidates.size() - 1);
        for (CandidateScore candidate : candidates) {
            if (candidate.effectiveWeight <= 0.0D || !Double.isFinite(candidate.effectiveWeight)) {
                continue;
            }
            fallback = candidate;
            cursor -= candidate.effectiveWeight;
            if (cursor < 0.0D) {
                return candidate;
            }
        }
        return fallback;
    }

    /**
     * Clamps to [0, nextDown(1)] and maps NaN to 0, so the index stays below the list size and the
     * cursor below the total weight.
     */
    private double normalizedRandom() {
        double value = random.nextDouble();
        if (!Double.isFinite(value) || value <= 0.0D) {
            return 0.0D;
        }
        if (value >= 1.0D) {
            return Math.nextDown(1.0D);
        }
        return value;
    }

    /**
     * Clamps at the long bounds instead of wrapping.
     */
    private static long saturatingAdd(long value, long amount) {
        if (amount > 0L && value > Long.MAX_VALUE - amount) {
            return Long.MAX_VALUE;
        }
        if (amount < 0L && value < Long.MIN_VALUE - amount) {
            return Long.MIN_VALUE;
        }
        return value + amount;
    }

    /**
     * Builds a profile with range [0, 4.5) and the default aging constants.
     */
    private static SkillProfile defaultProfile(String name, int baseWeight) {
        return new SkillProfile(
                name,
                0.0D,
                4.5D,
                baseWeight,
                DEFAULT_SOFT_AGE_TICKS,
                DEFAULT_AGE_RAMP_TICKS,
                DEFAULT_MAX_AGE_MULTIPLIER,
                DEFAULT_STARVATION_TICKS
        );
    }

    /**
     * Immutable per-skill tuning: distance range, base weight, aging curve and starvation
     * threshold.
     */
    static final class SkillProfile {
        private final String name;
        private final double minDistance;
        private final double maxDistance;
        private final int baseWeight;
        private final int softAgeTicks;
        private final int ageRampTicks;
        private final double maxAgeMultiplier;
        private final int starvationTicks;

        private SkillProfile(
                String name,
                double minDistance,
                double maxDistance,
                int baseWeight,
                int softAgeTicks,
                int ageRampTicks,
                double maxAgeMultiplier,
                int starvationTicks
        ) {
            this.name = Objects.requireNonNull(name, "name");
            this.minDistance = minDistance;
            this.maxDistance = maxDistance;
            this.baseWeight = baseWeight;
            this.softAgeTicks = softAgeTicks;
            this.ageRampTicks = ageRampTicks;
            this.maxAgeMultiplier = maxAgeMultiplier;
            this.starvationTicks = starvationTicks;
        }

        String name() {
            return name;
        }

        double minDistance() {
            return minDistance;
        }

        double maxDistance() {
            return maxDistance;
        }

        int baseWeight() {
            return baseWeight;
        }

        /**
         * Half-open range; e.g. distance 4.5 is outside the combos but inside the judgement cut.
         */
        boolean isInDistance(double distance) {
            return Double.isFinite(distance) && distance >= minDistance && distance < maxDistance;
        }

        /**
         * Stays 1 until softAgeTicks, then rises by 1 per ageRampTicks up to maxAgeMultiplier; a
         * non-positive ramp jumps straight to the cap.
         */
        double ageMultiplier(long activeAgeTicks) {
            double rampedAge = Math.max(0.0D, (double) activeAgeTicks - softAgeTicks);
            double progress = ageRampTicks <= 0 ? maxAgeMultiplier : rampedAge / ageRampTicks;
            return Math.min(maxAgeMultiplier, 1.0D + progress);
        }

        boolean isStarving(long activeAgeTicks) {
            return activeAgeTicks >= starvationTicks;
        }

        /**
         * Example: a combo at age 4500 and the judgement cut at 3000 both give 1.25, which ties in
         * selectNext.
         */
        double starvationRatio(long activeAgeTicks) {
            return starvationTicks <= 0 ? Double.POSITIVE_INFINITY : (double) activeAgeTicks / starvationTicks;
        }
    }

    /**
     * Read-only result exposing the scoring inputs and whether starvation priority chose the
     * skill.
     */
    static final class SkillCandidate {
        private final SkillProfile profile;
        private final long activeAgeTicks;
        private final double ageMultiplier;
        private final double recentFactor;
        private final double effectiveWeight;
        private final boolean starvationPriority;
        private final double starvationRatio;

        private SkillCandidate(
                SkillProfile profile,
                long activeAgeTicks,
                double ageMultiplier,
                double recentFactor,
                double effectiveWeight,
                boolean starvationPriority,
                double starvationRatio
        ) {
            this.profile = profile;
            this.activeAgeTicks = activeAgeTicks;
            this.ageMultiplier = ageMultiplier;
            this.recentFactor = recentFactor;
            this.effectiveWeight = effectiveWeight;
            this.starvationPriority = starvationPriority;
            this.starvationRatio = starvationRatio;
        }

        SkillProfile profile() {
            return profile;
        }

        String name() {
            return profile.name();
        }

        int baseWeight() {
            return profile.baseWeight();
        }

        long activeAgeTicks() {
            return activeAgeTicks;
        }

        double ageMultiplier() {
            return ageMultiplier;
        }

        double recentFactor() {
            return recentFactor;
        }

        double effectiveWeight() {
            return effectiveWeight;
        }

        boolean starvationPriority() {
            return starvationPriority;
        }

        double starvationRatio() {
            return starvationRatio;
        }
    }

    /**
     * Mutable per-skill bookkeeping; a deadline of Long.MIN_VALUE means the skill was never
     * blocked.
     */
    private static final class SkillState {
        private long activeAgeTicks;
        private long failureBlockedUntilTick = Long.MIN_VALUE;
        private int consecutiveFailures;

        private boolean isBlocked(long currentTick) {
            return currentTick < failureBlockedUntilTick;
        }
    }

    /**
     * Score computed inside selectNext and turned into a SkillCandidate once a pick is made.
     */
    private static final class CandidateScore {
        private final SkillProfile profile;
        private final long activeAgeTicks;
        private final double ageMultiplier;
        private final double recentFactor;
        private final double effectiveWeight;

        private CandidateScore(
                SkillProfile profile,
                long activeAgeTicks,
                double ageMultiplier,
                double recentFactor,
                double effectiveWeight
        ) {
            this.profile = profile;
            this.activeAgeTicks = activeAgeTicks;
            this.ageMultiplier = ageMultiplier;
            this.recentFactor = recentFactor;
            this.effectiveWeight = effectiveWeight;
        }

        private SkillCandidate toCandidate(boolean starvationPriority, double starvationRatio) {
            return new SkillCandidate(
                    profile,
                    activeAgeTicks,
                    ageMultiplier,
                    recentFactor,
                    effectiveWeight,
                    starvationPriority,
                    starvationRatio
            );
        }
    }
}
