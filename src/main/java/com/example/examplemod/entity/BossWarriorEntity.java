package com.example.examplemod.entity;
import com.example.examplemod.skill.DuESkill;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.capabilities.Capability;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypeTags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BossWarriorEntity extends Monster {
    private static final Logger LOGGER = LoggerFactory.getLogger(BossWarriorEntity.class);

    // === 数据同步 ===
    private static final EntityDataAccessor<Boolean> DATA_SPAWN_ANIMATION_ACTIVE =
            SynchedEntityData.m_135353_(BossWarriorEntity.class, EntityDataSerializers.f_135035_);

    // --- 处决 ---
    private static final float EXECUTION_DAMAGE_PERCENT = 0.10F;

    // --- 第一阶段技能 ---
    private int invulnerableTimer = 0;
    /**
     * A value of -1 means no health has been recorded yet, since a real health reading is never
     * negative.
     */
    private float lastRecordedHealth = -1;
    private int dueStunTolerance = 0;          // 破招容忍值
    private int dueStunDecayTimer = 0;         // 容忍值衰减计时器
    private int dueBreakFreeTimer = 0;         // 破招时伤害免疫计时器

    // --- Boss处决系统 ---
    private static final int BOSS_EXECUTION_COOLDOWN_TICKS = 120;
    private static final int BOSS_EXECUTION_RETRY_COOLDOWN_TICKS = 20;
    private static final double BOSS_EXECUTION_RANGE_PAD = 0.75;
    private static final int BOSS_EXECUTION_GUARD_BREAK_GRACE_TICKS = 30;
    private static final double BOSS_EXECUTION_MAX_DISTANCE = 12.0;
    private static final int BOSS_EXECUTION_LOCK_TICKS = 110;
    private static final double BOSS_COMBAT_TARGET_PAD = 1.8;
    private int bossExecutionCooldown = 0;
    @Nullable
    private LivingEntity bossExecutionGuardBreakTarget = null;
    private int bossExecutionGuardBreakTicks = 0;
    private int bossExecutionLockTicks = 0;

    // --- 天赋6：终焉审判 ---
    private int stunRecoveryImmunityTimer = 0;                        // 破招恢复免疫计时器
    private int awakeningComboHitCount = 0;                           // 天赋6：连击计数
    private int awakeningComboHitTimer = 0;                           // 天赋6：连击计时器
    private int awakeningArmorTimer = 0;                              // 天赋6：护甲计时器
    private int awakeningArmorCooldown = 0;                           // 天赋6：护甲冷却

    // --- 第二阶段技能 ---
    private boolean wasInStunAnimation = false;              // 用于检测进入stun
    private Player cachedDuePlayer = null;
    private int cachedDuePlayerTick = -1;
    private boolean cachedDuePlayerResult = false;

    // --- 狂化 ---
    private boolean isAwakened = false;  // 狂化状态

    // --- 狂化属性 ---
    private static final UUID AWAKEN_SPEED_UUID = UUID.fromString("f7a3e1d2-9b4c-6a85-b3d7-2e8f1c4a9d06");
    private static final UUID AWAKEN_DAMAGE_UUID = UUID.fromString("8c2d5f7a-1e3b-4d96-a7c0-5f8e2b1d3c49");

    // --- 领域扩展 ---
    private int domainCooldown = 0;                    // 领域冷却计时
    /**
     * 12000 ticks at 20 ticks per second is 600 seconds, which is ten minutes.
     */
    private static final int DOMAIN_COOLDOWN_MAX = 12000; // 10分钟
    /**
     * 200 ticks at 20 ticks per second is 10 seconds.
     */
    public static final int DOMAIN_DURATION = 200;       // 领域持续10秒
    private int domainTimer = 0;
    private boolean domainActive = false;
    private boolean domainAvailable = true;
    private static final double DOMAIN_RADIUS = 25.0;
    private static final float DOMAIN_MAX_HEAL = 15000.0F;
    private float domainHealedAmount = 0.0F;

    // --- 虚咲 ---
    private boolean feignDeathActive = false;         // 虚咲状态
    private int feignDeathTimer = 0;                  // 虚咲计时器
    private boolean feignDeathTriggered = false;      // 濒死是否已触发

    // --- 弹幕闪避 ---

    private int projectileDodgeCooldown = 0;
    private int projectileScanTimer = 0;

    // --- 清除火焰范围 ---
    private static final int FIRE_CLEAR_HORIZONTAL_RADIUS = 15;
    private static final int FIRE_CLEAR_VERTICAL_RADIUS = 3;

    // --- 大铡刀 ---
    private boolean scytheGrabTeleported = false;
    private String currentScythePhase = "";  // 当前阶段动画路径
    private boolean scythePhaseApplied = false;  // 阶段老板效果是否已应用
    private int scythePhaseTickCounter = 0;  // 老板效果施加计时器
    private int scytheComboCooldown = 0;  // 大铡刀连招冷却计时器
    private ScytheGrabState scytheGrabState = ScytheGrabState.NONE;
    private UUID scytheGrabTargetId = null;
    private float scytheGrabLockYRot = 0.0F;
    private int scytheGrabIdleTicks = 0;

    private enum ScytheGrabState {
        NONE,
        PRE,
        SECOND_PHASE,
        ENDING
    }

    // --- 天雷矛 ---
    private int thunderSpearCooldown = 0;  // 天雷矛技能冷却

    // --- 卡方块检测 ---
    private int stuckCheckTimer = 0;
    private double lastX = 0, lastY = 0, lastZ = 0;
    private int stuckTicks = 0;

    // --- 空闲技能计时器 ---
    private int idleSkillTimer = 0;
    private static final int SKILL_FOLLOWUP_DELAY_TICKS = 2;
    private static final String EMPTY_ACTION_ANIMATION = "epicfight:empty";
    /**
     * This starts as true because there is no combat state to clear before any target has been
     * found.
     */
    private boolean targetLossCombatStateCleared = true;

    private BossTargetGoal bossTargetGoal;

    // --- Yamato 闪避与追击 ---
    private int yamatoPerfectDodgeCooldown = 0;
    private int yamatoHitPressureTicks = 0;
    private int yamatoHitPressureCount = 0;
    private int yamatoHitPressureEscapeCooldown = 0;
    private boolean yamatoStepChaseActive = false;
    private int yamatoStepChaseSteps = 0;
    private int yamatoStepChaseSide = 1;
    private int yamatoStepChaseDelay = 0;
    private java.util.UUID yamatoStepChaseTargetId = null;
    private double yamatoStepLockedForwardX = 0.0;
    /**
     * The locked forward vector starts at (0, 1), a unit vector along +Z, so it is non-zero before
     * the first lock.
     */
    private double yamatoStepLockedForwardZ = 1.0;
    private int skillOutOfRangeTicks = 0;
    private int skillReengageLockTicks = 0;
    private int skillResumeDelayTicks = 0;
    private boolean skillReengageActive = false;
    @Nullable
    private CECombatBehaviors.Behavior<?> skillResumeBehavior = null;
    @Nullable
    private UUID skillResumeTargetId = null;
    private static final double ATTACK_BEHAVIOR_START_DISTANCE = 4.0;
    private static final double SKILL_REENGAGE_TRIGGER_DISTANCE = 5.0;
    /**
     * The resume distance of 4.75 is slightly below the trigger distance of 5.0. This gap keeps
     * the re-engage state from switching on and off every tick at the edge of range.
     */
    private static final double SKILL_REENGAGE_RESUME_DISTANCE = 4.75;
    private static final int SKILL_REENGAGE_OUT_OF_RANGE_TICKS = 2;
    private static final int SKILL_REENGAGE_RESUME_LOCK_TICKS = 4;
    private static final int SKILL_REENGAGE_RESUME_DELAY_TICKS = 4;
    private static final double YAMATO_STEP_CHASE_TRIGGER_DISTANCE = 4.0;
    private static final double YAMATO_STEP_BACK_DISTANCE = 2.0;
    private static final double YAMATO_STEP_SIDE_OFFSET = 3.5;
    private static final double YAMATO_STEP_ADVANCE_DISTANCE = 7.0;
    private static final double YAMATO_STEP_DIRECT_FINISH_DISTANCE = 7.5;
    /**
     * A dot product below -0.55 counts as behind the target. That is roughly more than 123 degrees
     * away from its facing direction.
     */
    private static final double YAMATO_STEP_BACK_ARC_DOT = -0.55;
    private static final int YAMATO_STEP_MAX_STEPS = 6;
    private static final int YAMATO_STEP_SEGMENT_DELAY_TICKS = 4;
    /**
     * These values are dodge directions and serve as a side sign. -1 means left, 0 means back and
     * 1 means right, which matches yamatoStepChaseSide starting at 1.
     */
    private static final int YAMATO_DODGE_LEFT = -1;
    private static final int YAMATO_DODGE_BACK = 0;
    private static final int YAMATO_DODGE_RIGHT = 1;
    private static final int YAMATO_PERFECT_DODGE_COOLDOWN_TICKS = 22;
    private static final float YAMATO_DUE_DODGE_SUCCESS_CHANCE = 0.30F;
    private static final double YAMATO_PERFECT_DODGE_TRIGGER_DISTANCE = 4.85;
    private static final int YAMATO_HIT_PRESSURE_WINDOW_TICKS = 30;
    private static final int YAMATO_HIT_PRESSURE_ESCAPE_HITS = 3;
    private static final int YAMATO_HIT_PRESSURE_ESCAPE_COOLDOWN_TICKS = 34;
    private static final int YAMATO_HIT_PRESSURE_STUN_IMMUNITY_TICKS = 18;
    private static final double YAMATO_HIT_PRESSURE_TRIGGER_DISTANCE = 5.25;
    private static final double YAMATO_DEFENSIVE_STEP_DISTANCE = 2.65;
    private static final double YAMATO_PRESSURE_ESCAPE_STEP_DISTANCE = 3.45;
    private static final double YAMATO_PRESSURE_SIDE_BACK_BLEND = 0.35;
    private static final String YAMATO_STEP_BACK_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_b";
    private static final String YAMATO_STEP_LEFT_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_l";
    private static final String YAMATO_STEP_RIGHT_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_r";
    private static final String ANTITHEUS_BLACKHOLE_BEHAVIOR = "AntitheusBlackhole";
    private static final int ANTITHEUS_BLACKHOLE_WARMUP_TICKS = 24;
    private static final int ANTITHEUS_BLACKHOLE_DURATION_TICKS = 150;
    private static final double ANTITHEUS_BLACKHOLE_RADIUS = 16.0;
    private static final double ANTITHEUS_BLACKHOLE_VISUAL_RADIUS = 3.0;
    private static final double ANTITHEUS_BLACKHOLE_FORWARD_OFFSET = 3.5;
    private static final float ANTITHEUS_BLACKHOLE_MIN_PULSE_DAMAGE = 9.0F;
    private static final float ANTITHEUS_BLACKHOLE_MIN_FINAL_DAMAGE = 45.0F;
    private static final String SOUL_MURASAMA_HARVEST_PHANTOM_BEHAVIOR = "SoulMurasamaHarvestPhantom";
    private static final String MEEN_CHARGE_ONE_BEHAVIOR = "MeenCharge1";
    private static final String MEEN_CHARGE_ONE_ANIMATION = "efn:biped/nf_meen/nf_meen_charge1";
    private static final String MEEN_FULL_CHARGE_ANIMATION = "efn:biped/nf_meen/nf_meen_charge3";
    private static final List<String> SOUL_MURASAMA_COMBO_ANIMATIONS = List.of(
            MEEN_CHARGE_ONE_ANIMATION,
            "efn:biped/hf_murasama/skill/hf_murasama_xxy_charge",
            "efn:biped/scythe/skill/scythe_harvest",
            MEEN_FULL_CHARGE_ANIMATION);
    private static final float MEEN_CHARGE_STUN_EVENT_TIME = 1.0F;
    private static final double MEEN_CHARGE_STUN_RADIUS = 6.0;
    private static final float MEEN_FULL_CHARGE_STUN_EVENT_TIME = 1.1F;
    private static final double MEEN_FULL_CHARGE_STUN_RADIUS = 6.0;
    private static final int MEEN_AREA_STUN_DURATION_TICKS = 60;
    /**
     * The first-charge trigger allows only its own animation, while the full-charge trigger allows
     * the whole combo list. So the full-charge stun can still fire while the combo moves through
     * the other charge and harvest animations.
     */
    private static final MeenAreaStunTrigger SOUL_MURASAMA_FIRST_CHARGE_STUN_TRIGGER = new MeenAreaStunTrigger(
            MEEN_CHARGE_ONE_ANIMATION,
            MEEN_CHARGE_STUN_EVENT_TIME,
            MEEN_CHARGE_STUN_RADIUS,
            List.of(MEEN_CHARGE_ONE_ANIMATION));
    private static final MeenAreaStunTrigger SOUL_MURASAMA_FULL_CHARGE_STUN_TRIGGER = new MeenAreaStunTrigger(
            MEEN_FULL_CHARGE_ANIMATION,
            MEEN_FULL_CHARGE_STUN_EVENT_TIME,
            MEEN_FULL_CHARGE_STUN_RADIUS,
            SOUL_MURASAMA_COMBO_ANIMATIONS);
    /**
     * These values match SOUL_MURASAMA_FIRST_CHARGE_STUN_TRIGGER: the same animation, event time
     * 1.0, radius 6.0 and permitted list.
     */
    private static final MeenAreaStunTrigger MEEN_CHARGE_ONE_STUN_TRIGGER = new MeenAreaStunTrigger(
            BossWarriorEntity.MEEN_CHARGE_ONE_ANIMATION,
            1.0f,
            6.0,
            List.of(MEEN_CHARGE_ONE_ANIMATION));
    /**
     * The scheduler takes a supplier that draws from this entity's own random source, so each roll
     * happens when it is asked for and not once at construction.
     */
    private final BossSkillScheduler skillScheduler = new BossSkillScheduler(() -> this.f_19796_.m_188500_());
    private final List<ActiveMeenAreaStun> activeMeenAreaStuns = new ArrayList<>();
    /**
     * Starting at Integer.MIN_VALUE means the first real tick never matches, so the attempt budget
     * resets on first use.
     */
    private int skillStartAttemptBudgetTick = Integer.MIN_VALUE;
    private int skillStartAttemptsThisTick = 0;
    private boolean lastSkillExecutionRollbackUnsafe = false;

    private record MeenAreaStunTrigger(String animation, float eventAnimationTime, double radius,
            List<String> permittedAnimations) {}

    private static final class ActiveMeenAreaStun {
        private final MeenAreaStunTrigger trigger;
        private final BossAreaStunTimeline timeline = new BossAreaStunTimeline();

        /**
         * The timeline is armed as soon as the stun is created, so a new entry starts out active.
         */
        private ActiveMeenAreaStun(MeenAreaStunTrigger trigger) {
            this.trigger = trigger;
            this.timeline.arm();
        }
    }

    // --- EpicFight 反射引用 ---
    private static Class<?> epicFightCapClass;
    private static Field capEntityField;
    private static Capability<?> capEntityKey;
    private static Method getAnimatorMethod;
    private static Field animationPlayerField;
    private static Field playingAnimationField;
    private static Method getAnimationMethod;
    private static Method getStunTypeMethod;
    private static Method setStunShieldMethod;
    private static Method getMaxStunShieldMethod;
    private static Method isStunnedMethod;
    private static Field stunTimeField;
    private static Method setStunTimeMethod;
    private static Method resetLivingAnimationsMethod;
    private static Class<?> stunTypeClass;
    private static Object knockdownEnum;
    private static Object neutralizeEnum;
    private static boolean reflectionInitialized = false;

    // --- Combat Evolution 反射引用 ---
    private static boolean ceReflectionInitialized = false;
    private static Class<?> behaviorUtilsClass;
    private static Method getCECombatBehaviorsMethod;
    private static Class<?> ceCombatBehaviorsClass;
    private static Field behaviorRootsField;
    private static Field currentBehaviorField;
    private static Method getRootNameMethod;
    private static Method getBehaviorsMethod;
    private static Method behaviorExecuteMethod;
    private static Field behaviorConditionsField;
    private static Method conditionPredicateMethod;
    private static Method combatBehaviorsTickMethod;
    private static Method getCurrentBehaviorMethod;
    private static Method clearCurrentBehaviorMethod;
    private static Object ceFullStunImmunityEffect;
    private static final String CE_ANIMATION_ATTACK_GOAL_CLASS = "net.shelmarow.combat_evolution.ai.goal.CEAnimationAttackGoal";
    private static final String CE_COMMON_CHASING_GOAL_CLASS = "net.shelmarow.combat_evolution.ai.goal.CommonChasingGoal";
    private Object cachedCECombatBehaviors = null;
    // 连击标记
    private boolean wasInCombo = false;
    private boolean comboJustFinished = false;

    // --- EFN 停止效果 ---
    private static MobEffect efnHorizontalStopEffect;
    private static MobEffect efnVerticalStopEffect;
    // --- 私有技能状态 ---
    private int antitheusBlackholeWarmupTicks = 0;
    private int antitheusBlackholeTicks = 0;
    private double antitheusBlackholeX = 0;
    private double antitheusBlackholeY = 0;
    private double antitheusBlackholeZ = 0;

    // --- 出生动画 ---
    private int spawnAnimationTimer = 0;

    private double spawnCenterX = 0;
    private double spawnCenterY = 0;
    private double spawnCenterZ = 0;

    // --- 伤害上限 ---
    /**
     * 是否绕过伤害上限。
     */
    private boolean bypassDamageCap = false;
    private float damageTakenThisTick = 0.0f;
    /**
     * This is the starting per-tick damage allowance. damageTakenThisTick adds up hits within one
     * tick, tracked through lastDamageTick, where -1 means no hit has been seen yet.
     */
    private float maxDamageThisTick = 3.0f;
    private int lastDamageTick = -1;
    // 缓存：同tick内已识别的Due攻击者
    private int lastDueAttackerTick = -1;
    private java.util.UUID lastDueAttackerUUID = null;
    // 缓存：每tick动画名称
    private String cachedAnimationName = "";
    private int animCacheTick = -1;
    // 缓存：击倒状态缓存
    private boolean cachedKnockdown = false;
    private int knockdownCacheTick = -1;

    private static final String SUPPRESSED_FLIGHT_MAYFLY_KEY = "eosal_suppressed_flight_mayfly";
    private static final String SUPPRESSED_FLIGHT_FLYING_KEY = "eosal_suppressed_flight_flying";
    private static final String SUPPRESSED_FLIGHT_GAME_MODE_KEY = "eosal_suppressed_flight_game_mode";
    /**
     * Both maps are keyed weakly by server, so an entry goes away once its server is no longer
     * referenced. The inner maps are keyed by player UUID.
     */
    private static final Map<MinecraftServer, Map<UUID, FlightSuppressionState>> FLIGHT_SUPPRESSION_BY_SERVER = new WeakHashMap<>();
    private static final Map<MinecraftServer, Map<UUID, GameType>> PENDING_FLIGHT_GAME_MODE_CHANGES = new WeakHashMap<>();
    private final HashSet<UUID> suppressedFlightPlayers = new HashSet<>();

    /**
     * This holds a player's flight and game-mode state from before suppression began. owners is a
     * set of UUIDs, so one record can be shared by several holders and each UUID is counted only
     * once.
     */
    private static final class FlightSuppressionState {
        private boolean originalMayfly;
        private boolean originalFlying;
        @Nullable
        private String originalGameMode;
        private final HashSet<UUID> owners = new HashSet<>();

        private FlightSuppressionState(boolean originalMayfly, boolean originalFlying, @Nullable String originalGameMode) {
            this.originalMayfly = originalMayfly;
            this.originalFlying = originalFlying;
            this.originalGameMode = originalGameMode;
        }

        /**
         * rebase overwrites the saved originals with the player's current mayfly flag, flying flag
         * and game mode. The game mode is null when getCurrentGameType returns null.
         */
        private void rebase(Player player) {
            this.originalMayfly = player.m_150110_().f_35936_;
            this.originalFlying = player.m_150110_().f_35935_;
            GameType currentGameType = BossWarriorEntity.getCurrentGameType(player);
            this.originalGameMode = currentGameType == null ? null : currentGameType.m_46405_();
        }
    }

    private boolean isDuePlayerCached(Player player) {
        if (player == null) return false;
        // 单tick内，对于同一玩家使用缓存结果
        if (this.cachedDuePlayer != player || this.cachedDuePlayerTick != this.f_19797_) {
            this.cachedDuePlayer = player;
            this.cachedDuePlayerTick = this.f_19797_;
            this.cachedDuePlayerResult = DuESkill.playerHasSkill(player);
        }
        return this.cachedDuePlayerResult;
    }

    /**
     * A source counts as coming from a DuE player in three cases: the causing entity is such a
     * player, the direct entity is such a player, or the causing entity is ownable and its owner
     * is such a player. The checks run in that order and the first match wins.
     */
    private boolean checkIsDuePlayer(DamageSource source) {
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player && isDuePlayerCached(player)) return true;
        Entity immediate = source.m_7640_();
        if (immediate instanceof Player immePlayer && isDuePlayerCached(immePlayer)) return true;
        // getOwnerOfEntity is given the causing entity as it is, even when that entity is null. In
        // that case the instanceof check fails and null comes back, and the following line also
        // requires a non-null causing entity before it trusts the owner.
        LivingEntity owner = getOwnerOfEntity(source.m_7639_());
        if (source.m_7639_() != null && owner instanceof Player ownerPlayer && isDuePlayerCached(ownerPlayer)) return true;
        return false;
    }

    /**
     * Both the in-progress and the finished execution tags count as execution damage here.
     * isCEExecutionFinishedDamage below matches only the finished tag.
     */
    private boolean isCEExecutionDamage(DamageSource source) {
        return source.m_269533_(CEDamageTypeTags.EXECUTION)
                || source.m_269533_(CEDamageTypeTags.EXECUTION_FINISHED);
    }

    private boolean isCEExecutionFinishedDamage(DamageSource source) {
        return source.m_269533_(CEDamageTypeTags.EXECUTION_FINISHED);
    }

    /**
     * This returns null when the entity is null, is not ownable, or has an owner that is not a
     * living entity, so callers must handle a null result.
     */
    private LivingEntity getOwnerOfEntity(Entity entity) {
        if (entity instanceof OwnableEntity ownableEntity) {
            var owner = ownableEntity.m_269323_();
            if (owner instanceof LivingEntity livingEntity) {
                return livingEntity;
            }
        }
        return null;
    }

    /**
     * Resetting the tick to -1 forces the next isDuePlayerCached call to recompute, even for the
     * same player on the same tick.
     */
    private void clearDuePlayerCache() {
        this.cachedDuePlayer = null;
        this.cachedDuePlayerTick = -1;
        this.cachedDuePlayerResult = false;
    }

    /**
     * Finishing an execution takes at most the execution damage limit off current health and never
     * drops the boss below 1.0. For example, 40 health and a limit of 25 leaves 15, while 20
     * health and the same limit leaves 1. The health is then recorded again so that later checks
     * against lastRecordedHealth do not count this loss as a new hit.
     */
    private void applyCEExecutionFinishedDamage() {
        float executeCap = getExecutionDamageLimit();
        this.setHealthBypass(Math.max(1.0F, this.m_21223_() - executeCap));
        this.lastRecordedHealth = this.m_21223_();
    }

}
