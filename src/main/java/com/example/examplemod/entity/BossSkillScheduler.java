/*
 * Picks which boss skill to attempt next from a fixed catalog of 16 profiles, all sharing the
 * distance band [0, 4), using weighted random choice. advanceTicks or tick must be called as time
 * passes: it grows each in-range skill's active age during combat and moves the shared currentTick
 * used by failure cooldowns. selectNext drops skills that are out of range, excluded, cooling down
 * after a failure, or among the two newest successes. It weights the rest by base weight, an age
 * multiplier and a recent-use penalty, and any starving skill takes precedence. Callers report
 * each outcome back through recordSuccess or recordFailure, which reset age and history or start a
 * cooldown.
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

final class BossSkillScheduler {

    /**
     * History holds the newest five successes: positions 0 and 1 from the newest are excluded from
     * selection, and positions 2 to 4 are only softened.
     */
    static final int RECENT_HISTORY_LIMIT = 5;
    /**
     * Upper bound on distinct candidates returned by selectAttemptCandidates in one round.
     */
    static final int MAX_ATTEMPTS_PER_ROUND = 3;
    /**
     * Block length, measured against currentTick, that recordFailure applies after each failure.
     */
    static final int DEFAULT_FAILURE_COOLDOWN_TICKS = 40;
    /**
     * Weight factor for skills at history positions 2 to 4, so a skill there keeps 35% of its
     * weight.
     */
    static final double RECENT_SOFT_FACTOR = 0.35D;

    /**
     * Defaults for profiles built by defaultProfile: age stays neutral up to 600 ticks, then rises
     * by 1.0 per 400 ticks up to 4.0; for example, age 800 gives 1 + 200/400 = 1.5, and the cap is
     * reached at age 1800.
     */
    private static final int DEFAULT_SOFT_AGE_TICKS = 600;
    private static final int DEFAULT_AGE_RAMP_TICKS = 400;
    private static final double DEFAULT_MAX_AGE_MULTIPLIER = 4.0D;
    /**
     * Active age at which a default profile counts as starving and jumps ahead of the normal
     * weighted pick.
     */
    private static final int DEFAULT_STARVATION_TICKS = 3600;

    /**
     * Catalog order matters, because weightedPick walks candidates in this order and starvation
     * ties keep it.
     */
    private static final List<SkillProfile> PROFILE_CATALOG;
    /**
     * Used only to validate names in requireProfile; it is built from the catalog, so both hold
     * the same profiles.
     */
    private static final Map<String, SkillProfile> PROFILES_BY_NAME;

    private final RandomSource random;
    /**
     * Holds one entry per catalog name, filled in the constructor, so states.get never returns
     * null for a name that requireProfile accepted.
     */
    private final Map<String, SkillState> states = new HashMap<>();
    /**
     * Newest success is at the tail; the same name may appear more than once.
     */
    private final ArrayDeque<String> recentHistory = new ArrayDeque<>(RECENT_HISTORY_LIMIT);
    /**
     * Moves only through advanceTicks and saturates at Long.MAX_VALUE instead of wrapping.
     */
    private long currentTick;

    static {
        List<SkillProfile> profiles = new ArrayList<>(16);
        profiles.add(defaultProfile("ShortDualFusion", 5));
        profiles.add(defaultProfile("ShortswordCrimsonMoonFusion", 5));
        profiles.add(defaultProfile("EternalNightCrimsonMoonFusion", 5));
        profiles.add(defaultProfile("YamatoSixthLongCombo", 4));
        profiles.add(defaultProfile("DancingEdge", 4));
        profiles.add(defaultProfile("AntitheusBlackhole", 3));
        // Rare skills use a longer soft age and a higher cap: with 1200, 400 and 8.0, age 2000
        // gives 1 + 800/400 = 3.0, and the cap of 8.0 would need age 4000, past the 3600
        // starvation point.
        profiles.add(agedProfile("Execution", 1, 1200, 400, 8.0D, 3600));
        profiles.add(agedProfile("JudgementCutEnd", 1, 1200, 400, 8.0D, 3600));
        profiles.add(defaultProfile("Stomp", 4));
        profiles.add(defaultProfile("ScarletEndThrough", 3));
        profiles.add(defaultProfile("DragonFlash", 3));
        profiles.add(defaultProfile("SakuraDance", 3));
        profiles.add(defaultProfile("MeenCharge1", 3));
        profiles.add(agedProfile("SoulMurasamaHarvestPhantom", 2, 1000, 500, 6.0D, 3000));
        profiles.add(agedProfile("MeenFireStorm", 1, 1200, 400, 8.0D, 3600));
        profiles.add(agedProfile("MortalBladeThreeForms", 1, 900, 300, 12.0D, 2400));
        PROFILE_CATALOG = Collections.unmodifiableList(profiles);

        // LinkedHashMap keeps catalog order in the name index.
        Map<String, SkillProfile> byName = new LinkedHashMap<>();
        for (SkillProfile profile : PROFILE_CATALOG) {
            byName.put(profile.name(), profile);
        }
        PROFILES_BY_NAME = Collections.unmodifiableMap(byName);
    }

    BossSkillScheduler() {
        // Math.random fits RandomSource because its values already lie in [0, 1).
        this(Math::random);
    }

    /**
     * Pre-creating every SkillState is what lets the rest of the class call states.get without
     * null checks.
     */
    BossSkillScheduler(RandomSource random) {
        this.random = Objects.requireNonNull(random, "random");
        for (SkillProfile profile : PROFILE_CATALOG) {
            states.put(profile.name(), new SkillState());
        }
    }

    static List<SkillProfile> profileCatalog() {
        return PROFILE_CATALOG;
    }

    /**
     * Returns the same unmodifiable list as profileCatalog.
     */
    static List<SkillProfile> profiles() {
        return PROFILE_CATALOG;
    }

    void tick(boolean inActiveCombat, double targetDistance) {
        advanceTicks(1L, inActiveCombat, targetDistance);
    }

    /**
     * A non-positive elapsed count changes nothing, including currentTick. Age grows only while in
     * combat at a finite distance inside a profile's band. currentTick always advances, so failure
     * cooldowns still expire out of combat or out of range.
     */
    void advanceTicks(long elapsedTicks, boolean inActiveCombat, double targetDistance) {
        if (elapsedTicks <= 0L) {
            return;
        }
        if (inActiveCombat && Double.isFinite(targetDistance)) {
            for (SkillProfile profile : PROFILE_CATALOG) {
                if (profile.isInDistance(targetDistance)) {
                    SkillState state = states.get(profile.name());
                    state.activeAgeTicks = saturatingAdd(state.activeAgeTicks, elapsedTicks);
                }
            }
        }
        currentTick = saturatingAdd(currentTick, elapsedTicks);
    }

    /**
     * A null exclusion set counts as empty. Returns null when nothing qualifies, which covers a
     * NaN, infinite or out-of-band distance. The call reads state without changing it, so repeated
     * calls differ only through the random source.
     */
    SkillCandidate selectNext(double targetDistance, Set<String> excludedNames) {
        Set<String> excluded = excludedNames == null ? Collections.emptySet() : excludedNames;
        ArrayList<CandidateScore> candidates = new ArrayList<>(PROFILE_CATALOG.size());
        for (SkillProfile profile : PROFILE_CATALOG) {
            if (!profile.isInDistance(targetDistance)) {
                continue;
            }
            if (excluded.contains(profile.name())) {
                continue;
            }
            SkillState state = states.get(profile.name());
            if (state.isBlocked(currentTick)) {
                continue;
            }

            int historyPosition = historyPositionFromNewest(profile.name());
            // Only the newest occurrence of a name counts, so a skill at position 0 is skipped
            // even if it also sits deeper in history.
            if (historyPosition == 0 || historyPosition == 1) {
                continue;
            }

            double ageMultiplier = profile.ageMultiplier(state.activeAgeTicks);
            double recentFactor = (historyPosition >= 2 && historyPosition <= 4) ? RECENT_SOFT_FACTOR : 1.0D;
            // Example: base weight 5, age multiplier 1.5, history position 3 gives 5 × 1.5 × 0.35
            // = 2.625.
            double effectiveWeight = profile.baseWeight() * ageMultiplier * recentFactor;
            candidates.add(new CandidateScore(profile, state.activeAgeTicks, ageMultiplier, recentFactor, effectiveWeight));
        }

        if (candidates.isEmpty()) {
            return null;
        }

        ArrayList<CandidateScore> starvationCandidates = new ArrayList<>();
        // Starting below any real ratio makes the first starving candidate always set the bar;
        // later ones either replace the group with a higher ratio or join it on an exact tie.
        double highestRatio = -1.0D;
        for (CandidateScore candidate : candidates) {
            if (!candidate.profile.isStarving(candidate.activeAgeTicks)) {
                continue;
            }
            double ratio = candidate.profile.starvationRatio(candidate.activeAgeTicks);
            if (ratio > highestRatio) {
                highestRatio = ratio;
                starvationCandidates.clear();
                starvationCandidates.add(candidate);
            } else if (Double.compare(ratio, highestRatio) == 0) {
                starvationCandidates.add(candidate);
            }
        }

        // Starvation outranks weight: if skill A is at ratio 1.2 and skill B is at 1.0, only A is
        // drawn from, whatever their weights.
        if (!starvationCandidates.isEmpty()) {
            CandidateScore selected = weightedPick(starvationCandidates);
            return selected.toCandidate(true, highestRatio);
        }

        CandidateScore selected = weightedPick(candidates);
        // This branch runs only when no candidate is starving, so with a positive threshold the
        // reported ratio stays below 1.
        return selected.toCandidate(false, selected.profile.starvationRatio(selected.activeAgeTicks));
    }

    SkillCandidate selectNext(double targetDistance) {
        return selectNext(targetDistance, Collections.emptySet());
    }

    /**
     * Each call excludes the names already picked, so the list holds up to three distinct skills
     * in pick order. It is shorter when candidates run out. A starving skill, if present, comes
     * first.
     */
    List<SkillCandidate> selectAttemptCandidates(double targetDistance) {
        ArrayList<SkillCandidate> candidates = new ArrayList<>(MAX_ATTEMPTS_PER_ROUND);
        HashSet<String> tested = new HashSet<>();
        for (int i = 0; i < MAX_ATTEMPTS_PER_ROUND; i++) {
            SkillCandidate candidate = selectNext(targetDistance, tested);
            if (candidate == null) {
                break;
            }
            candidates.add(candidate);
            tested.add(candidate.name());
        }
        return Collections.unmodifiableList(candidates);
    }

    /**
     * Throws IllegalArgumentException for an unknown or null name. Clears the cooldown and age and
     * appends to history, dropping the oldest entries past five. The skill is then excluded from
     * the next selections until two other successes push it to position 2.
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
     * Blocks the skill for 40 ticks from the current tick. Age and history are left alone, so a
     * failing skill keeps aging toward starvation.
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
     * Example: a failure at tick 100 blocks until 140, so at tick 125 this returns 15, and from
     * tick 140 on it returns 0.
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
     * Snapshot copy, oldest first; later successes do not change it.
     */
    List<String> recentHistory() {
        return Collections.unmodifiableList(new ArrayList<>(recentHistory));
    }

    private SkillProfile requireProfile(String skillName) {
        SkillProfile profile = PROFILES_BY_NAME.get(skillName);
        if (profile == null) {
            throw new IllegalArgumentException("Unknown Falling Blossom skill: " + skillName);
        }
        return profile;
    }

    /**
     * Returns 0 for the newest entry, counting back toward older ones, or -1 when the name is
     * absent.
     */
    private int historyPositionFromNewest(String skillName) {
        int position = 0;
        Iterator<String> iterator = recentHistory.descendingIterator();
        while (iterator.hasNext()) {
            if (skillName.equals(iterator.next())) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Only positive, finite weights take part. If none exist, the pick is uniform over all
     * candidates, with the index clamped into range. Otherwise the roll is spread over [0, total)
     * and consumed in list order. Example: weights 5, 3, 2 and a random value of 0.62 give a roll
     * of 6.2; after 5 it is 1.2, after 3 it is -1.8, so the second candidate wins.
     */
    private CandidateScore weightedPick(List<CandidateScore> candidates) {
        double totalWeight = 0.0D;
        for (CandidateScore candidate : candidates) {
            if (candidate.effectiveWeight > 0.0D && Double.isFinite(candidate.effectiveWeight)) {
                totalWeight += candidate.effectiveWeight;
            }
        }

        if (totalWeight <= 0.0D || !Double.isFinite(totalWeight)) {
            int uniformIndex = (int) Math.floor(normalizedRandom() * candidates.size());
            return candidates.get(Math.max(0, Math.min(candidates.size() - 1, uniformIndex)));
        }

        double roll = normalizedRandom() * totalWeight;
        // If rounding leaves the roll at or above zero after the loop, the last positive-weight
        // candidate seen is returned.
        CandidateScore fallback = candidates.get(candidates.size() - 1);
        for (CandidateScore candidate : candidates) {
            if (candidate.effectiveWeight <= 0.0D || !Double.isFinite(candidate.effectiveWeight)) {
                continue;
            }
            fallback = candidate;
            roll -= candidate.effectiveWeight;
            if (roll < 0.0D) {
                return candidate;
            }
        }
        return fallback;
    }

    /**
     * Forces the source's value into [0, 1): NaN, infinite or non-positive values become 0, and
     * values of 1 or more become the largest double below 1, so scaled indexes and rolls stay in
     * range.
     */
    private double normalizedRandom() {
        double value = random.nextDouble();
        if (!Double.isFinite(value) || value <= 0.0D) {
            return 0.0D;
        }
        return value >= 1.0D ? Math.nextDown(1.0D) : value;
    }

    /**
     * Clamps at the long limits instead of overflowing, so huge elapsed counts cannot make ages or
     * ticks negative.
     */
    private static long saturatingAdd(long value, long delta) {
        if (delta > 0L && value > Long.MAX_VALUE - delta) {
            return Long.MAX_VALUE;
        }
        if (delta < 0L && value < Long.MIN_VALUE - delta) {
            return Long.MIN_VALUE;
        }
        return value + delta;
    }

    private static SkillProfile defaultProfile(String name, int baseWeight) {
        return agedProfile(
                name,
                baseWeight,
                DEFAULT_SOFT_AGE_TICKS,
                DEFAULT_AGE_RAMP_TICKS,
                DEFAULT_MAX_AGE_MULTIPLIER,
                DEFAULT_STARVATION_TICKS
        );
    }

    /**
     * Every profile built here gets the same band, from 0 inclusive to 4 exclusive.
     */
    private static SkillProfile agedProfile(
            String name,
            int baseWeight,
            int softAgeTicks,
            int ageRampTicks,
            double maxAgeMultiplier,
            int starvationTicks
    ) {
        return new SkillProfile(
                name,
                0.0D,
                4.0D,
                baseWeight,
                softAgeTicks,
                ageRampTicks,
                maxAgeMultiplier,
                starvationTicks
        );
    }

    @FunctionalInterface
    interface RandomSource {
        double nextDouble();
    }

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

        int softAgeTicks() {
            return softAgeTicks;
        }

        int ageRampTicks() {
            return ageRampTicks;
        }

        double maxAgeMultiplier() {
            return maxAgeMultiplier;
        }

        int starvationTicks() {
            return starvationTicks;
        }

        /**
         * The band is half-open, so a distance of exactly 4.0 is out of range, and NaN or infinity
         * never match.
         */
        boolean isInDistance(double targetDistance) {
            return Double.isFinite(targetDistance) && targetDistance >= minDistance && targetDistance < maxDistance;
        }

        /**
         * Returns 1.0 until the soft age and then rises linearly, capped at maxAgeMultiplier. With
         * a non-positive ramp it returns the cap at any age, including age 0.
         */
        double ageMultiplier(long activeAgeTicks) {
            double excess = Math.max(0.0D, (double) activeAgeTicks - softAgeTicks);
            double progress = ageRampTicks <= 0 ? maxAgeMultiplier : excess / ageRampTicks;
            return Math.min(maxAgeMultiplier, 1.0D + progress);
        }

        boolean isStarving(long activeAgeTicks) {
            return activeAgeTicks >= starvationTicks;
        }

        /**
         * Example: age 1800 against a threshold of 3600 gives 0.5. A non-positive threshold yields
         * infinity, which makes such a skill win any starvation tie-break.
         */
        double starvationRatio(long activeAgeTicks) {
            return starvationTicks <= 0 ? Double.POSITIVE_INFINITY : (double) activeAgeTicks / starvationTicks;
        }
    }

    /**
     * Immutable record of how a skill scored at selection time. starvationPriority tells whether
     * it came from the starvation branch.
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

    private static final class SkillState {
        private long activeAgeTicks;
        /**
         * Long.MIN_VALUE means no cooldown, because no tick can be below it.
         */
        private long failureBlockedUntilTick = Long.MIN_VALUE;
        private int consecutiveFailures;

        private boolean isBlocked(long currentTick) {
            return currentTick < failureBlockedUntilTick;
        }
    }

    /**
     * Per-selection working score, turned into a SkillCandidate only once the starvation decision
     * is known.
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
