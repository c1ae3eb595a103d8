package com.example.examplemod.entity;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.shelmarow.combat_evolution.ai.util.BehaviorUtils;
import net.shelmarow.combat_evolution.api.event.OnExecutionStartEvent;
import net.shelmarow.combat_evolution.execution.ExecutionHandler;
import net.shelmarow.combat_evolution.execution.ExecutionTask;
import net.shelmarow.combat_evolution.execution.ExecutionTypeManager;
import net.shelmarow.combat_evolution.tickTask.TickTaskManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class BossWarriorEntity extends Monster {

    private static final double EXECUTION_POS_THRESHOLD = 4.75D;
    private static final double EXECUTION_ENTITY_REACH = 12.0D;
    private static final double EXECUTION_ENTITY_REACH_BUFFER = 1.8D;
    private static final int EXECUTION_GUARD_BREAK_MEMORY_TICKS = 30;
    private static final int EXECUTION_COOLDOWN_TICKS = 20;
    private static final int EXECUTION_SUCCESS_COOLDOWN_TICKS = 120;
    private static final int EXECUTION_LOCK_TICKS = 110;
    private static final double FLIGHT_SUPPRESS_RANGE = 48.0D;
    private static final int FLIGHT_SUPPRESS_INTERVAL = 40;
    private static final String SUPPRESSED_FLIGHT_TAG = "PlayerPersisted";
    private static final String SUPPRESSED_FLIGHT_MAYFLY_KEY = "eosal_suppressed_flight_mayfly";
    private static final String SUPPRESSED_FLIGHT_FLYING_KEY = "eosal_suppressed_flight_flying";
    private static final String SUPPRESSED_FLIGHT_GAME_MODE_KEY = "eosal_suppressed_flight_game_mode";
    /**
     * Weak keys let a stopped server's map be collected with the server.
     */
    private static final Map<MinecraftServer, Map<UUID, FlightSuppressionState>> FLIGHT_SUPPRESSION_BY_SERVER =
            new WeakHashMap<>();

    // 用于记录上 tick 记录血量，实现损害限制机制
    private float lastRecordedHealth = -1f;
    
    // 处决冷却与破防目标记忆字段
    private int bossExecutionCooldown = 0;
    @Nullable
    private LivingEntity bossExecutionGuardBreakTarget;
    private int bossExecutionGuardBreakTicks = 0;
    private int bossExecutionLockTicks = 0;
    
    // BOSS 专属状态控制变量
    private boolean isAwakened = false; // 觉醒状态标志位
    private boolean domainActive = false; // 领域状态标志
    private boolean feignDeathActive = false; // 装死状态标志
    
    // 待机技能计时器
    private int idleSkillTimer = 0;
    
    // 连招刚结束标记
    private boolean comboJustFinished = false;

    // ------ 【倒地类型缓存】 ------
    // 缓存 isKnockdownState 结果，每 tick 只计算一次
    // -------------------------------------------------------------
    private static Object knockdownEnum = null;
    private static Object neutralizeEnum = null;
    private boolean cachedKnockdown = false;
    private int knockdownCacheTick = -1;

    /**
     * Players this boss has registered as an owner on, so it can release exactly those.
     */
    private final HashSet<UUID> suppressedFlightPlayers = new HashSet<>();

    private static final class FlightSuppressionState {
        private boolean originalMayfly;
        private boolean originalFlying;
        @Nullable
        private String originalGameMode;
        /**
         * UUIDs of the bosses currently suppressing this player. The state is restored only after
         * this set becomes empty.
         */
        private final HashSet<UUID> owners = new HashSet<>();

        private FlightSuppressionState(boolean originalMayfly, boolean originalFlying,
                @Nullable String originalGameMode) {
            this.originalMayfly = originalMayfly;
            this.originalFlying = originalFlying;
            this.originalGameMode = originalGameMode;
        }

        /**
         * Overwrites the saved originals with the player's current abilities and game mode. Owners
         * are kept.
         */
        private void rebase(Player player) {
            this.originalMayfly = player.m_150110_().f_35936_;
            this.originalFlying = player.m_150110_().f_35935_;
            GameType gameType = getCurrentGameType(player);
            this.originalGameMode = gameType == null ? null : gameType.m_46405_();
        }
    }

/**
 * A guard break is required on the target, either right now or remembered within the last 30
 * ticks. A success sets a 120-tick cooldown and a failed attempt a 20-tick cooldown, so a failure
 * retries about once per second.
 */
private boolean tryStartBossExecution() {
        if (m_9236_().f_46443_ || bossExecutionCooldown > 0
                || domainActive || feignDeathActive || isSpawnAnimationActive()) {
            return false;
        }
        LivingEntity target = getBossExecutionCandidateTarget();
        if (!isValidBossCombatTarget(target)
                || !isBossExecutionTargetInRange(target)) {
            return false;
        }

        boolean guardBroken = isTargetInBossExecutionGuardBreak(target);
        // The memory is consulted only for the same target object that was recorded, not for any
        // target.
        boolean recentTarget = target == bossExecutionGuardBreakTarget && bossExecutionGuardBreakTicks > 0;
        if (!guardBroken && !recentTarget) {
            return false;
        }

        // 在尝试启动Execution之前，清除当前行为，避免干扰Execution的启动
        clearBossCombatBehaviorForExecution();
        boolean started = startRandomBossExecution(target, guardBroken);
        // The cooldown is applied even on failure, so a target that keeps failing canExecute is
        // not probed every tick.
        bossExecutionCooldown = started ? EXECUTION_SUCCESS_COOLDOWN_TICKS : EXECUTION_COOLDOWN_TICKS;
        if (started) {
            startBossExecutionLock();
            clearBossExecutionGuardBreakMemory();
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
        }
        return started;
    }

    /**
     * All vetoes are checked before anything is moved. After the Forge event, a listener may swap
     * the execution type, so the position is recomputed for the new type's offset. A null
     * transform still aborts before any teleport.
     */
    private boolean startRandomBossExecution(LivingEntity target, boolean guardBreakRequired) {
        LivingEntityPatch<?> playerPatch = (LivingEntityPatch<?>) EpicFightCapabilities
                .getEntityPatch(this, LivingEntityPatch.class);
        LivingEntityPatch<?> targetPatch = (LivingEntityPatch<?>) EpicFightCapabilities
                .getEntityPatch(target, LivingEntityPatch.class);
        if (playerPatch == null || targetPatch == null || targetPatch.getAnimator() == null
                || targetPatch.getAnimator().getPlayerFor(null) == null) {
            return false;
        }

        AssetAccessor realAnimation = targetPatch.getAnimator().getPlayerFor(null)
                .getRealAnimation();
        if (guardBreakRequired && !ExecutionHandler.isTargetGuardBreak(realAnimation, targetPatch)) {
            return false;
        }
        if (!ExecutionHandler.canExecute(this, playerPatch, target, targetPatch)) {
            return false;
        }

        ExecutionTypeManager.Type type = getRandomBossExecutionType();
        ExecutionHandler.ExecutionTransform transform = ExecutionHandler.calculateExecutionPosition(
                m_9236_(), this, target, type.offset());
        if (transform == null) {
            return false;
        }

        OnExecutionStartEvent event = new OnExecutionStartEvent(playerPatch, targetPatch, type);
        // A cancelled event aborts the execution.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }

        ExecutionTypeManager.Type finalType = event.getType();
        if (finalType != type) {
            transform = ExecutionHandler.calculateExecutionPosition(
                    m_9236_(), this, target, finalType.offset());
            if (transform == null) {
                return false;
            }
            type = finalType;
        }

        // Both sides are stopped and their velocity zeroed before teleporting, so leftover motion
        // does not carry the boss off the execution position.
        BehaviorUtils.stopCurrentBehavior(this);
        BehaviorUtils.stopCurrentBehavior(target);
        clearBossCombatBehaviorForExecution();
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        target.m_20256_(Vec3.f_82478_);

        Vec3 execPos = transform.position();
        m_6021_(execPos.f_82479_, execPos.f_82480_, execPos.f_82481_); // 传送到处决位置
        TickTaskManager.addTask(
                target.m_20148_(),
                new ExecutionTask(
                        this,
                        target,
                        type,
                        transform,
                        type.totalTick()));
        return true;
    }

    private ExecutionTypeManager.Type getRandomBossExecutionType() {
        // m_188503_(5) yields 0 to 4, giving each of the five types an equal 1/5 chance.
        return switch (f_19796_.m_188503_(5)) {
            case 0 -> ExecutionTypeManager.DEFAULT_TYPE;
            case 1 -> ExecutionTypeManager.DAGGER_TYPE;
            case 2 -> ExecutionTypeManager.TACHI_TYPE;
            case 3 -> ExecutionTypeManager.GREATSWORD_TYPE;
            default -> ExecutionTypeManager.COLOSSALSWORD_TYPE;
        };
    }

    private void startBossExecutionLock() {
        bossExecutionLockTicks = EXECUTION_LOCK_TICKS;
        tickBossExecutionLock();
    }

    /**
     * The boss stays locked while the timer runs, and also while the execution library still
     * reports it executing its target. The library can outlast the 110-tick timer.
     */
    private boolean isBossExecutionLocked() {
        if (bossExecutionLockTicks > 0) {
            return true;
        }
        LivingEntity target = m_5448_();
        return target != null && ExecutionHandler.isExecutingTarget(this, target);
    }

    private void tickBossExecutionLock() {
        clearBossCombatBehaviorForExecution();
        idleSkillTimer = 0;
        comboJustFinished = false;
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
    }

    /**
     * A guard break seen now refreshes the memory to 30 ticks. Otherwise the memory counts down
     * and is cleared at zero, or earlier if the remembered entity stops being a valid target.
     */
    private void tickBossExecutionGuardBreakMemory() {
        if (m_9236_().f_46443_) {
            return;
        }
        LivingEntity target = m_5448_();
        if (isTargetInBossExecutionGuardBreak(target)) {
            bossExecutionGuardBreakTarget = target;
            bossExecutionGuardBreakTicks = EXECUTION_GUARD_BREAK_MEMORY_TICKS;
            return;
        }
        if (bossExecutionGuardBreakTicks <= 0) {
            bossExecutionGuardBreakTarget = null;
            return;
        }
        bossExecutionGuardBreakTicks--;
        if (bossExecutionGuardBreakTicks <= 0 || !isValidBossCombatTarget(bossExecutionGuardBreakTarget)) {
            clearBossExecutionGuardBreakMemory();
        }
    }

    @Nullable
    private LivingEntity getBossExecutionCandidateTarget() {
        LivingEntity target = m_5448_();
        if (isTargetInBossExecutionGuardBreak(target)) {
            return target;
        }
        if (bossExecutionGuardBreakTicks > 0 && isValidBossCombatTarget(bossExecutionGuardBreakTarget)) {
            return bossExecutionGuardBreakTarget;
        }
        return target;
    }

    private boolean isTargetInBossExecutionGuardBreak(@Nullable LivingEntity target) {
        if (!isValidBossCombatTarget(target)) {
            return false;
        }
        LivingEntityPatch<?> targetPatch = (LivingEntityPatch<?>) EpicFightCapabilities.getEntityPatch(
                target, LivingEntityPatch.class);
        return targetPatch != null
                && targetPatch.getAnimator() != null
                && targetPatch.getAnimator().getPlayerFor(null) != null
                && ExecutionHandler.isTargetGuardBreak(
                        targetPatch.getAnimator().getPlayerFor(null).getRealAnimation(), targetPatch);
    }

    private boolean isBossExecutionTargetInRange(LivingEntity target) {
        // max(4.75, 12) gives 12 blocks, compared squared (144) against the squared distance to
        // avoid a square root.
        double entityRange = Math.max(EXECUTION_POS_THRESHOLD, EXECUTION_ENTITY_REACH);
        return m_20280_(target) <= entityRange * entityRange;
    }

    private void clearBossExecutionGuardBreakMemory() {
        bossExecutionGuardBreakTarget = null;
        bossExecutionGuardBreakTicks = 0;
    }

    private boolean isValidBossCombatTarget(@Nullable LivingEntity candidate) {
        if (candidate == null || !candidate.m_6084_() || candidate == this) {
            return false;
        }
        if (candidate.m_9236_() != m_9236_()) {
            return false;
        }
        if (candidate instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        if (candidate instanceof Villager || candidate instanceof WanderingTrader) {
            return false;
        }
        if (candidate instanceof TamableAnimal tamable && tamable.m_21824_()) {
            return false;
        }
        if (!m_142582_(candidate)) {
            return false;
        }
        // With the attribute present, the range is never below 8; the default is 32. Adding the
        // 1.8 buffer gives, for example, 32 + 1.8 = 33.8, compared squared as about 1142.4.
        double followRange = 32.0D;
        AttributeInstance followRangeInstance = m_21051_(Attributes.f_22277_);
        if (followRangeInstance != null) {
            followRange = Math.max(8.0D, followRangeInstance.m_22135_());
        }
        double effectiveRange = followRange + EXECUTION_ENTITY_REACH_BUFFER;
        return m_20280_(candidate) <= effectiveRange * effectiveRange;
    }

/**
 * Computed at most once per tick count. The initial -1 never equals a tick count, so the first
 * call always computes.
 */
private boolean isKnockdownStateCached() {
        if (this.f_19797_ != knockdownCacheTick) {
            knockdownCacheTick = this.f_19797_;
            cachedKnockdown = isKnockdownState();
        }
        return cachedKnockdown;
    }

    private boolean isKnockdownState() {
        Object stunType = getStunTypeValue();
        // The comparison is by identity; with neither enum set, only a null stun type would match,
        // and null is excluded.
        return stunType != null && (stunType == knockdownEnum || stunType == neutralizeEnum);
    }

    /**
     * Limits health loss per tick. The first call only records a baseline. Losses up to 3 always
     * pass. Larger losses are capped at 3, or at getDueHurtLimit() when
     * isDuePlayerActiveThisTick() is true. For example, going from 50 to 40 health with a cap of 3
     * sets health back to 47.
     */
    private void enforceDamageCap() {
        if (this.lastRecordedHealth < 0f) {
            this.lastRecordedHealth = this.m_21223_();
            return;
        }
        float currentHealth = this.m_21223_();
        float damage = this.lastRecordedHealth - currentHealth;
        if (damage > 3.0f) {
            float maxDamage = isDuePlayerActiveThisTick() ? getDueHurtLimit() : 3.0f;
            if (damage > maxDamage) {
                // This is clamped at 0 so the reset never produces negative health.
                float allowedHealth = Math.max(this.lastRecordedHealth - maxDamage, 0.0f);
                setHealthBypass(allowedHealth);
            }
        }
        // This is re-read after the clamp, so the next tick's loss is measured from the capped
        // value.
        this.lastRecordedHealth = this.m_21223_();
    }

    /**
     * Checked every 100 ticks. An effect is refreshed to 400 ticks once it falls below 200
     * remaining, so it never lapses between checks. Awakening raises each amplifier by one.
     */
    private void tickBossBuffs() {
        if (this.f_19797_ % 100 != 0)
            return;

        if (this.isAwakened) {
            if (this.m_21124_(MobEffects.f_19606_) == null || this.m_21124_(MobEffects.f_19606_).m_19557_() < 200)
                this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 3, false, false, true));
            if (this.m_21124_(MobEffects.f_19605_) == null || this.m_21124_(MobEffects.f_19605_).m_19557_() < 200)
                this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 2, false, false, true));
        } else {
            if (this.m_21124_(MobEffects.f_19606_) == null || this.m_21124_(MobEffects.f_19606_).m_19557_() < 200)
                this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 2, false, false, true));
            if (this.m_21124_(MobEffects.f_19605_) == null || this.m_21124_(MobEffects.f_19605_).m_19557_() < 200)
                this.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 1, false, false, true));
        }
    }

    /**
     * Runs every FLIGHT_SUPPRESS_INTERVAL ticks (40) on the server only. It registers this boss as
     * an owner for every player within 48 blocks of its bounding box, then releases players who
     * have left the box. Only players whose acquire succeeded are tracked, so a release is issued
     * only for owners that were actually added.
     */
    private void suppressNearbyFlight() {
        if (this.f_19797_ % FLIGHT_SUPPRESS_INTERVAL != 0) {
            return;
        }
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        AABB box = m_20191_().m_82400_(FLIGHT_SUPPRESS_RANGE);
        List<Player> nearbyPlayers = serverLevel.m_45976_(Player.class, box);
        HashSet<UUID> activeTargets = new HashSet<>();
        for (Player player : nearbyPlayers) {
            UUID playerId = player.m_20148_();
            activeTargets.add(playerId);
            if (acquireSuppressedFlight(serverLevel.m_7654_(), player, m_20148_())) {
                this.suppressedFlightPlayers.add(playerId);
            }
        }
        // Players left behind are released through the shared state rather than restored directly,
        // because another boss may still own them.
        Iterator<UUID> iterator = this.suppressedFlightPlayers.iterator();
        while (iterator.hasNext()) {
            UUID playerId = iterator.next();
            if (!activeTargets.contains(playerId)) {
                releaseSuppressedFlightOwner(serverLevel.m_7654_(), playerId, m_20148_());
                iterator.remove();
            }
        }
    }

    /**
     * Several boss instances may suppress the same player, so the per-player state is shared and
     * keyed by server. The method is synchronized because the map and the owner sets are mutated
     * from any caller. It returns true only when this owner has been registered, and the caller
     * records the player only on true.
     */
    private static synchronized boolean acquireSuppressedFlight(MinecraftServer server, Player player, UUID owner) {
        if (server == null || player == null || owner == null || player.m_9236_().f_46443_) {
            return false;
        }

        Map<UUID, FlightSuppressionState> serverMap = FLIGHT_SUPPRESSION_BY_SERVER.get(server);
        FlightSuppressionState state = serverMap == null ? null : serverMap.get(player.m_20148_());
        // First suppression of this player on this server. A marker left in persistent data from
        // an earlier session holds the true original flight values, so it is preferred over the
        // current (possibly already suppressed) abilities.
        if (state == null) {
            state = readSuppressedFlightMarker(player);
            // A marker whose game mode differs from the player's current mode is stale: its values
            // would restore flight for the wrong mode, so the current state is snapshotted instead
            // and the marker is overwritten.
            boolean restartedAfterReconnect = state != null && hasGameModeChanged(player, state);
            if (restartedAfterReconnect) {
                state = snapshotCurrentFlight(player);
            }
            // A player who neither may fly nor is flying, and who has no marker, has nothing to
            // suppress. No state is created, so a later release has nothing to restore.
            boolean canSuppress = state != null || player.m_150110_().f_35936_ || player.m_150110_().f_35935_;
            if (!canSuppress) {
                return false;
            }
            if (state == null) {
                state = snapshotCurrentFlight(player);
            }
            if (serverMap == null) {
                serverMap = new HashMap<>();
                FLIGHT_SUPPRESSION_BY_SERVER.put(server, serverMap);
            }
            serverMap.put(player.m_20148_(), state);
            if (restartedAfterReconnect) {
                writeSuppressedFlightMarker(player, state, true);
            }
        } else if (hasGameModeChanged(player, state)) {
            state.rebase(player);
            writeSuppressedFlightMarker(player, state, true);
        } else if (!isFlightGameModeChangePending(server, player.m_20148_())
                && (player.m_150110_().f_35936_ || player.m_150110_().f_35935_)) {
            state.rebase(player);
            writeSuppressedFlightMarker(player, state, true);
        }

        state.owners.add(owner);
        // With update=false this writes only when no marker exists yet, so a marker saved earlier
        // is never clobbered by already-suppressed values.
        writeSuppressedFlightMarker(player, state, false);
        // While a game-mode change is pending, abilities are left alone so the mode switch can set
        // them first. The next interval then rebases and enforces.
        if (!isFlightGameModeChangePending(server, player.m_20148_())) {
            enforceSuppressedFlight(player);
        }
        return true;
    }

    private static FlightSuppressionState snapshotCurrentFlight(Player player) {
        GameType gameType = getCurrentGameType(player);
        return new FlightSuppressionState(
                player.m_150110_().f_35936_,
                player.m_150110_().f_35935_,
                gameType == null ? null : gameType.m_46405_());
    }

    @Nullable
    private static FlightSuppressionState readSuppressedFlightMarker(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag persistent = persistentData.m_128469_(SUPPRESSED_FLIGHT_TAG);
        if (!persistent.m_128441_(SUPPRESSED_FLIGHT_MAYFLY_KEY)) {
            return null;
        }
        String gameMode = persistent.m_128441_(SUPPRESSED_FLIGHT_GAME_MODE_KEY)
                ? persistent.m_128461_(SUPPRESSED_FLIGHT_GAME_MODE_KEY)
                : null;
        return new FlightSuppressionState(
                persistent.m_128471_(SUPPRESSED_FLIGHT_MAYFLY_KEY),
                persistent.m_128441_(SUPPRESSED_FLIGHT_FLYING_KEY) && persistent.m_128471_(SUPPRESSED_FLIGHT_FLYING_KEY),
                gameMode == null || gameMode.isEmpty() ? null : gameMode);
    }

    /**
     * update=true always overwrites. update=false writes only when no mayfly key is present, which
     * is the key that marks a marker as existing.
     */
    private static void writeSuppressedFlightMarker(Player player, FlightSuppressionState state, boolean update) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag persistent = persistentData.m_128469_(SUPPRESSED_FLIGHT_TAG);
        if (!update && persistent.m_128441_(SUPPRESSED_FLIGHT_MAYFLY_KEY)) {
            return;
        }
        persistent.m_128379_(SUPPRESSED_FLIGHT_MAYFLY_KEY, state.originalMayfly);
        persistent.m_128379_(SUPPRESSED_FLIGHT_FLYING_KEY, state.originalFlying);
        // A null mode removes the key rather than storing an empty string, so a read yields null
        // again.
        if (state.originalGameMode == null) {
            persistent.m_128473_(SUPPRESSED_FLIGHT_GAME_MODE_KEY);
        } else {
            persistent.m_128359_(SUPPRESSED_FLIGHT_GAME_MODE_KEY, state.originalGameMode);
        }
        persistentData.m_128365_(SUPPRESSED_FLIGHT_TAG, persistent);
    }

    /**
     * Called for a player whose suppression may have lapsed. While any boss still owns the player,
     * flight stays disabled and the marker is only refreshed. Otherwise the in-memory state is
     * dropped and the originals are restored from the persistent marker.
     */
    public static synchronized void restorePendingSuppressedFlight(Player player) {
        if (player == null || player.m_9236_().f_46443_) {
            return;
        }
        MinecraftServer server = player.m_9236_().m_7654_();
        Map<UUID, FlightSuppressionState> serverMap = server == null ? null : FLIGHT_SUPPRESSION_BY_SERVER.get(server);
        FlightSuppressionState state = serverMap == null ? null : serverMap.get(player.m_20148_());
        // 仍被 BOSS 压制时保持禁飞，否则从标记恢复原飞行状态
        if (state != null && !state.owners.isEmpty()) {
            if (hasGameModeChanged(player, state)) {
                state.rebase(player);
                writeSuppressedFlightMarker(player, state, true);
            } else if (!player.m_150110_().f_35936_ && !player.m_150110_().f_35935_) {
                writeSuppressedFlightMarker(player, state, false);
            } else {
                state.rebase(player);
                writeSuppressedFlightMarker(player, state, true);
            }
            enforceSuppressedFlight(player);
            return;
        }
        if (state != null && serverMap != null) {
            serverMap.remove(player.m_20148_());
            removeEmptyFlightStateMap(server, serverMap);
        }
        restoreSuppressedFlightFromMarker(player);
    }

    /**
     * Returns false when no marker exists. The marker keys are always removed, even when the game
     * mode differs and the abilities are left untouched. This keeps a stale marker from being
     * applied after a later mode switch.
     */
    private static boolean restoreSuppressedFlightFromMarker(Player player) {
        FlightSuppressionState state = readSuppressedFlightMarker(player);
        if (state == null) {
            return false;
        }
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag persistent = persistentData.m_128469_(SUPPRESSED_FLIGHT_TAG);
        GameType gameType = getCurrentGameType(player);
        // 游戏模式已改变时不恢复旧的飞行能力
        boolean sameGameMode = state.originalGameMode == null || gameType == null
                || gameType.m_46405_().equals(state.originalGameMode);
        if (sameGameMode) {
            player.m_150110_().f_35936_ = state.originalMayfly;
            player.m_150110_().f_35935_ = state.originalFlying;
        }
        persistent.m_128473_(SUPPRESSED_FLIGHT_MAYFLY_KEY);
        persistent.m_128473_(SUPPRESSED_FLIGHT_FLYING_KEY);
        persistent.m_128473_(SUPPRESSED_FLIGHT_GAME_MODE_KEY);
        persistentData.m_128365_(SUPPRESSED_FLIGHT_TAG, persistent);
        if (sameGameMode) {
            // Abilities are synced to the client only when they were changed.
            player.m_6885_();
        }
        return true;
    }

    private static void discardSuppressedFlightMarker(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag persistent = persistentData.m_128469_(SUPPRESSED_FLIGHT_TAG);
        if (!persistent.m_128441_(SUPPRESSED_FLIGHT_MAYFLY_KEY)) {
            return;
        }
        persistent.m_128473_(SUPPRESSED_FLIGHT_MAYFLY_KEY);
        persistent.m_128473_(SUPPRESSED_FLIGHT_FLYING_KEY);
        persistent.m_128473_(SUPPRESSED_FLIGHT_GAME_MODE_KEY);
        persistentData.m_128365_(SUPPRESSED_FLIGHT_TAG, persistent);
    }

    private static void enforceSuppressedFlight(Player player) {
        if (player.m_150110_().f_35936_ || player.m_150110_().f_35935_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
    }

    /**
     * The result is false when either mode is unknown. An unknown mode never forces a rebase.
     */
    private static boolean hasGameModeChanged(Player player, FlightSuppressionState state) {
        GameType gameType = getCurrentGameType(player);
        return gameType != null && state.originalGameMode != null
                && !gameType.m_46405_().equals(state.originalGameMode);
    }

    @Nullable
    private static GameType getCurrentGameType(Player player) {
        // Only a ServerPlayer has a game-mode manager; for other players the result is null.
        return player instanceof ServerPlayer serverPlayer
                ? serverPlayer.f_8941_.m_9290_()
                : null;
    }
}
