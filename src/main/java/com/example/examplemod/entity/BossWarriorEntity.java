package com.example.examplemod.entity;
import com.example.examplemod.init.ModEffects;
import com.example.examplemod.skill.DuESkill;
import com.example.examplemod.skill.DueEventHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import net.shelmarow.combat_evolution.ai.util.BehaviorUtils;
import net.shelmarow.combat_evolution.api.event.OnExecutionStartEvent;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypeTags;
import net.shelmarow.combat_evolution.execution.ExecutionHandler;
import net.shelmarow.combat_evolution.execution.ExecutionTask;
import net.shelmarow.combat_evolution.execution.ExecutionTypeManager;
import net.shelmarow.combat_evolution.tickTask.TickTaskManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.damagesource.StunType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 首领战士实体
 * 
 * 特性：
 * - 护盾/豁免系统
 * - 三连击护盾
 * - 领域压制机制
 * - 假死机制
 */
public class BossWarriorEntity extends Monster {
    private static final Logger LOGGER = LoggerFactory.getLogger(BossWarriorEntity.class);

    // === 数据同步 ===
    private static final EntityDataAccessor<Boolean> DATA_SPAWN_ANIMATION_ACTIVE =
            SynchedEntityData.m_135353_(BossWarriorEntity.class, EntityDataSerializers.f_135035_);

    // --- 处决 ---
    private static final float EXECUTION_DAMAGE_PERCENT = 0.10F;

    // --- 第一阶段技能 ---
    // 护盾/豁免状态
    private int invulnerableTimer = 0; // 无敌时间
    /**
     * Negative means no sample yet: enforceDamageCap stores the current health on its first run
     * and caps nothing that tick. Paths that set health on purpose (execution finish, DUE true
     * damage) also overwrite it so the next check does not undo them.
     */
    private float lastRecordedHealth = -1;
    /**
     * Counts DUE hits landing outside the break-free window; the sixth opens a 60-tick break-free
     * window and resets this to zero. It drops by one after every 60 ticks without a new DUE hit,
     * because each hit resets dueStunDecayTimer.
     */
    private int dueStunTolerance = 0;          // 破招容忍值
    private int dueStunDecayTimer = 0;         // 容忍值衰减计时器
    /**
     * While positive, a DUE hit skips the parent hurt logic and has its stun cancelled, and every
     * 10 ticks the tick loop forces an attack attempt so the boss keeps acting instead of staying
     * stunned.
     */
    private int dueBreakFreeTimer = 0;         // 破招时伤害免疫计时器

    // --- Boss处决系统 ---
    private static final int BOSS_EXECUTION_COOLDOWN_TICKS = 120;
    private static final int BOSS_EXECUTION_RETRY_COOLDOWN_TICKS = 20;
    private static final double BOSS_EXECUTION_RANGE_PAD = 0.75;
    private static final int BOSS_EXECUTION_GUARD_BREAK_GRACE_TICKS = 30;
    private static final double BOSS_EXECUTION_MAX_DISTANCE = 12.0;
    private static final int BOSS_EXECUTION_LOCK_TICKS = 110;
    private static final double BOSS_COMBAT_TARGET_PAD = 1.8;
    /**
     * Set to 120 after an execution starts and to 20 after a failed start attempt, then counted
     * down once per server tick; tryStartBossExecution does nothing while it is positive.
     */
    private int bossExecutionCooldown = 0;
    @Nullable
    private LivingEntity bossExecutionGuardBreakTarget = null;
    private int bossExecutionGuardBreakTicks = 0;
    /**
     * While positive, isBossExecutionLocked is true and the tick loop only runs
     * tickBossExecutionLock, which keeps clearing CE behaviors and stopping movement.
     */
    private int bossExecutionLockTicks = 0;

    // --- 天赋6：终焉审判 ---
    // 硬直免疫机制
    private int stunRecoveryImmunityTimer = 0; // 硬直后免疫动画触发时间
    /**
     * Hits counted while awakeningArmorCooldown is zero; three inside the 40-tick
     * awakeningComboHitTimer window give 200 ticks of armor and 100 ticks of cooldown. Because the
     * cooldown is shorter than the armor, counting resumes while the armor still has about 100
     * ticks left, and a fresh set of three hits restarts it at 200.
     */
    private int awakeningComboHitCount = 0;                           // 天赋6：连击计数
    private int awakeningComboHitTimer = 0;                           // 天赋6：连击计时器
    private int awakeningArmorTimer = 0;                              // 天赋6：护甲计时器
    private int awakeningArmorCooldown = 0;                           // 天赋6：护甲冷却

    // --- 第二阶段技能 ---
    private boolean wasInStunAnimation = false;              // 用于检测进入stun
    /**
     * One-entry cache of the last DuESkill.playerHasSkill lookup: the player, the tick it was
     * taken on, and the result. It is also wiped every 200 ticks by the tick loop.
     */
    private Player cachedDuePlayer = null;
    private int cachedDuePlayerTick = -1;
    private boolean cachedDuePlayerResult = false;

    // --- 狂化 ---
    private boolean isAwakened = false;  // 狂化状态

    // --- 狂化属性 ---
    private static final UUID AWAKEN_SPEED_UUID = UUID.fromString("f7a3e1d2-9b4c-6a85-b3d7-2e8f1c4a9d06");
    /**
     * Fixed modifier IDs let applyAwakenAttributeModifiers look an existing modifier up before
     * adding it, so the method can run every tick and still add each modifier once.
     */
    private static final UUID AWAKEN_DAMAGE_UUID = UUID.fromString("8c2d5f7a-1e3b-4d96-a7c0-5f8e2b1d3c49");

    // --- 领域扩展 ---
    // 领域压制机制
    private int domainCooldown = 0; // 领域冷却（12000 ticks = 10分钟）
    /**
     * 12000 ticks; deactivateDomain loads this into domainCooldown, and checkDomainExpansion
     * counts it down only while the domain is neither active nor available.
     */
    private static final int DOMAIN_COOLDOWN_MAX = 12000; // 10分钟
    public static final int DOMAIN_DURATION = 200;       // 领域持续10秒
    /**
     * Counts up from 0 each server tick while the domain is active; deactivateDomain runs when it
     * reaches DOMAIN_DURATION, so tickDomainEffects runs 200 times per activation.
     */
    private int domainTimer = 0; // 领域持续时间
    private boolean domainActive = false; // 领域是否激活
    /**
     * Starts true so the first drop to half health activates the domain at once; activateDomain
     * clears it and the cooldown sets it back.
     */
    private boolean domainAvailable = true;
    private static final double DOMAIN_RADIUS = 25.0;
    /**
     * Total healing one activation may draw through consumeDomainHealBudget, from both the fixed
     * per-tick heal and the damage dealt; domainHealedAmount tracks the amount used and is reset
     * on activation and deactivation.
     */
    private static final float DOMAIN_MAX_HEAL = 15000.0F;
    private float domainHealedAmount = 0.0F; // 已回复的血量

    // --- 虚咲 ---
    // 假死机制
    private boolean feignDeathActive = false; // 是否正在假死
    private int feignDeathTimer = 0;                  // 虚咲计时器
    /**
     * One-shot latch: once the 80-tick knockdown countdown completes, checkFeignDeath returns at
     * once for the rest of the entity's life, and the flag is saved so a reload does not re-arm
     * it.
     */
    private boolean feignDeathTriggered = false;      // 濒死是否已触发

    // --- 弹幕闪避 ---

    // Projectile dodge cooldown
    private int projectileDodgeCooldown = 0;
    /**
     * tickProjectileDetection increments this and only scans on every third call, resetting it to
     * zero when it does.
     */
    private int projectileScanTimer = 0;

    // --- 清除火焰范围 ---
    private static final int FIRE_CLEAR_HORIZONTAL_RADIUS = 15;
    /**
     * With the horizontal radius of 15 this makes clearNearbyFire check a 31 by 7 by 31 box, 6727
     * block positions, each time it runs.
     */
    private static final int FIRE_CLEAR_VERTICAL_RADIUS = 3;

    // --- 大铡刀 ---
    /** Whether teleport has already happened this grab. */
    private boolean scytheGrabTeleported = false;
    /** Currently active scythe grab animation phase. */
    private String currentScythePhase = "";
    /** Whether scythe phase attack has been applied this phase. */
    private boolean scythePhaseApplied = false;
    /** Scythe phase tick counter (for animation-sync damage). */
    private int scythePhaseTickCounter = 0;
    /** Cooldown ticks before next scythe grab can trigger. */
    private int scytheComboCooldown = 0;
    /**
     * NONE becomes PRE when a pre or base grab animation appears, SECOND_PHASE when drain or
     * behead appears, and ENDING when no grab phase is seen after SECOND_PHASE. Every non-NONE
     * state returns to NONE after a run of tick with no phase: 60 ticks for PRE, 40 for
     * SECOND_PHASE, 30 for ENDING.
     */
    private ScytheGrabState scytheGrabState = ScytheGrabState.NONE;
    /**
     * UUID of the entity being held; resolved through the server level every tick so a despawned
     * or dead target resets the grab.
     */
    private UUID scytheGrabTargetId = null;
    /**
     * Yaw the boss is pinned to during the grab; the held target is placed 1.5 blocks along this
     * yaw and turned to face the opposite way.
     */
    private float scytheGrabLockYRot = 0.0F;
    /**
     * Counts consecutive ticks with no grab phase; any tick with a phase sets it back to zero.
     */
    private int scytheGrabIdleTicks = 0;

    /**
     * Stages of the scythe grab tracked by tickScytheGrabTeleport; saved by name and read back
     * with valueOf, falling back to NONE on an unknown name.
     */
    private enum ScytheGrabState {
        NONE,
        PRE,
        SECOND_PHASE,
        ENDING
    }

    // --- 天雷矛 ---
    private int thunderSpearCooldown = 0;  // 天雷矛技能冷却

    // --- 卡方块检测 ---
    // Stuck detection
    private int stuckCheckTimer = 0;
    /**
     * Position sampled every 10 ticks by checkStuckAndEscape; movement is measured against this
     * sample.
     */
    private double lastX = 0, lastY = 0, lastZ = 0;
    /**
     * Consecutive 10-tick samples where the boss moved less than 0.3 blocks while more than 3
     * blocks from its target; four in a row (40 ticks) call tryEscapeStuck.
     */
    private int stuckSamples = 0;

    // --- 空闲技能计时器 ---
    // 待机技能计时器
    private int idleSkillTimer = 0;
    /**
     * Ticks the boss may stand idle with a live target and no CE behavior before the tick loop
     * forces a skill attempt.
     */
    private static final int SKILL_FOLLOWUP_DELAY_TICKS = 2;
    /**
     * Played by stopCurrentActionAnimation to replace the current action;
     * isBlockingEpicFightAnimationName treats any name containing ":empty" as non-blocking.
     */
    private static final String EMPTY_ACTION_ANIMATION = "epicfight:empty";
    /**
     * Starts true so no cleanup runs before a first target is found; tickCombatTargetState clears
     * it while a target exists and sets it once the loss cleanup has run.
     */
    private boolean targetLossCombatStateCleared = true;

    /**
     * Created in the goal-registration override; target clearing and forced rescans go through it
     * when present, with the plain target setter as fallback.
     */
    private BossTargetGoal bossTargetGoal;

    // --- Yamato 闪避与追击 ---
    private int yamatoPerfectDodgeCooldown = 0;
    private int yamatoHitPressureTicks = 0;
    /**
     * Hits from a close, visible living attacker counted inside a 30-tick window; the window is
     * refreshed on every such hit, and the count resets when the window runs out.
     */
    private int yamatoHitPressureCount = 0;
    private int yamatoHitPressureEscapeCooldown = 0;
    private boolean yamatoStepChaseActive = false;
    private int yamatoStepChaseSteps = 0;
    /**
     * Side of the next chase step, +1 or -1; it picks the right or left step animation and the
     * side offset, and flips after every intermediate step.
     */
    private int yamatoStepChaseSide = 1;
    private int yamatoStepChaseDelay = 0;
    private java.util.UUID yamatoStepChaseTargetId = null;
    /**
     * Horizontal forward vector of the chased target, re-read before every step; (0, 1) is the
     * default and also what cancelYamatoStepChase restores.
     */
    private double yamatoStepLockedForwardX = 0.0;
    private double yamatoStepLockedForwardZ = 1.0;
    /**
     * Consecutive ticks a multi-part skill has had its target farther than
     * SKILL_REENGAGE_TRIGGER_DISTANCE; two in a row start a re-engage.
     */
    private int skillOutOfRangeTicks = 0;
    /**
     * Set to 4 after an interrupted skill resumes; tickSkillRangeInterrupt does not interrupt
     * again while it is positive, so a skill that has just resumed is not cut off at once.
     */
    private int skillReengageLockTicks = 0;
    /**
     * Ticks the boss waits in place, facing the target, after a re-engage chase finishes and
     * before it resumes the stored skill.
     */
    private int skillResumeDelayTicks = 0;
    /**
     * True from the moment a skill is interrupted for range until it resumes or is abandoned;
     * while set, the tick loop skips CE behavior ticking, the black hole and execution attempts.
     */
    private boolean skillReengageActive = false;
    /**
     * 技能中断后待恢复的行为与目标。
     */
    @Nullable
    private CECombatBehaviors.Behavior<?> skillResumeBehavior;
    /**
     * Re-engage is abandoned if the current target's UUID no longer matches this one.
     */
    @Nullable
    private UUID skillResumeTargetId = null;
    /**
     * Skills start only when the target is strictly closer than 4 blocks; at 4.0 or more,
     * forceExecuteAttackBehavior and the step finisher do nothing.
     */
    private static final double ATTACK_BEHAVIOR_START_DISTANCE = 4.0;
    private static final double SKILL_REENGAGE_TRIGGER_DISTANCE = 5.0;
    /**
     * Slightly below the 5.0 trigger distance, so a target near the edge does not flip between
     * interrupting and resuming on alternate ticks.
     */
    private static final double SKILL_REENGAGE_RESUME_DISTANCE = 4.75;
    private static final int SKILL_REENGAGE_OUT_OF_RANGE_TICKS = 2;
    private static final int SKILL_REENGAGE_RESUME_LOCK_TICKS = 4;
    private static final int SKILL_REENGAGE_RESUME_DELAY_TICKS = 4;
    private static final double YAMATO_STEP_CHASE_TRIGGER_DISTANCE = 4.0;
    private static final double YAMATO_STEP_BACK_DISTANCE = 2.0;
    private static final double YAMATO_STEP_SIDE_OFFSET = 3.5;
    private static final double YAMATO_STEP_ADVANCE_DISTANCE = 7.0;
    /**
     * Larger than the 7-block advance, so once the back point is within 7.5 blocks the chase ends
     * with one final step straight to it instead of another intermediate hop.
     */
    private static final double YAMATO_STEP_DIRECT_FINISH_DISTANCE = 7.5;
    /**
     * The boss counts as behind the target when the dot product of the direction from target to
     * boss and the target's forward vector is at most -0.55, that is within about 56.6 degrees of
     * directly behind.
     */
    private static final double YAMATO_STEP_BACK_ARC_DOT = -0.55;
    private static final int YAMATO_STEP_MAX_STEPS = 6;
    private static final int YAMATO_STEP_SEGMENT_DELAY_TICKS = 4;
    /**
     * Direction codes for defensive steps; the back code is 0 and left and right are opposite
     * signs, matching the side sign used by the chase.
     */
    private static final int YAMATO_DODGE_LEFT = -1;
    private static final int YAMATO_DODGE_BACK = 0;
    private static final int YAMATO_DODGE_RIGHT = 1;
    private static final int YAMATO_PERFECT_DODGE_COOLDOWN_TICKS = 22;
    /**
     * A DUE hit allows the pressure escape and the perfect dodge only when a float roll comes in
     * under 0.30; non-DUE hits always allow them.
     */
    private static final float YAMATO_DUE_DODGE_SUCCESS_CHANCE = 0.30F;
    private static final double YAMATO_PERFECT_DODGE_TRIGGER_DISTANCE = 4.85;
    private static final int YAMATO_HIT_PRESSURE_WINDOW_TICKS = 30;
    private static final int YAMATO_HIT_PRESSURE_ESCAPE_HITS = 3;
    private static final int YAMATO_HIT_PRESSURE_ESCAPE_COOLDOWN_TICKS = 34;
    private static final int YAMATO_HIT_PRESSURE_STUN_IMMUNITY_TICKS = 18;
    private static final double YAMATO_HIT_PRESSURE_TRIGGER_DISTANCE = 5.25;
    private static final double YAMATO_DEFENSIVE_STEP_DISTANCE = 2.65;
    private static final double YAMATO_PRESSURE_ESCAPE_STEP_DISTANCE = 3.45;
    /**
     * During a pressure escape, a left or right step direction gets 0.35 of the backward vector
     * added before normalising, so the step angles about 19 degrees back from straight sideways.
     */
    private static final double YAMATO_PRESSURE_SIDE_BACK_BLEND = 0.35;
    private static final String YAMATO_STEP_BACK_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_b";
    private static final String YAMATO_STEP_LEFT_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_l";
    private static final String YAMATO_STEP_RIGHT_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_r";
    private static final String ANTITHEUS_BLACKHOLE_BEHAVIOR = "AntitheusBlackhole";
    /**
     * Ticks between a verified AntitheusBlackhole start and the black hole appearing;
     * tickAntitheusBlackhole counts it down and calls startAntitheusBlackhole when it reaches
     * zero.
     */
    private static final int ANTITHEUS_BLACKHOLE_WARMUP_TICKS = 24;
    /**
     * The counter is decremented before use, so pull ticks see 149 down to 0; damage pulses land
     * when it is a multiple of 10, 15 pulses in all, and the final burst runs on the tick it
     * reaches 0.
     */
    private static final int ANTITHEUS_BLACKHOLE_DURATION_TICKS = 150;
    private static final double ANTITHEUS_BLACKHOLE_RADIUS = 16.0;
    private static final double ANTITHEUS_BLACKHOLE_VISUAL_RADIUS = 3.0;
    private static final double ANTITHEUS_BLACKHOLE_FORWARD_OFFSET = 3.5;
    /**
     * Floor for each pulse; the pulse deals the larger of this and 0.65 times the attack
     * attribute, 16.25 at the base attack of 25.
     */
    private static final float ANTITHEUS_BLACKHOLE_MIN_PULSE_DAMAGE = 9.0F;
    /**
     * Floor for the final burst; the burst deals the larger of this and 2.2 times the attack
     * attribute, 55 at base attack and 88 once the awakening modifier lifts attack to 40.
     */
    private static final float ANTITHEUS_BLACKHOLE_MIN_FINAL_DAMAGE = 45.0F;
    private static final String SOUL_MURASAMA_HARVEST_PHANTOM_BEHAVIOR = "SoulMurasamaHarvestPhantom";
    private static final String MEEN_CHARGE_ONE_BEHAVIOR = "MeenCharge1";
    private static final String MEEN_CHARGE_ONE_ANIMATION = "efn:biped/nf_meen/nf_meen_charge1";
    private static final String MEEN_FULL_CHARGE_ANIMATION = "efn:biped/nf_meen/nf_meen_charge3";
    /**
     * Animations that still count as the combo for the full-charge trigger, so a hold armed at the
     * start of the harvest phantom combo can stay armed while the intermediate animations play.
     */
    private static final List<String> SOUL_MURASAMA_COMBO_ANIMATIONS = List.of(
            MEEN_CHARGE_ONE_ANIMATION,
            "efn:biped/hf_murasama/skill/hf_murasama_xxy_charge",
            "efn:biped/scythe/skill/scythe_harvest",
            MEEN_FULL_CHARGE_ANIMATION);
    /**
     * Animation-time values handed to the area-stun timeline as the event time of each trigger.
     */
    private static final float MEEN_CHARGE_STUN_EVENT_TIME = 1.0F;
    private static final double MEEN_CHARGE_STUN_RADIUS = 6.0;
    private static final float MEEN_FULL_CHARGE_STUN_EVENT_TIME = 1.1F;
    private static final double MEEN_FULL_CHARGE_STUN_RADIUS = 6.0;
    /**
     * Duration of the SOUL_MURASAMA_HOLD effect that applyMeenAreaStun gives each entity in range.
     */
    private static final int MEEN_AREA_STUN_DURATION_TICKS = 60;
    /**
     * Armed together with the full-charge trigger when the SoulMurasamaHarvestPhantom behavior
     * starts; its permitted list holds only its own animation.
     */
    private static final MeenAreaStunTrigger SOUL_MURASAMA_FIRST_CHARGE_STUN_TRIGGER = new MeenAreaStunTrigger(
            MEEN_CHARGE_ONE_ANIMATION,
            MEEN_CHARGE_STUN_EVENT_TIME,
            MEEN_CHARGE_STUN_RADIUS,
            List.of(MEEN_CHARGE_ONE_ANIMATION));
    /**
     * Second trigger for the harvest phantom combo; it fires on the final charge animation and
     * accepts the whole combo list as permitted.
     */
    private static final MeenAreaStunTrigger SOUL_MURASAMA_FULL_CHARGE_STUN_TRIGGER = new MeenAreaStunTrigger(
            MEEN_FULL_CHARGE_ANIMATION,
            MEEN_FULL_CHARGE_STUN_EVENT_TIME,
            MEEN_FULL_CHARGE_STUN_RADIUS,
            SOUL_MURASAMA_COMBO_ANIMATIONS);
    /**
     * Armed alone when the MeenCharge1 behavior starts; it carries the same animation, time and
     * radius as the first harvest phantom trigger.
     */
    private static final MeenAreaStunTrigger MEEN_CHARGE_ONE_STUN_TRIGGER = new MeenAreaStunTrigger(
            BossWarriorEntity.MEEN_CHARGE_ONE_ANIMATION,
            MEEN_CHARGE_STUN_EVENT_TIME,
            MEEN_CHARGE_STUN_RADIUS,
            List.of(MEEN_CHARGE_ONE_ANIMATION));
    /**
     * Draws its randomness from the entity's own random source through the supplied lambda.
     */
    private final BossSkillScheduler skillScheduler = new BossSkillScheduler(() -> this.f_19796_.m_188500_());
    /**
     * Pending area holds; filled by armMeenAreaStuns, drained by tickMeenAreaStuns when a trigger
     * fires or its timeline disarms.
     */
    private final List<ActiveMeenAreaStun> activeMeenAreaStuns = new ArrayList<>();
    /**
     * Tick the attempt budget belongs to; the MIN_VALUE start never equals a real tick, so the
     * first call of tryExecuteScheduledSkill always resets the count.
     */
    private int skillStartAttemptBudgetTick = Integer.MIN_VALUE;
    /**
     * Skill start attempts made on the current tick across all callers; tryExecuteScheduledSkill
     * stops at 3.
     */
    private int skillStartAttemptsThisTick = 0;
    /** Set when the last skill execution could not restore the previous CE behavior. */
    private boolean lastSkillExecutionRollbackUnsafe = false;

    /**
     * One area-hold event: the animation to watch, the animation time at which it fires, the
     * radius around the boss, and the animations during which it may stay armed.
     */
    private record MeenAreaStunTrigger(String animation, float eventAnimationTime, double radius,
            List<String> permittedAnimations) {}

    /**
     * Pairs a trigger with its own BossAreaStunTimeline, so several triggers armed together each
     * keep separate progress; the constructor arms the timeline at once.
     */
    private static final class ActiveMeenAreaStun {
        private final MeenAreaStunTrigger trigger;
        private final BossAreaStunTimeline timeline = new BossAreaStunTimeline();

        private ActiveMeenAreaStun(MeenAreaStunTrigger trigger) {
            this.trigger = trigger;
            timeline.arm();
        }
    }

    // --- EpicFight 反射引用 ---
    private static Class<?> epicFightCapClass;
    /**
     * The Epic Fight reflection handles are static, so all instances share them; initReflection
     * fills them once and each may stay null where the looked-up member is absent.
     */
    private static Field capEntityField;
    private static Capability<?> capEntityKey;
    private static Method getAnimatorMethod;
    /**
     * Three alternative ways to read the current animation: animationPlayerField (public or
     * declared), playingAnimationField as a fallback, and getAnimationMethod on the player object.
     */
    private static Field animationPlayerField;
    private static Field playingAnimationField;
    private static Method getAnimationMethod;
    private static Method getStunTypeMethod;
    private static Method setStunShieldMethod;
    private static Method getMaxStunShieldMethod;
    private static Method isStunnedMethod;
    /**
     * Either setStunTimeMethod or stunTimeField is used by forceCancelStunAnimation to zero the
     * stun time; when both are missing that step is skipped.
     */
    private static Field stunTimeField;
    private static Method setStunTimeMethod;
    private static Method resetLivingAnimationsMethod;
    private static Class<?> stunTypeClass;
    private static Object knockdownEnum;
    private static Object neutralizeEnum;
    /**
     * Set only when the whole Epic Fight block succeeds; after a failure every later call tries
     * the full lookup again.
     */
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
    /**
     * Resolved from the CE effect holder when it is a Supplier; stays null otherwise, and every
     * use checks that it is a MobEffect first.
     */
    private static Object ceFullStunImmunityEffect;
    private static final String CE_ANIMATION_ATTACK_GOAL_CLASS = "net.shelmarow.combat_evolution.ai.goal.CEAnimationAttackGoal";
    private static final String CE_COMMON_CHASING_GOAL_CLASS = "net.shelmarow.combat_evolution.ai.goal.CommonChasingGoal";
    /**
     * Per-instance CE combat behaviors object; filled lazily and replaced by takeOverCECombatAI
     * whenever CE hands back a different object, which also resets the combo flags.
     */
    private Object cachedCECombatBehaviors = null;
    // 连击标记
    private boolean wasInCombo = false;
    // 连招刚结束标记
    private boolean comboJustFinished = false;

    // --- EFN 停止效果 ---
    private static MobEffect efnHorizontalStopEffect;
    /**
     * Null unless the EFN registry class and fields resolve; m_7301_ rejects both stop effects
     * when they are known.
     */
    private static MobEffect efnVerticalStopEffect;
    // --- 私有技能状态 ---
    private int antitheusBlackholeWarmupTicks = 0;
    /**
     * Ticks left for the active black hole; zero means none is active.
     */
    private int antitheusBlackholeTicks = 0;
    /**
     * Black hole centre, fixed when it starts: 3.5 blocks ahead of the boss horizontally and 1.6
     * blocks above its feet.
     */
    private double antitheusBlackholeX = 0;
    private double antitheusBlackholeY = 0;
    private double antitheusBlackholeZ = 0;

    // --- 出生动画 ---
    private int spawnAnimationTimer = 0;

    /**
     * Position captured on the first spawn-animation tick; all spawn particles are centred here
     * even if the boss moves.
     */
    private double spawnCenterX = 0;
    private double spawnCenterY = 0;
    private double spawnCenterZ = 0;

    // --- 伤害上限 ---
    /**
     * 是否绕过伤害上限。
     */
    private boolean bypassDamageCap = false;
    /**
     * Health lost so far in the current tick through the capped health setter.
     */
    private float damageTakenThisTick = 0.0f;
    /**
     * Per-tick loss budget: 3 normally, or the DUE limit of 500 to 1000 when a DUE player is
     * involved. The setter recomputes it on the first loss of each tick and the hurt override
     * overwrites it on every DUE hit.
     */
    private float maxDamageThisTick = 3.0f;
    /**
     * Tick on which the budget was last reset; a different tick in the setter starts a fresh
     * budget.
     */
    private int lastDamageTick = -1; // 上次受击的tick
    // 缓存：同tick内已识别的Due攻击者
    private int lastDueAttackerTick = -1;
    /**
     * Used by getDueHurtLimit to find the last DUE attacker again and read its seal bonus.
     */
    private UUID lastDueAttackerUUID = null; // 上次DUE攻击的玩家UUID
    // 缓存：每tick动画名称
    private String cachedAnimationName = "";
    /**
     * Tick the cached name belongs to; -1 forces the next getCachedAnimationName call to read the
     * animation again.
     */
    private int animCacheTick = -1;
    // 缓存：击倒状态缓存
    private boolean cachedKnockdown = false;
    /**
     * Tick the cached knockdown result belongs to; isKnockdownStateCached checks the stun type at
     * most once per tick.
     */
    private int knockdownCacheTick = -1;

    /**
     * Keys inside the player's persistent sub-compound that hold the flight flags and game mode
     * captured before suppression.
     */
    private static final String SUPPRESSED_FLIGHT_MAYFLY_KEY = "eosal_suppressed_flight_mayfly";
    private static final String SUPPRESSED_FLIGHT_FLYING_KEY = "eosal_suppressed_flight_flying";
    private static final String SUPPRESSED_FLIGHT_GAME_MODE_KEY = "eosal_suppressed_flight_game_mode";
    /**
     * Static and shared by all bosses: per server, the suppression state of each player by UUID. A
     * WeakHashMap is used, so an entry does not by itself keep a server object reachable.
     */
    private static final Map<MinecraftServer, Map<UUID, FlightSuppressionState>> FLIGHT_SUPPRESSION_BY_SERVER = new WeakHashMap<>();
    /**
     * Players whose game mode change has been announced but not yet processed; suppression is not
     * enforced for them until tickFlightSuppression handles the change.
     */
    private static final Map<MinecraftServer, Map<UUID, GameType>> PENDING_FLIGHT_GAME_MODE_CHANGES = new WeakHashMap<>();
    /**
     * Players this boss currently counts as an owner of; used to release ownership when they leave
     * range or the boss is removed.
     */
    private final HashSet<UUID> suppressedFlightPlayers = new HashSet<>();

    /**
     * Flight state captured before suppression, plus the set of boss UUIDs holding it; the player
     * stays grounded while the set is non-empty.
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
         * Re-captures the player's current flight flags and game mode as the new baseline to
         * restore; used when the game mode changed or flight was granted again while suppressed.
         */
        private void rebase(Player player) {
            this.originalMayfly = player.m_150110_().f_35936_;
            this.originalFlying = player.m_150110_().f_35935_;
            GameType currentGameType = BossWarriorEntity.getCurrentGameType(player);
            this.originalGameMode = currentGameType == null ? null : currentGameType.m_46405_();
        }
    }

    /**
     * isBossExecutionTargetInRange uses the larger of this and EXECUTION_ENTITY_REACH, so the
     * effective execution range is 12 blocks.
     */
    private static final double EXECUTION_POS_THRESHOLD = 4.75D;
    private static final double EXECUTION_ENTITY_REACH = 12.0D;
    /**
     * Added to the follow-range attribute in isValidBossCombatTarget: with the 128 default the
     * accepted distance is 129.8 blocks.
     */
    private static final double EXECUTION_ENTITY_REACH_BUFFER = 1.8D;
    private static final int EXECUTION_GUARD_BREAK_MEMORY_TICKS = 30;
    /**
     * Cooldown after a failed execution start, short so the boss can try again one second later.
     */
    private static final int EXECUTION_COOLDOWN_TICKS = 20;
    private static final int EXECUTION_SUCCESS_COOLDOWN_TICKS = 120;
    /**
     * Lock length after a started execution; loaded into bossExecutionLockTicks.
     */
    private static final int EXECUTION_LOCK_TICKS = 110;
    /**
     * suppressNearbyFlight inflates the bounding box by this on every side, so the check is a box,
     * not a sphere.
     */
    private static final double FLIGHT_SUPPRESS_RANGE = 48.0D;
    /**
     * Flight suppression runs on ticks that are multiples of 40, about every two seconds.
     */
    private static final int FLIGHT_SUPPRESS_INTERVAL = 40;
    /**
     * Name of the sub-compound in the player's persistent data that holds the suppression marker.
     */
    private static final String SUPPRESSED_FLIGHT_TAG = "PlayerPersisted";

    /**
     * Returns false for null. Within one tick, repeated checks of the same player reuse the stored
     * result; a different player or a new tick performs a fresh lookup and replaces the single
     * entry.
     */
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
     * Counts a hit as DUE when the causing entity, the direct entity, or the owner of an ownable
     * causing entity is a player with the skill, checked in that order.
     */
    private boolean checkIsDuePlayer(DamageSource source) {
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player && isDuePlayerCached(player)) return true;
        Entity immediate = source.m_7640_();
        if (immediate instanceof Player immediatePlayer && isDuePlayerCached(immediatePlayer)) return true;
        LivingEntity owner = getOwnerOfEntity(source.m_7639_());
        if (source.m_7639_() != null && owner instanceof Player ownerPlayer && isDuePlayerCached(ownerPlayer)) return true;
        return false;
    }

    /**
     * True for either Combat Evolution execution damage tag; the hurt and actual-hurt overrides
     * skip normal handling for both.
     */
    private boolean isCEExecutionDamage(DamageSource source) {
        return source.m_269533_(CEDamageTypeTags.EXECUTION)
                || source.m_269533_(CEDamageTypeTags.EXECUTION_FINISHED);
    }

    private boolean isCEExecutionFinishedDamage(DamageSource source) {
        return source.m_269533_(CEDamageTypeTags.EXECUTION_FINISHED);
    }

    /**
     * Returns the owner only when the entity is ownable and its owner is a living entity; null
     * input fails the instanceof check and returns null.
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
     * Forces the next isDuePlayerCached call to look the player up again; the tick loop calls this
     * every 200 ticks.
     */
    private void clearDuePlayerCache() {
        this.cachedDuePlayer = null;
        this.cachedDuePlayerTick = -1;
        this.cachedDuePlayerResult = false;
    }

    /**
     * Removes 10% of max health, but never below 1: with a max health of 100000 the cap is 10000,
     * so 40000 becomes 30000 and 5000 becomes 1, meaning an execution alone never kills the boss.
     */
    private void applyCEExecutionFinishedDamage() {
        float executeCap = getExecutionDamageLimit();
        this.setHealthBypass(Math.max(1.0F, this.m_21223_() - executeCap));
        this.lastRecordedHealth = this.m_21223_();
    }

    /**
     * Resolves the Epic Fight handles, then the optional EFN stop effects, then the CE handles. It
     * is synchronized and static, so the first call from any instance does the work, and it
     * returns at once after a fully successful Epic Fight lookup.
     */
    private static synchronized void initReflection() {
        if (reflectionInitialized) {
            return;
        }
        try {
            epicFightCapClass = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            capEntityField = epicFightCapClass.getField("CAPABILITY_ENTITY");
            // The capability key is read from the public static field; getEntityPatch returns null
            // while it is unset.
            capEntityKey = (Capability<?>) capEntityField.get(null);

            Class<?> livingPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            getAnimatorMethod = livingPatchClass.getMethod("getAnimator");

            // getStunType may not exist
            try {
                // Optional: when absent, getStunTypeValue returns null and the knockdown,
                // neutralize and feign-death checks relying on it stay false.
                getStunTypeMethod = livingPatchClass.getMethod("getStunType");
            } catch (NoSuchMethodException e) {
                getStunTypeMethod = null;
            }

            Class<?> animatorClass = Class.forName("yesman.epicfight.api.animation.ServerAnimator");
            Class<?> animationPlayerClass = Class.forName("yesman.epicfight.api.animation.AnimationPlayer");
            // Initialization fails when AssetAccessor is absent
            Class.forName("yesman.epicfight.api.asset.AssetAccessor");

            try {
                // Tries the public field, then the declared field made accessible, then a declared
                // playingAnimation field; if all are missing, getCurrentAnimationName returns an
                // empty name.
                animationPlayerField = animatorClass.getField("animationPlayer");
            } catch (NoSuchFieldException ignored) {
                try {
                    animationPlayerField = animatorClass.getDeclaredField("animationPlayer");
                    animationPlayerField.setAccessible(true);
                } catch (NoSuchFieldException ignored2) {
                    try {
                        playingAnimationField = animatorClass.getDeclaredField("playingAnimation");
                        playingAnimationField.setAccessible(true);
                    } catch (NoSuchFieldException ignored3) {
                        LOGGER.debug("Epic Fight ServerAnimator animation field was not found; falling back to method-based animation lookup.");
                    }
                }
            }
            try {
                getAnimationMethod = animationPlayerClass.getMethod("getAnimation");
            } catch (NoSuchMethodException e) {
                getAnimationMethod = null;
            }

            stunTypeClass = Class.forName("yesman.epicfight.world.damagesource.StunType");
            // Raw Enum.valueOf on the reflectively loaded class; both constants are compared by
            // identity with the stun type read from the patch.
            knockdownEnum = Enum.valueOf((Class) stunTypeClass, "KNOCKDOWN");
            neutralizeEnum = Enum.valueOf((Class) stunTypeClass, "NEUTRALIZE");

            Class<?> hurtablePatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch");
            setStunShieldMethod = hurtablePatchClass.getMethod("setStunShield", float.class);
            getMaxStunShieldMethod = livingPatchClass.getMethod("getMaxStunShield");
            isStunnedMethod = hurtablePatchClass.getMethod("isStunned");
            // These methods/fields may not exist
            try { setStunTimeMethod = hurtablePatchClass.getMethod("setStunTime", int.class); } catch (NoSuchMethodException e) {
                try { stunTimeField = hurtablePatchClass.getDeclaredField("stunTime"); stunTimeField.setAccessible(true); } catch (NoSuchFieldException e2) {
                    try { stunTimeField = livingPatchClass.getDeclaredField("stunTime"); stunTimeField.setAccessible(true); } catch (NoSuchFieldException e3) {
                        LOGGER.debug("Epic Fight stunTime field was not found; stun-time override will be skipped.");
                    }
                }
            }
            // Public method first, then a declared one made accessible; null when neither exists,
            // and forceCancelStunAnimation then skips the animation reset.
            try { resetLivingAnimationsMethod = animatorClass.getMethod("resetLivingAnimations"); } catch (NoSuchMethodException e) {
                try { resetLivingAnimationsMethod = animatorClass.getDeclaredMethod("resetLivingAnimations"); resetLivingAnimationsMethod.setAccessible(true); } catch (NoSuchMethodException e2) {
                    resetLivingAnimationsMethod = null;
                }
            }

            reflectionInitialized = true;
        } catch (Exception e) {
            LOGGER.error("Failed to initialize Epic Fight reflection", e);
        }

        // Get EFN mob effects for stop-effect cleanup
        try {
            Class<?> effectRegistryClass = Class.forName("com.hm.efn.registries.EFNMobEffectRegistry");
            try {
                Field f = effectRegistryClass.getField("HORIZONTALSTOP");
                Object effectHolder = f.get(null);
                // The holder may be a Forge RegistryObject or any object with a public no-argument
                // get method; each effect has its own try, so one missing field does not lose the
                // other.
                if (effectHolder instanceof net.minecraftforge.registries.RegistryObject<?> ro) {
                    efnHorizontalStopEffect = (net.minecraft.world.effect.MobEffect) ro.get();
                } else {
                    java.lang.reflect.Method getMethod = effectHolder.getClass().getMethod("get");
                    efnHorizontalStopEffect = (net.minecraft.world.effect.MobEffect) getMethod.invoke(effectHolder);
                }
            } catch (Exception e) {
                LOGGER.debug("EFN HORIZONTALSTOP effect was not available.", e);
            }
            try {
                Field f = effectRegistryClass.getField("VERTICALSTOP");
                Object effectHolder = f.get(null);
                if (effectHolder instanceof net.minecraftforge.registries.RegistryObject<?> ro) {
                    efnVerticalStopEffect = (net.minecraft.world.effect.MobEffect) ro.get();
                } else {
                    java.lang.reflect.Method getMethod = effectHolder.getClass().getMethod("get");
                    efnVerticalStopEffect = (net.minecraft.world.effect.MobEffect) getMethod.invoke(effectHolder);
                }
            } catch (Exception e) {
                LOGGER.debug("EFN VERTICALSTOP effect was not available.", e);
            }
        } catch (ClassNotFoundException e) {
            LOGGER.debug("EFN mob effect registry was not found; EFN stop-effect cleanup is disabled.");
        }

        // Initialize CE reflection cache
        initCEReflection();
    }

    /**
     * Initialize Combat Evolution API reflection
     */
    private static synchronized void initCEReflection() {
        // Also called directly from getCachedCECombatBehaviors, takeOverCECombatAI and
        // applyYamatoPressureStunImmunity, so the CE handles can be ready even when the Epic Fight
        // block has failed.
        if (ceReflectionInitialized) return;

        try {
            // Get BehaviorUtils class
            behaviorUtilsClass = Class.forName("net.shelmarow.combat_evolution.ai.util.BehaviorUtils");

            Class<?> livingPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");

            // BehaviorUtils.getCECombatBehaviors(LivingEntityPatch) -> CECombatBehaviors
            getCECombatBehaviorsMethod = behaviorUtilsClass.getMethod("getCECombatBehaviors", livingPatchClass);

            // Get CECombatBehaviors class and fields
            ceCombatBehaviorsClass = Class.forName("net.shelmarow.combat_evolution.ai.CECombatBehaviors");
            // Private CE fields are made accessible so executeBehaviorViaCE can list the roots and
            // swap the current behavior directly.
            behaviorRootsField = ceCombatBehaviorsClass.getDeclaredField("behaviorRoots");
            behaviorRootsField.setAccessible(true);
            currentBehaviorField = ceCombatBehaviorsClass.getDeclaredField("currentBehavior");
            currentBehaviorField.setAccessible(true);

            // Get BehaviorRoot class and methods
            Class<?> behaviorRootClass = Class.forName("net.shelmarow.combat_evolution.ai.CECombatBehaviors$BehaviorRoot");
            getRootNameMethod = behaviorRootClass.getMethod("getRootName");
            getBehaviorsMethod = behaviorRootClass.getMethod("getBehaviors");

            // Get Behavior class
            Class<?> behaviorClass = Class.forName("net.shelmarow.combat_evolution.ai.CECombatBehaviors$Behavior");
            Class<?> mobPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.MobPatch");
            behaviorExecuteMethod = behaviorClass.getMethod("execute", mobPatchClass);
            // Each behavior's private condition list is read so conditions can be checked against
            // the patch before a behavior is executed.
            behaviorConditionsField = behaviorClass.getDeclaredField("conditions");
            behaviorConditionsField.setAccessible(true);

            Class<?> conditionClass = Class.forName("yesman.epicfight.data.conditions.Condition");
            // predicate takes Object, so the entity patch can be passed without its generic type.
            conditionPredicateMethod = conditionClass.getMethod("predicate", Object.class);

            // Get tick and other methods
            combatBehaviorsTickMethod = ceCombatBehaviorsClass.getMethod("tick", mobPatchClass);
            getCurrentBehaviorMethod = ceCombatBehaviorsClass.getMethod("getCurrentBehavior");
            clearCurrentBehaviorMethod = ceCombatBehaviorsClass.getMethod("clearCurrentBehavior");

            LOGGER.info("[BossWarrior] CE API reflection initialized successfully");

            // Resolve CE stun immunity effect
            try {
                Class<?> effectsClass = Class.forName("net.shelmarow.combat_evolution.effect.CEMobEffects");
                java.lang.reflect.Field f = effectsClass.getField("FULL_STUN_IMMUNITY");
                Object effectHolder = f.get(null);
                // Only a Supplier holder is unwrapped; any other holder leaves the effect null,
                // and the info line then logs null.
                if (effectHolder instanceof java.util.function.Supplier<?> supplier) {
                    ceFullStunImmunityEffect = supplier.get();
                }
                LOGGER.info("[BossWarrior] CE FULL_STUN_IMMUNITY effect resolved: {}", ceFullStunImmunityEffect);
            } catch (Exception e) {
                LOGGER.warn("[BossWarrior] CE FULL_STUN_IMMUNITY effect not available - CE may not be loaded");
            }
            ceReflectionInitialized = true;
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to initialize CE API reflection - CE mod may not be loaded", e);
        }
    }

    /**
     * Calls initReflection each time, which is a quick return once it has succeeded. Returns null
     * when the capability key is unresolved, the capability is absent, or the lookup throws.
     */
    private Object getEntityPatch() {
        initReflection();

        if (capEntityKey == null) {
            return null;
        }

        try {
            LazyOptional<?> capability = this.getCapability(capEntityKey);
            if (!capability.isPresent()) {
                return null;
            }
            return capability.orElse(null);
        } catch (Exception e) {
            LOGGER.error("Failed to get entity patch", e);
            return null;
        }
    }

    /**
     * Get CECombatBehaviors from CE API
     */
    private Object getCachedCECombatBehaviors() {
        // Returns the cached object without checking it against CE again; takeOverCECombatAI does
        // that comparison every server tick.
        if (cachedCECombatBehaviors != null) {
            return cachedCECombatBehaviors;
        }

        initCEReflection();

        if (getCECombatBehaviorsMethod == null) {
            return null;
        }

        Object entityPatch = getEntityPatch();
        if (entityPatch == null) {
            return null;
        }

        try {
            // getCECombatBehaviors is static, so null is passed as the receiver; a null result
            // leaves the cache empty and the next call tries again.
            cachedCECombatBehaviors = getCECombatBehaviorsMethod.invoke(null, entityPatch);
            return cachedCECombatBehaviors;
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to get CECombatBehaviors", e);
            return null;
        }
    }

    /**
     * Execute a behavior by name using CE API
     * @param behaviorName Name of the behavior root
     * @return true if behavior was executed successfully
     */
    private boolean executeBehaviorViaCE(String behaviorName) {
        // Finds the root whose name matches, takes its first behavior whose conditions all pass,
        // makes it current, executes it, and keeps it only if it is still current and a blocking
        // animation is playing. Only that first passing behavior is tried: a failed check returns
        // false without trying later ones. The rollback flag is cleared first so it describes this
        // call alone.
        lastSkillExecutionRollbackUnsafe = false;
        Object cecb = getCachedCECombatBehaviors();
        if (cecb == null) {
            LOGGER.warn("[BossWarrior] Cannot execute behavior '{}': CECombatBehaviors is null", behaviorName);
            return false;
        }

        try {
            @SuppressWarnings("unchecked")
            List<Object> behaviorRoots = (List<Object>) behaviorRootsField.get(cecb);

            // Roots are scanned in list order; the first root with the matching name decides the
            // result.
            for (Object root : behaviorRoots) {
                String rootName = (String) getRootNameMethod.invoke(root);
                if (behaviorName.equals(rootName)) {
                    @SuppressWarnings("unchecked")
                    List<Object> behaviors = (List<Object>) getBehaviorsMethod.invoke(root);

                    // Get entity patch for condition check and execution
                    Object entityPatch = getEntityPatch();
                    if (entityPatch == null) {
                        LOGGER.warn("[BossWarrior] Cannot execute behavior '{}': entityPatch is null", behaviorName);
                        return false;
                    }

                    // Without condition reflection no behavior can be checked, so the call fails
                    // instead of running behaviors blindly.
                    if (behaviorConditionsField == null || conditionPredicateMethod == null) {
                        LOGGER.warn(
                            "[BossWarrior] Cannot execute behavior '{}': CE condition reflection is unavailable",
                            behaviorName);
                        return false;
                    }

                    // Execute first behavior whose conditions pass
                    for (Object behavior : behaviors) {
                        // previousBehavior and behaviorSwitched live per iteration so the catch
                        // block knows whether this iteration changed the current behavior and what
                        // to put back.
                        Object previousBehavior = null;
                        boolean behaviorSwitched = false;
                        try {
                            @SuppressWarnings("unchecked")
                            List<Object> conditions = (List<Object>) behaviorConditionsField.get(behavior);
                            boolean conditionsOk = true;
                            for (Object condition : conditions) {
                                // A null predicate result counts as a failed condition, like
                                // false.
                                Boolean result = (Boolean) conditionPredicateMethod.invoke(condition, entityPatch);
                                if (result == null || !result) {
                                    conditionsOk = false;
                                    break;
                                }
                            }

                            if (conditionsOk) {
                                // The current behavior is saved before the swap so it can be put
                                // back if the start cannot be verified.
                                previousBehavior = currentBehaviorField.get(cecb);
                                currentBehaviorField.set(cecb, behavior);
                                behaviorSwitched = true;
                                behaviorExecuteMethod.invoke(behavior, entityPatch);

                                // Execution counts only when the behavior is still current
                                // and a blocking Epic Fight animation is playing.
                                Object currentBehaviorAfterStart = currentBehaviorField.get(cecb);
                                // execute may have started a new animation on this same tick, so
                                // the cache is invalidated to force a fresh read instead of
                                // returning the name cached earlier in the tick.
                                animCacheTick = -1;
                                String actionAnimation = getCurrentAnimationName();
                                // Both checks are needed: CE may have replaced or cleared the
                                // behavior during execute, and an execute that starts no attack
                                // animation would leave the boss idle with a behavior set.
                                boolean verifiedAttack = currentBehaviorAfterStart == behavior
                                        && isBlockingEpicFightAnimationName(actionAnimation);
                                if (verifiedAttack) {
                                    // Seeds the per-tick cache with the name just read, so later
                                    // checks on this tick see the attack animation.
                                    cachedAnimationName = actionAnimation;
                                    animCacheTick = f_19797_;
                                    onCEBehaviorExecuted(behaviorName);
                                    LOGGER.debug("[BossWarrior] Executed behavior '{}' via CE API, anim: {}",
                                            behaviorName, getCachedAnimationName());
                                    return true;
                                }

                                // Restoration is confirmed by reading the field back; a set that
                                // silently fails also counts as unsafe.
                                boolean previousBehaviorRestored = false;
                                try {
                                    currentBehaviorField.set(cecb, previousBehavior);
                                    previousBehaviorRestored = currentBehaviorField.get(cecb) == previousBehavior;
                                } catch (Exception restoreException) {
                                    LOGGER.error("[BossWarrior] Failed to restore CE behavior after '{}' verification failure",
                                            behaviorName, restoreException);
                                }
                                if (!previousBehaviorRestored) {
                                    // Tells tryExecuteScheduledSkill to stop its retry round
                                    // instead of starting another behavior on an uncertain CE
                                    // state.
                                    lastSkillExecutionRollbackUnsafe = true;
                                }
                                // When there was no previous behavior, any animation execute
                                // started would keep playing with nothing driving it, so the empty
                                // action animation replaces it.
                                if (previousBehaviorRestored && previousBehavior == null) {
                                    stopCurrentActionAnimation();
                                }
                                LOGGER.warn(
                                        "[BossWarrior] Behavior '{}' did not enter a verified attack animation "
                                                + "(anim='{}', currentMatches={}, rollbackSafe={})",
                                        behaviorName,
                                        actionAnimation,
                                        currentBehaviorAfterStart == behavior,
                                        previousBehaviorRestored);
                                return false;
                            }
                            LOGGER.debug("[BossWarrior] Behavior in root '{}' skipped: conditions not met", behaviorName);
                        } catch (Exception e) {
                            // Starts as safe because nothing needs restoring when the exception
                            // came before the swap.
                            boolean previousBehaviorRestored = true;
                            if (behaviorSwitched) {
                                try {
                                    Object currentAfterFailure = currentBehaviorField.get(cecb);
                                    // The slot is put back only if it still holds this behavior;
                                    // if CE already moved it to the previous behavior that counts
                                    // as restored, and any third value counts as unsafe.
                                    if (currentAfterFailure == behavior) {
                                        currentBehaviorField.set(cecb, previousBehavior);
                                    } else if (currentAfterFailure != previousBehavior) {
                                        previousBehaviorRestored = false;
                                    }
                                    previousBehaviorRestored = previousBehaviorRestored
                                            && currentBehaviorField.get(cecb) == previousBehavior;
                                } catch (Exception restoreException) {
                                    previousBehaviorRestored = false;
                                    LOGGER.error("[BossWarrior] Failed to restore CE behavior after '{}' start failure",
                                            behaviorName, restoreException);
                                }
                                if (!previousBehaviorRestored) {
                                    lastSkillExecutionRollbackUnsafe = true;
                                }
                                if (previousBehaviorRestored && previousBehavior == null) {
                                    stopCurrentActionAnimation();
                                }
                            }
                            LOGGER.warn("[BossWarrior] Failed to start behavior in root '{}': {}, rollbackSafe={}",
                                    behaviorName, e.getMessage(), previousBehaviorRestored);
                            return false;
                        }
                    }
                    // Conditions failed for every behavior in the matching root.
                    LOGGER.warn("[BossWarrior] No behavior with passing conditions found in root '{}'", behaviorName);
                    return false;
                }
            }
            LOGGER.warn("[BossWarrior] No behavior root found for: {}", behaviorName);
            return false;
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to execute behavior: " + behaviorName, e);
        }
        return false;
    }

    /**
     * Runs the side effects bound to some behavior roots after a verified start: the black hole
     * warmup, or arming one or two area holds.
     */
    private void onCEBehaviorExecuted(String behaviorName) {
        if (ANTITHEUS_BLACKHOLE_BEHAVIOR.equals(behaviorName)) {
            armAntitheusBlackhole();
        } else if (SOUL_MURASAMA_HARVEST_PHANTOM_BEHAVIOR.equals(behaviorName)) {
            armMeenAreaStuns(SOUL_MURASAMA_FIRST_CHARGE_STUN_TRIGGER, SOUL_MURASAMA_FULL_CHARGE_STUN_TRIGGER);
        } else if (MEEN_CHARGE_ONE_BEHAVIOR.equals(behaviorName)) {
            armMeenAreaStuns(MEEN_CHARGE_ONE_STUN_TRIGGER);
        }
    }

    /**
     * Clears first, so arming new triggers discards any holds still pending from an earlier skill.
     */
    private void armMeenAreaStuns(MeenAreaStunTrigger... triggers) {
        activeMeenAreaStuns.clear();
        for (MeenAreaStunTrigger trigger : triggers) {
            activeMeenAreaStuns.add(new ActiveMeenAreaStun(trigger));
        }
    }

    /**
     * Get current behavior from CE API
     */
    private Object getCurrentCEBehavior() {
        // Goes through the public getter rather than the field; any failure is reported as no
        // current behavior.
        Object cecb = getCachedCECombatBehaviors();
        if (cecb == null) {
            return null;
        }
        try {
            return getCurrentBehaviorMethod.invoke(cecb);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plays an Epic Fight animation by key through the entity patch.
     */
    private boolean playEpicFightAnimation(String animationName) {
        // Resolves the animation through AnimationManager.byKey on every call and plays it
        // synchronized with a transition time of 0. Returns false when the patch is missing, the
        // key is unknown or reflection fails.
        Object entityPatch = getEntityPatch();
        if (entityPatch == null) {
            return false;
        }
        try {
            Class<?> animationManagerClass = Class.forName("yesman.epicfight.api.animation.AnimationManager");
            Object animation = animationManagerClass.getMethod("byKey", String.class).invoke(null, animationName);
            if (animation == null) {
                return false;
            }
            Class<?> assetAccessorClass = Class.forName("yesman.epicfight.api.asset.AssetAccessor");
            Class<?> patchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            patchClass.getMethod("playAnimationSynchronized", assetAccessorClass, float.class)
                    .invoke(entityPatch, animation, 0.0F);
            return true;
        } catch (Exception e) {
            LOGGER.warn("[BossWarrior] Failed to play animation '{}': {}", animationName, e.getMessage());
            return false;
        }
    }

    private void stopCurrentActionAnimation() {
        // Replace the current action with the empty animation and reset the animation cache.
        playEpicFightAnimation(EMPTY_ACTION_ANIMATION);
        cachedAnimationName = "";
        animCacheTick = -1;
    }

    /**
     * Tick CECombatBehaviors while a behavior is active
     */
    private void tickCECombatBehaviors() {
        // Server only. During a neutralize stun the current CE behavior is cleared instead of
        // ticked.
        if (m_9236_().f_46443_) return;
        if (isNeutralizeStunActive()) {
            clearCEBehaviorForNeutralize();
            return;
        }

        Object cecb = getCachedCECombatBehaviors();
        if (cecb == null) {
            return;
        }

        // Check combo state
        Object currentBehavior = getCurrentCEBehavior();
        // The drop from a behavior to none sets comboJustFinished once; the tick loop reacts by
        // forcing the next attack straight away.
        if (currentBehavior == null) {
            if (wasInCombo) {
                comboJustFinished = true;
                wasInCombo = false;
            }
            return;
        }
        // Marks that a behavior is running, so the next tick without one counts as the end of a
        // combo.
        wasInCombo = true;

        Object entityPatch = getEntityPatch();
        if (entityPatch == null) {
            return;
        }

        try {
            // CE's own tick is called by hand because takeOverCECombatAI removes CE's attack and
            // chase goals.
            combatBehaviorsTickMethod.invoke(cecb, entityPatch);
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to tick CECombatBehaviors", e);
        }
    }

    /**
     * Restarts the 24-tick warmup and cancels any black hole still running, so a second cast
     * replaces the first.
     */
    private void armAntitheusBlackhole() {
        antitheusBlackholeWarmupTicks = ANTITHEUS_BLACKHOLE_WARMUP_TICKS;
        antitheusBlackholeTicks = 0;
    }

    /**
     * Fixes the centre from the boss's facing at the moment the warmup ends, not when the skill
     * started, then plays the opening sound and particles.
     */
    private void startAntitheusBlackhole() {
        Vec3 eyeDir = this.m_20154_();
        Vec3 horizontalDir = new Vec3(eyeDir.f_82479_, 0.0D, eyeDir.f_82481_);

        // When the look vector is almost vertical its horizontal part is near zero, so the
        // direction comes from the yaw: yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        if (horizontalDir.m_82556_() < 1.0E-4D) {
            float yawRad = this.m_146908_() * ((float) Math.PI / 180F);
            horizontalDir = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        } else {
            horizontalDir = horizontalDir.m_82541_();
        }

        // With yaw 0 and the boss at (10, 64, 10), the centre lands at (10, 65.6, 13.5).
        this.antitheusBlackholeX = this.m_20185_() + horizontalDir.f_82479_ * ANTITHEUS_BLACKHOLE_FORWARD_OFFSET;
        this.antitheusBlackholeY = this.m_20186_() + 1.6D;
        this.antitheusBlackholeZ = this.m_20189_() + horizontalDir.f_82481_ * ANTITHEUS_BLACKHOLE_FORWARD_OFFSET;
        this.antitheusBlackholeTicks = ANTITHEUS_BLACKHOLE_DURATION_TICKS;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null,
                    BlockPos.m_274561_(this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ),
                    SoundEvents.f_12563_, SoundSource.HOSTILE, 3.0F, 0.45F);
            serverLevel.m_8767_(ParticleTypes.f_123747_, this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ, 4, 0.4D, 0.4D, 0.4D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123765_, this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ, 80, 1.2D, 1.2D, 1.2D, 0.05D);
            serverLevel.m_8767_(ParticleTypes.f_123789_, this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ, 120, 2.0D, 2.0D, 2.0D, 0.12D);
        }
    }

    private void tickAntitheusBlackhole() {
        if (this.m_9236_().f_46443_) {
            return;
        }

        // The warmup runs before the active check, so on the tick it reaches zero the black hole
        // starts and its first pull happens on that same tick.
        if (this.antitheusBlackholeWarmupTicks > 0) {
            this.antitheusBlackholeWarmupTicks--;

            if (this.antitheusBlackholeWarmupTicks == 0) {
                startAntitheusBlackhole();
            }
        }

        if (this.antitheusBlackholeTicks <= 0) {
            return;
        }

        // Decremented before the pulls, so the pulse and finish checks see values from 149 down to
        // 0.
        this.antitheusBlackholeTicks--;

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        spawnAntitheusBlackholeParticles(serverLevel);

        // The box is only a coarse query; isValidAntitheusBlackholeTarget then applies the
        // 16-block sphere.
        double range = ANTITHEUS_BLACKHOLE_RADIUS;
        AABB area = new AABB(
                this.antitheusBlackholeX - range, this.antitheusBlackholeY - range, this.antitheusBlackholeZ - range,
                this.antitheusBlackholeX + range, this.antitheusBlackholeY + range, this.antitheusBlackholeZ + range
        );

        // The filter skips the boss itself, creative and spectator players, tamed animals,
        // villagers and wandering traders.
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                area,
                candidate -> isValidAntitheusBlackholeTarget(candidate)
        );

        for (LivingEntity target : targets) {
            pullEntityIntoAntitheusBlackhole(serverLevel, target);
        }

        // The finish uses this tick's target list, re-checking each entry since pulse damage on
        // the same tick may have killed it.
        if (this.antitheusBlackholeTicks == 0) {
            finishAntitheusBlackhole(serverLevel, targets);
        }
    }

    /**
     * Valid targets are living entities other than the boss that are not creative or spectator
     * players, tamed animals, villagers or wandering traders, and whose distance to the centre is
     * at most 16.
     */
    private boolean isValidAntitheusBlackholeTarget(LivingEntity target) {
        if (target == this || !target.m_6084_()) {
            return false;
        }

        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }

        if (target instanceof TamableAnimal tamable && tamable.m_21824_()) {
            return false;
        }

        if (target instanceof Villager || target instanceof WanderingTrader) {
            return false;
        }

        // Compares squared distances, 256 for the 16-block radius, to avoid a square root.
        return target.m_20275_(this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ) <= ANTITHEUS_BLACKHOLE_RADIUS * ANTITHEUS_BLACKHOLE_RADIUS;
    }

    /**
     * Pulls toward the centre harder the closer a target is: strength is 0.28 plus 0.075 for each
     * block inside the radius, with distance floored at 0.75.
     */
    private void pullEntityIntoAntitheusBlackhole(ServerLevel serverLevel, LivingEntity target) {
        Vec3 center = new Vec3(this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 toCenter = center.m_82546_(targetPos);

        double distance = Math.max(0.75D, toCenter.m_82553_());
        double maxRange = ANTITHEUS_BLACKHOLE_RADIUS;
        // A target 16 blocks out gets 0.28, one 4 blocks out gets 1.18, and at the 0.75 floor it
        // is about 1.42.
        double pullStrength = 0.28D + (maxRange - Math.min(distance, maxRange)) * 0.075D;
        pullStrength = Math.min(pullStrength, 1.85D);

        Vec3 pull = toCenter.m_82541_().m_82490_(pullStrength);
        // Keeps 35% of the target's old velocity and adds the pull, so targets cannot simply
        // outrun it.
        target.m_20256_(target.m_20184_().m_82490_(0.35D).m_82549_(pull));
        // Both flags are set so the new velocity is applied and sent to clients.
        target.f_19812_ = true;
        target.f_19864_ = true;

        // Every tenth tick also deals the pulse damage and a level-1 effect for 80 ticks.
        if (this.antitheusBlackholeTicks % 10 == 0) {
            float damage = Math.max(ANTITHEUS_BLACKHOLE_MIN_PULSE_DAMAGE, (float) this.m_21133_(Attributes.f_22281_) * 0.65F);
            DamageSource source = serverLevel.m_269111_().m_269333_(this);
            target.m_6469_(source, damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 1, false, true));
            serverLevel.m_8767_(ParticleTypes.f_123798_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 4, 0.35D, 0.35D, 0.35D, 0.0D);
        }
    }

    /**
     * Plays the closing effects, then for each target still valid deals the final damage and
     * applies a 30-tick Epic Fight HOLD stun.
     */
    private void finishAntitheusBlackhole(ServerLevel serverLevel, List<LivingEntity> targets) {
        serverLevel.m_5594_(null,
                BlockPos.m_274561_(this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 3.0F, 0.65F);
        serverLevel.m_8767_(ParticleTypes.f_123812_, this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ, 2, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123789_, this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ, 180, 2.8D, 2.8D, 2.8D, 0.20D);

        for (LivingEntity target : targets) {
            if (!isValidAntitheusBlackholeTarget(target)) {
                continue;
            }

            float damage = Math.max(ANTITHEUS_BLACKHOLE_MIN_FINAL_DAMAGE, (float) this.m_21133_(Attributes.f_22281_) * 2.2F);
            DamageSource source = serverLevel.m_269111_().m_269333_(this);
            target.m_6469_(source, damage);

            try {
                LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
                if (patch != null) {
                    // The stun is wrapped in a try and skipped when the target has no Epic Fight
                    // patch or the call fails.
                    patch.applyStun(StunType.HOLD, 30.0F);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Dense core particles on even ticks; every fourth tick, 16 particles appear 3 to 5.5 blocks
     * out on random angles with velocity aimed back at the centre.
     */
    private void spawnAntitheusBlackholeParticles(ServerLevel serverLevel) {
        if (this.antitheusBlackholeTicks % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123765_, this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ, 10, 0.35D, 0.35D, 0.35D, 0.03D);
            serverLevel.m_8767_(ParticleTypes.f_123789_, this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ, 16, 1.2D, 1.2D, 1.2D, 0.08D);
        }

        if (this.antitheusBlackholeTicks % 4 == 0) {
            for (int i = 0; i < 16; i++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2.0D;
                double radius = 3.0D + this.f_19796_.m_188500_() * 2.5D;
                double px = this.antitheusBlackholeX + Math.cos(angle) * radius;
                double py = this.antitheusBlackholeY + (this.f_19796_.m_188500_() - 0.5D) * 3.0D;
                double pz = this.antitheusBlackholeZ + Math.sin(angle) * radius;
                serverLevel.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, (this.antitheusBlackholeX - px) * 0.08D, (this.antitheusBlackholeY - py) * 0.08D, (this.antitheusBlackholeZ - pz) * 0.08D, 0.15D);
            }
        }
    }

    /**
     * Runs every server tick: re-reads the live CE behaviors object and then removes CE's own
     * attack and chase goals by class name so this class decides when skills start.
     */
    private void takeOverCECombatAI() {
        initCEReflection();
        if (getCECombatBehaviorsMethod == null) {
            return;
        }

        Object patch = getEntityPatch();
        if (patch == null) {
            return;
        }

        try {
            Object currentBehaviors = getCECombatBehaviorsMethod.invoke(null, patch);
            // A new object means CE rebuilt its behaviors, so the cache is replaced and the combo
            // flags cleared to avoid a false combo-end on the next tick.
            if (currentBehaviors != null && currentBehaviors != cachedCECombatBehaviors) {
                cachedCECombatBehaviors = currentBehaviors;
                wasInCombo = false;
                comboJustFinished = false;
            }
        } catch (Exception e) {
            LOGGER.warn("[BossWarrior] Failed to capture live CE combat behaviors", e);
            return;
        }

        if (cachedCECombatBehaviors == null) {
            return;
        }

        ArrayList<Goal> toRemove = new ArrayList<>();
        // A two-element array so the lambda can record which goal kinds it found.
        boolean[] found = new boolean[2];

        // Drop Combat Evolution's own attack and chase goals so this entity drives its combat itself.
        f_21345_.m_148105_().forEach(goal -> {
            // Classes are matched by name, so this works without compiling against those CE goal
            // classes.
            Goal g = goal.m_26015_();
            String className = g.getClass().getName();
            if (CE_ANIMATION_ATTACK_GOAL_CLASS.equals(className)) {
                toRemove.add(g);
                found[0] = true;
            } else if (CE_COMMON_CHASING_GOAL_CLASS.equals(className)) {
                toRemove.add(g);
                found[1] = true;
            }
        });

        // Removal happens after the scan to avoid changing the goal set while it is being
        // iterated.
        for (Goal g : toRemove) {
            this.f_21345_.m_25363_(g);
        }

        if (!toRemove.isEmpty()) {
            LOGGER.info("[BossWarrior] Custom combat AI took control (attackGoal={}, chasingGoal={})", found[0], found[1]);
        }
    }

    /**
     * Tries the animation player's real animation, then its plain animation, then the
     * playingAnimation field; returns an empty string when all fail or reflection throws.
     */
    private String getCurrentAnimationName() {
        Object patch = getEntityPatch();
        if (patch == null) {
            return "";
        }

        try {
            Object animator = getAnimatorMethod.invoke(patch);
            if (animator == null) {
                return "";
            }

            if (animationPlayerField != null) {
                Object currentPlayer = animationPlayerField.get(animator);
                if (currentPlayer != null && getAnimationMethod != null) {
                    // The real animation is preferred so link or transition wrappers resolve to
                    // the animation they lead into.
                    Object realAnimation = invokeNoArg(currentPlayer, "getRealAnimation");
                    String realAnimationName = resolveAnimationName(realAnimation);
                    if (!realAnimationName.isEmpty()) {
                        return realAnimationName;
                    }

                    Object animation = getAnimationMethod.invoke(currentPlayer);
                    String animationName = resolveAnimationName(animation);
                    if (!animationName.isEmpty()) {
                        return animationName;
                    }
                }
            }

            if (playingAnimationField != null) {
                String playingName = resolveAnimationName(playingAnimationField.get(animator));
                if (!playingName.isEmpty()) {
                    return playingName;
                }
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to resolve current Epic Fight animation name.", e);
        }

        return "";
    }

    /**
     * Entry point with depth 0 for the recursive unwrapper.
     */
    private String resolveAnimationName(Object value) {
        return resolveAnimationName(value, 0);
    }

    // Unwraps animation holders and accessors until a registry name is found, falling back to toString().
    private String resolveAnimationName(Object value, int depth) {
        // Recursion stops below depth 4, so at most five levels of holders are unwrapped; past
        // that or on null the name is empty.
        if (value == null || depth > 4) {
            return "";
        }

        // A registryName or getRegistryName result is used first and lowercased, matching the
        // lowercase checks elsewhere.
        String directName = invokeNoArgToString(value, "registryName");
        if (!directName.isEmpty()) {
            return directName.toLowerCase();
        }

        String getterName = invokeNoArgToString(value, "getRegistryName");
        if (!getterName.isEmpty()) {
            return getterName.toLowerCase();
        }

        Object realAnimation = invokeNoArg(value, "getRealAnimation");
        // The identity checks stop a holder that returns itself from recursing on itself.
        if (realAnimation != null && realAnimation != value) {
            String nested = resolveAnimationName(realAnimation, depth + 1);
            if (!nested.isEmpty()) {
                return nested;
            }
        }

        Object animation = invokeNoArg(value, "getAnimation");
        if (animation != null && animation != value) {
            String nested = resolveAnimationName(animation, depth + 1);
            if (!nested.isEmpty()) {
                return nested;
            }
        }

        Object wrapped = invokeNoArg(value, "get");
        if (wrapped != null && wrapped != value) {
            String nested = resolveAnimationName(wrapped, depth + 1);
            if (!nested.isEmpty()) {
                return nested;
            }
        }

        // When nothing unwraps, the lowercased toString is used, so the name checks still work on
        // anything that prints its key.
        return value.toString().toLowerCase();
    }

    /**
     * Tries a public method, including inherited ones, then a method declared on the runtime class
     * itself. Any failure returns null, which callers cannot tell apart from a method that
     * returned null.
     */
    private Object invokeNoArg(Object target, String methodName) {
        if (target == null) {
            return null;
        }

        try {
            Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            try {
                Method method = target.getClass().getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (ReflectiveOperationException | RuntimeException inner) {
                return null;
            }
        }
    }

    /**
     * Null becomes the empty string, which the resolver treats as not found.
     */
    private String invokeNoArgToString(Object target, String methodName) {
        Object value = invokeNoArg(target, methodName);
        return value == null ? "" : value.toString();
    }

    /**
     * Returns null when there is no patch or no getStunType method on this Epic Fight build.
     */
    private Object getStunTypeValue() {
        Object patch = getEntityPatch();
        if (patch == null) return null;

        if (getStunTypeMethod == null) return null;

        try {
            return getStunTypeMethod.invoke(patch);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A blocking animation that is not a hit, knockdown, guard-break or neutralize reaction; for
     * example a name containing "hit_short" is blocking but returns false.
     */
    private boolean isInAttackAnimation() {
        String name = getCachedAnimationName();
        if (!isBlockingEpicFightAnimationName(name)) {
            return false;
        }

        return !name.contains("hit_short")
                && !name.contains("hit_long")
                && !name.contains("knockdown")
                && !name.contains("guard_break")
                && !name.contains("neutralize");
    }

    /**
     * First checks the cached name for the reaction keywords, then asks the patch's isStunned;
     * reflection failures count as not stunned.
     */
    private boolean isInStunAnimation() {
        String name = getCachedAnimationName();
        if (name.contains("hit_short")
                || name.contains("hit_long")
                || name.contains("knockdown")
                || name.contains("guard_break")
                || name.contains("neutralize")) {
            return true;
        }

        initReflection();
        Object patch = getEntityPatch();
        if (patch == null || isStunnedMethod == null) {
            return false;
        }

        try {
            return (Boolean) isStunnedMethod.invoke(patch);
        } catch (Exception e) {
            LOGGER.debug("Failed to query Epic Fight stun state.", e);
            return false;
        }
    }

    /**
     * True when the stun type is NEUTRALIZE, or when the cached animation name contains
     * guard_break or neutralize.
     */
    private boolean isNeutralizeStunActive() {
        Object stunType = getStunTypeValue();
        if (stunType != null && neutralizeEnum != null && stunType == neutralizeEnum) {
            return true;
        }

        String animationName = getCachedAnimationName();
        return animationName.contains("guard_break") || animationName.contains("neutralize");
    }

    private void clearCEBehaviorForNeutralize() {
        clearCurrentCEBehavior("neutralize");
    }

    private void clearBossCombatBehaviorForExecution() {
        clearCurrentCEBehavior("boss execution");
    }

    /**
     * Cancels any step chase and re-engage first, then lets the current CE behavior stop guarding
     * and finish before CE clears it. Combo flags are reset in every case, so ending a behavior
     * this way never sets comboJustFinished.
     */
    private void clearCurrentCEBehavior(String reason) {
        if (yamatoStepChaseActive) {
            cancelYamatoStepChase();
        }
        clearSkillReengage();
        Object behaviors = getCachedCECombatBehaviors();
        if (behaviors == null || clearCurrentBehaviorMethod == null) {
            this.wasInCombo = false;
            this.comboJustFinished = false;
            return;
        }

        Object behavior = getCurrentCEBehavior();
        Object patch = getEntityPatch();
        try {
            // The finish hooks run only when both the behavior and the patch have the expected CE
            // and Epic Fight types; their failure does not stop the clear that follows.
            if (behavior instanceof CECombatBehaviors.Behavior combatBehavior
                    && patch instanceof MobPatch mobPatch) {
                combatBehavior.stopGuardAndWander(mobPatch);
                combatBehavior.behaviorFinished();
            }
        } catch (RuntimeException e) {
            LOGGER.warn("[BossWarrior] Failed to finish CE behavior during {}: {}", reason, e.getMessage());
        }

        try {
            clearCurrentBehaviorMethod.invoke(behaviors);
        } catch (Exception e) {
            LOGGER.warn("[BossWarrior] Failed to clear CE behavior during {}: {}", reason, e.getMessage());
        }

        this.wasInCombo = false;
        this.comboJustFinished = false;
    }

    /**
     * Refills the stun shield to at least 100, or the patch's maximum if higher, so the hit that
     * follows is less likely to stagger the boss.
     */
    private void resetEpicFightStun() {
        initReflection();
        Object patch = getEntityPatch();
        if (patch == null) {
            return;
        }

        try {
            if (getMaxStunShieldMethod != null && setStunShieldMethod != null) {
                float maxStunShield = (Float) getMaxStunShieldMethod.invoke(patch);
                setStunShieldMethod.invoke(patch, Math.max(maxStunShield, 100.0F));
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to reset Epic Fight stun shield.", e);
        }
    }

    /**
     * Zeroes the stun time, refills the shield, and resets the living animations, each step used
     * only where its handle was found. It is skipped during a neutralize stun so guard-break
     * states are left to run.
     */
    private void forceCancelStunAnimation() {
        if (isNeutralizeStunActive()) {
            return;
        }

        initReflection();
        Object patch = getEntityPatch();
        if (patch == null) {
            return;
        }

        try {
            if (setStunTimeMethod != null) {
                setStunTimeMethod.invoke(patch, 0);
            } else if (stunTimeField != null) {
                stunTimeField.setInt(patch, 0);
            }

            if (getMaxStunShieldMethod != null && setStunShieldMethod != null) {
                float maxStunShield = (Float) getMaxStunShieldMethod.invoke(patch);
                setStunShieldMethod.invoke(patch, Math.max(maxStunShield, 100.0F));
            }

            if (getAnimatorMethod != null && resetLivingAnimationsMethod != null) {
                Object animator = getAnimatorMethod.invoke(patch);
                if (animator != null) {
                    resetLivingAnimationsMethod.invoke(animator);
                }
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to force-cancel Epic Fight stun animation.", e);
        }
    }

    /**
     * Read from synced entity data, so clients and server agree.
     */
    public boolean isSpawnAnimationActive() {
        return this.f_19804_.m_135370_(DATA_SPAWN_ANIMATION_ACTIVE);
    }

    /**
     * Sets up the boss in its spawn-animation state; the three calls at the end set the same flags
     * that endSpawnAnimation clears and that loading restores from SpawnAnimationActive.
     */
    public BossWarriorEntity(EntityType<? extends BossWarriorEntity> entityType, Level level) {
        super(entityType, level);
        // Fixed value of 500 for this field; m_213860_ also returns 500.
        this.f_21364_ = 500;

        this.m_274367_(1.25F);
        // A malus of -1 keeps paths off water and lava, while 0 lets paths cross fire blocks at no
        // extra cost.
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
        this.m_21441_(BlockPathTypes.LAVA, -1.0F);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, 0.0F);
        this.m_21441_(BlockPathTypes.DAMAGE_FIRE, 0.0F);
        if (this.m_21573_() instanceof GroundPathNavigation nav) {
            nav.m_7008_(true);
            nav.m_26490_(false);
        }

        this.spawnAnimationTimer = 0;

        this.m_20331_(true);
        this.m_21557_(true);

        this.m_6842_(true);
    }

    /**
     * True while a DUE hit landed in the last 20 ticks, or while the current target is a DUE
     * player and f_20889_ is above 80.
     */
    private boolean isDuePlayerActiveThisTick() {
        int tick = this.f_19797_;

        if (this.lastDueAttackerTick >= 0 && tick - this.lastDueAttackerTick < 20) {
            return true;
        }

        LivingEntity currentTarget = this.m_21188_();
        if (currentTarget instanceof Player player && isDuePlayerCached(player)) {
            if (this.f_20889_ > 80) {
                return true;
            }
        }

        return false;
    }

    /**
     * The limit is 500 plus the player's seal bonus, capped at 1000: a bonus of 200 gives 700 and
     * a bonus of 700 gives 1000. The recent attacker, found again by UUID, is preferred over the
     * current target, and 500 is used when neither is a DUE player.
     */
    private float getDueHurtLimit() {
        LivingEntity target = m_21188_();
        if (lastDueAttackerTick >= 0 && this.f_19797_ - lastDueAttackerTick < 20) {
            Player attacker = m_9236_().m_46003_(lastDueAttackerUUID);
            if (attacker != null && isDuePlayerCached(attacker)) {
                return Math.min(500.0f + DueEventHandler.getSealDamageCapBonus(attacker), 1000.0f);
            }
        }
        if (target instanceof Player targetPlayer && isDuePlayerCached(targetPlayer)) {
            return Math.min(500.0f + DueEventHandler.getSealDamageCapBonus(targetPlayer), 1000.0f);
        }
        return 500.0f;
    }

    /**
     * Looks for the player in the causing entity, the direct entity, then the owner of an ownable
     * causing entity; if none is a DUE player it falls back to getDueHurtLimit.
     */
    public float getDueHurtLimitForSource(DamageSource source) {
        Player player = null;
        Entity causing = source.m_7639_();
        if (causing instanceof Player p) {
            player = p;
        } else if (source.m_7640_() instanceof Player p) {
            player = p;
        } else if (causing instanceof OwnableEntity ownable) {
            if (ownable.m_269323_() instanceof Player p) {
                player = p;
            }
        }
        if (player != null && isDuePlayerCached(player)) {
            return Math.min(500.0f + DueEventHandler.getSealDamageCapBonus(player), 1000.0f);
        }
        return getDueHurtLimit();
    }

    /**
     * 10% of max health: 10000 with a max health of 100000.
     */
    private float getExecutionDamageLimit() {
        return m_21233_() * EXECUTION_DAMAGE_PERCENT;
    }

    // Limits how much health can be lost per tick unless the cap is bypassed.
    @Override
    public void m_21153_(float p_21154_) {
        // Client-side calls and calls made with the bypass flag set pass through unchanged except
        // for the floor at zero.
        if (m_9236_().f_46443_ || bypassDamageCap) {
            super.m_21153_(Math.max(p_21154_, 0.0F));
            return;
        }

        float currentHp = m_21223_();

        // Equal or higher health is a heal or no change, so it passes without touching the budget.
        if (p_21154_ >= currentHp) {
            super.m_21153_(Math.max(p_21154_, 0.0F));
            return;
        }

        // The first health loss of a new tick starts a fresh budget: 3, or the DUE limit while a
        // DUE player is active.
        if (f_19797_ != lastDamageTick) {
            damageTakenThisTick = 0.0F;
            maxDamageThisTick = isDuePlayerActiveThisTick() ? getDueHurtLimit() : 3.0F;
            lastDamageTick = f_19797_;
        }

        float damageAmount = currentHp - p_21154_;
        float remaining = maxDamageThisTick - damageTakenThisTick;

        // Once the budget is spent, further loss on the same tick is dropped entirely and health
        // stays where it is.
        if (remaining <= 0) return;

        // A loss bigger than the budget left is cut down: at 50000 health a non-DUE change to
        // 49000 sets 49997 and spends the whole budget of 3.
        if (damageAmount > remaining) {
            float cappedHp = currentHp - remaining;
            super.m_21153_(Math.max(cappedHp, 0.0F));
            damageTakenThisTick = maxDamageThisTick;
        } else {
            super.m_21153_(Math.max(p_21154_, 0.0F));
            damageTakenThisTick += damageAmount;
        }
    }

    /**
     * Sets health straight through the parent setter, with the bypass flag raised around it so the
     * per-tick cap stays out of the way.
     */
    private void setHealthBypass(float health) {
        bypassDamageCap = true;
        super.m_21153_(Math.max(health, 0.0F));
        bypassDamageCap = false;
    }

    /**
     * Deducts health directly past armor, the hurt logic and the per-tick cap, and updates
     * lastRecordedHealth so enforceDamageCap does not roll it back next tick.
     */
    public void applyDueTrueDamage(float damage) {
        if (damage <= 0.0F) return;
        float newHealth = Math.max(0.0F, m_21223_() - damage);
        setHealthBypass(newHealth);
        lastRecordedHealth = m_21223_();
    }

    /**
     * Reflected DUE damage uses the same direct deduction as true damage.
     */
    public void applyDueReflectDamage(float reflectDamage) {
        applyDueTrueDamage(reflectDamage);
    }

    /**
     * Runs the parent with the bypass flag set, so any health change it makes is not capped by the
     * setter.
     */
    @Override
    public void m_6074_() {
        bypassDamageCap = true;
        super.m_6074_();
        bypassDamageCap = false;
    }

    /**
     * The spawn flag defaults to true, so a new boss starts in its spawn animation unless loaded
     * data says otherwise.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SPAWN_ANIMATION_ACTIVE, true);
    }

    /**
     * Attribute defaults for the entity type; the f_22281_ value of 25 is the attack that the
     * black hole and scythe formulas read, and awakening adds 15 to it and 0.15 to the f_22279_
     * value of 0.35.
     */
    public static AttributeSupplier setAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100000.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22281_, 25.0)
                .m_22268_(Attributes.f_22283_, 5.0)
                .m_22268_(Attributes.f_22284_, 100.0)
                .m_22268_(Attributes.f_22285_, 100.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22265_();
    }

    /**
     * Only the boss target goal is registered here; its reference is kept so other methods can
     * clear the target or force a rescan through it.
     */
    @Override
    protected void m_8099_() {
        this.bossTargetGoal = new BossTargetGoal(this);
        this.f_21346_.m_25352_(0, this.bossTargetGoal);
    }

    /**
     * During the spawn animation the hands are cleared instead of armed; the weapon is given by
     * endSpawnAnimation. The main-hand drop chance is set to 0 either way.
     */
    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData,
                                  @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnGroupData, tag);

        if (isSpawnAnimationActive()) {
            hideSpawnAnimationEquipment();
        } else {
            setCurrentWeapon();
        }
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);

        return data;
    }

    /**
     * Server tick order: take over CE goals, run the parent tick, sync visibility, then either run
     * the spawn animation or run timers, damage checks, target state, combat control and phase
     * mechanics.
     */
    @Override
    public void m_8119_() {
        // Before the parent tick, and again after it with two more fields, rotation fields are set
        // to f_20883_ while a live target exists.
        if (!m_9236_().f_46443_ && m_5448_() != null && m_5448_().m_6084_()) {
            this.m_5616_(this.f_20883_);
        }

        if (!m_9236_().f_46443_) {
            takeOverCECombatAI();
        }

        super.m_8119_();

        if (!m_9236_().f_46443_ && m_5448_() != null && m_5448_().m_6084_()) {
            this.f_20885_ = this.f_20883_;
            this.f_20886_ = this.f_20883_;
        }

        // Runs on both sides from the synced flag, so the boss stays invisible exactly while the
        // spawn animation is active.
        if (isSpawnAnimationActive()) {
            if (!m_20145_()) m_6842_(true);
        } else {
            if (m_20145_()) m_6842_(false);
        }

        if (!m_9236_().f_46443_) {
            // During the spawn animation nothing else runs: no skills, timers, damage checks or
            // phase mechanics.
            if (isSpawnAnimationActive()) {
                hideSpawnAnimationEquipment();
                tickSpawnAnimation();
                return;
            }

            // The scheduler is ticked every tick with whether casting is possible now and the
            // distance to the target, NaN when there is none.
            LivingEntity skillTarget = this.getValidCombatTarget();
            double skillTargetDist = skillTarget == null ? Double.NaN : this.m_20270_(skillTarget);
            boolean canCastSkills = skillTarget != null && skillTarget.m_6084_() && !feignDeathActive && !isBossExecutionLocked() && !isNeutralizeStunActive();
            skillScheduler.tick(canCastSkills, skillTargetDist);

            if (invulnerableTimer > 0) invulnerableTimer--;
            // While the break-free window is open, an attack attempt is forced on every tick where
            // the remaining time is a multiple of 10, unless an execution holds the boss.
            if (dueBreakFreeTimer > 0) {
                dueBreakFreeTimer--;
                if (!isBossExecutionLocked() && dueBreakFreeTimer % 10 == 0 && m_5448_() != null && m_5448_().m_6084_()) {
                    forceExecuteAttackBehavior();
                }
            }
            // Each 60 ticks without a new DUE hit removes one tolerance point.
            if (dueStunTolerance > 0) {
                dueStunDecayTimer++;
                if (dueStunDecayTimer >= 60) {
                    dueStunTolerance--;
                    dueStunDecayTimer = 0;
                }
            } else {
                dueStunDecayTimer = 0;
            }

            // Leaving a stun animation grants 25 ticks of stun recovery immunity when a DUE player
            // is active, 40 otherwise.
            boolean stunAnimNow = isInStunAnimation();
            if (wasInStunAnimation && !stunAnimNow) {
                stunRecoveryImmunityTimer = isDuePlayerActiveThisTick() ? 25 : 40;
            }
            wasInStunAnimation = stunAnimNow;
            if (stunRecoveryImmunityTimer > 0) stunRecoveryImmunityTimer--;
            if (awakeningComboHitTimer > 0) awakeningComboHitTimer--;
            if (awakeningComboHitTimer <= 0) awakeningComboHitCount = 0;
            // The armor cancels stun animations every tick while it lasts.
            if (awakeningArmorTimer > 0) {
                awakeningArmorTimer--;
                forceCancelStunAnimation();
            }
            if (awakeningArmorCooldown > 0) awakeningArmorCooldown--;
            // While the armor is up and no behavior is running, an attack is forced every tick so
            // the armor is spent attacking.
            if (!isBossExecutionLocked() && awakeningArmorTimer > 0 && getCurrentCEBehavior() == null) {
                forceExecuteAttackBehavior();
            }

            // Clears the one-entry DUE cache so a player who has gained or lost the skill is seen
            // within 200 ticks.
            if (f_19797_ % 200 == 0) {
                clearDuePlayerCache();
            }

            // Runs after the timers so health lost since the last tick is checked before combat
            // and phase logic read it.
            enforceDamageCap();
            removeAllHarmfulEffects();
            this.m_20095_();

            if (projectileDodgeCooldown > 0) projectileDodgeCooldown--;
            tickYamatoDefensiveDodgeCooldowns();
            if (thunderSpearCooldown > 0) thunderSpearCooldown--;
            if (scytheComboCooldown > 0) scytheComboCooldown--;
            if (bossExecutionCooldown > 0) bossExecutionCooldown--;
            if (bossExecutionLockTicks > 0) bossExecutionLockTicks--;

            tickTargetValidation();

            // Combat control runs only while tickCombatTargetState reports a valid target;
            // otherwise the boss only gets the phase and upkeep calls below.
            if (tickCombatTargetState()) {
                checkStuckAndEscape();

                boolean yamatoStepStarted = false;
                if (isBossExecutionLocked()) {
                    tickBossExecutionLock();
                } else {
                    // Checked before the CE tick so a skill whose target has walked away is
                    // interrupted before its next part plays.
                    tickSkillRangeInterrupt(m_5448_(), getCurrentCEBehavior());
                    // While re-engaging, the interrupted behavior is not ticked and no black hole
                    // countdown advances.
                    if (!skillReengageActive) {
                        tickCECombatBehaviors();
                        tickAntitheusBlackhole();
                    }
                    tickBossExecutionGuardBreakMemory();
                    // An execution is tried only when no re-engage is running, and the step chase
                    // only when no execution started this tick.
                    boolean executionStarted = !skillReengageActive && tryStartBossExecution();
                    yamatoStepStarted = !executionStarted && tickYamatoStepChase();
                    if (executionStarted) {
                        comboJustFinished = false;
                        idleSkillTimer = 0;
                    } else if (yamatoStepStarted) {
                        idleSkillTimer = 0;
                    } else if (comboJustFinished) {
                        comboJustFinished = false;
                        idleSkillTimer = 0;
                        forceExecuteAttackBehavior();
                    } else if (getCurrentCEBehavior() == null && awakeningArmorTimer <= 0 && m_5448_() != null && m_5448_().m_6084_()) {
                        idleSkillTimer++;
                        if (idleSkillTimer >= SKILL_FOLLOWUP_DELAY_TICKS) {
                            idleSkillTimer = 0;
                            forceExecuteAttackBehavior();
                        }
                    } else {
                        idleSkillTimer = 0;
                    }
                }

                // During an action animation or an execution, horizontal motion and navigation are
                // stopped so the boss does not slide.
                if (isInEpicFightAnimation() || isBossExecutionLocked()) {
                    this.m_20334_(0, this.m_20184_().f_82480_, 0);
                    this.m_21573_().m_26573_();
                }

                // On a tick where a step chase acted, tracking, projectile dodges, thunder spear
                // and face-target are skipped so they do not undo the step.
                if (!isBossExecutionLocked()) {
                    tickScytheGrabTeleport();
                    if (!yamatoStepStarted) {
                        tickCombatTracking();
                        tickProjectileDetection();
                        tickThunderSpear();
                        tickForceFaceTarget();
                    }
                }
            }

            // These run whether or not there is a target, so awakening, the domain and feign death
            // can trigger with no one targeted.
            checkAwakenPhase();
            checkDomainExpansion();
            checkFeignDeath();
            updateBattleDamage();
            checkPlayerKill();

            clearNearbyFire();
            suppressNearbyFlight();
            tickBossBuffs();
            tickMeenAreaStuns();
            // Repeated at the end because later calls may have added horizontal motion while an
            // action animation is playing.
            if (isInEpicFightAnimation()) {
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
            }
        }
    }

    /**
     * Adds speed +0.15 and attack +15 as flat additions, each only if its fixed-ID modifier is not
     * present yet.
     */
    private void applyAwakenAttributeModifiers() {
        AttributeInstance speedAttr = this.m_21051_(Attributes.f_22279_);
        if (speedAttr != null && speedAttr.m_22111_(AWAKEN_SPEED_UUID) == null) {
            speedAttr.m_22125_(new AttributeModifier(
                    AWAKEN_SPEED_UUID, "awaken_speed", 0.15, AttributeModifier.Operation.ADDITION));
        }
        AttributeInstance dmgAttr = this.m_21051_(Attributes.f_22281_);
        if (dmgAttr != null && dmgAttr.m_22111_(AWAKEN_DAMAGE_UUID) == null) {
            dmgAttr.m_22125_(new AttributeModifier(
                    AWAKEN_DAMAGE_UUID, "awaken_damage", 15.0, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Once awakened, modifiers are re-applied each call so they come back if removed. Awakening
     * triggers at or below half of max health while alive, for example at 50000 with 100000 max,
     * and is saved to data.
     */
    private void checkAwakenPhase() {
        if (isAwakened) {
            if (!m_9236_().f_46443_) {
                applyAwakenAttributeModifiers();
            }
            return;
        }
        if (m_21223_() <= m_21233_() * 0.5F && m_21223_() > 0) {
            isAwakened = true;
            if (m_9236_() instanceof ServerLevel serverLevel) {
                applyAwakenAttributeModifiers();
                for (int i = 0; i < 30; i++) {
                    double angle = Math.PI * 2 * i / 30;
                    double px = Math.cos(angle) * 3.0;
                    double pz = Math.sin(angle) * 3.0;
                    serverLevel.m_8767_(ParticleTypes.f_123745_, m_20185_() + px, m_20186_() + 1.0, m_20189_() + pz, 5, 0.1, 0.5, 0.1, 0.02);
                }
                for (int i = 0; i < 20; i++) {
                    double angle = Math.PI * 2 * i / 20;
                    double px = Math.cos(angle) * 6.0;
                    double pz = Math.sin(angle) * 6.0;
                    serverLevel.m_8767_(ParticleTypes.f_123812_, m_20185_() + px, m_20186_() + 0.5, m_20189_() + pz, 1, 0, 0, 0, 0);
                }
                serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 3.0F, 0.5F);
                serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 3.0F, 1.5F);
            }
        }
    }

    /**
     * The domain becomes available after its cooldown and activates as soon as health is at or
     * below 50% while available and inactive.
     */
    private void checkDomainExpansion() {
        if (!m_9236_().f_46443_) {
            if (!domainAvailable && !domainActive) {
                domainCooldown--;
                if (domainCooldown <= 0) {
                    domainAvailable = true;
                }
            }
            if (!domainActive && domainAvailable) {
                float healthPercent = m_21223_() / m_21233_();
                if (healthPercent <= 0.5F) {
                    activateDomain();
                }
            }
        }
        if (domainActive) {
            domainTimer++;
            tickDomainEffects();
            if (domainTimer >= DOMAIN_DURATION) {
                deactivateDomain();
            }
        }
    }

    /**
     * Marks the domain active, resets its timer and heal budget, plays the opening effects, and
     * then deals Float.MAX_VALUE magic damage once to every living entity in the box that passes
     * the filter.
     */
    private void activateDomain() {
        domainActive = true;
        domainTimer = 0;
        domainHealedAmount = 0.0F;
        domainAvailable = false;

        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        // Ring radii are 3, 7.5, 12, 16.5 and 21 with 6 points per block of radius, 18 up to 126
        // points, and five particle calls at each point.
        for (int ring = 0; ring < 5; ring++) {
            double r = 3.0 + ring * 4.5;
            int ptsInRing = (int)(r * 6);
            for (int i = 0; i < ptsInRing; i++) {
                double angle = Math.PI * 2 * i / ptsInRing;
                double px = Math.cos(angle) * r;
                double pz = Math.sin(angle) * r;
                serverLevel.m_8767_(ParticleTypes.f_123799_, m_20185_() + px, m_20186_() + 0.5, m_20189_() + pz, 25, 0.3, 2.5, 0.3, 0.01);
                serverLevel.m_8767_(ParticleTypes.f_123745_, m_20185_() + px, m_20186_() + 0.2, m_20189_() + pz, 20, 0.2, 2.0, 0.2, 0.02);
                serverLevel.m_8767_(ParticleTypes.f_123765_, m_20185_() + px, m_20186_() + 0.3, m_20189_() + pz, 15, 0.3, 2.0, 0.3, 0.01);
                serverLevel.m_8767_(ParticleTypes.f_276452_, m_20185_() + px, m_20186_() + 1.0, m_20189_() + pz, 10, 0.3, 1.5, 0.3, 0.02);
                serverLevel.m_8767_(ParticleTypes.f_123746_, m_20185_() + px, m_20186_() + 0.8, m_20189_() + pz, 8, 0.2, 1.0, 0.2, 0.01);
            }
        }
        for (int i = 0; i < 80; i++) {
            serverLevel.m_8767_(ParticleTypes.f_123812_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 8.0,
                    m_20186_() + 1.0,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 8.0,
                    2, 0, 0, 0, 0);
        }
        double maxRadius = DOMAIN_RADIUS;
        for (int i = 0; i < 150; i++) {
            serverLevel.m_8767_(ParticleTypes.f_123765_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    m_20186_() + f_19796_.m_188500_() * 5.0,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    5, 0.5, 0.8, 0.5, 0.01);
        }
        for (int i = 0; i < 120; i++) {
            serverLevel.m_8767_(ParticleTypes.f_276452_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    m_20186_() + 2.0 + f_19796_.m_188500_() * 6.0,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    4, 0.5, 0.5, 0.5, 0.01);
        }
        for (int i = 0; i < 100; i++) {
            serverLevel.m_8767_(ParticleTypes.f_123745_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    m_20186_() + f_19796_.m_188500_() * 4.0,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    5, 0.4, 0.8, 0.4, 0.01);
        }
        for (int i = 0; i < 60; i++) {
            serverLevel.m_8767_(ParticleTypes.f_123799_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    m_20186_() + f_19796_.m_188500_() * 3.0,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * maxRadius * 2,
                    8, 0.5, 1.0, 0.5, 0.01);
        }
        serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 5.0F, 0.3F);
        serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_11736_, SoundSource.HOSTILE, 5.0F, 2.0F);
        serverLevel.m_5594_(null, m_20183_(), SoundEvents.f_11860_, SoundSource.HOSTILE, 5.0F, 0.5F);

        // The bounding box inflated by 25 on every side, so corners reach farther than 25 blocks.
        AABB domainBox = m_20191_().m_82400_(DOMAIN_RADIUS);
        // Skips the boss, dead entities, creative, spectator and invulnerable players, tamed
        // animals, villagers and wandering traders.
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, domainBox, e -> e != this && e.m_6084_() && (e instanceof Player player ? !player.m_7500_() && !player.m_5833_() && !player.m_20147_() : !(e instanceof TamableAnimal tamable && tamable.m_21824_()) && !(e instanceof Villager) && !(e instanceof WanderingTrader)))) {
            if (target instanceof Player p) {
                if (p.m_7500_() || p.m_5833_() || p.m_20147_()) continue;
                p.m_6469_(serverLevel.m_269111_().m_269425_(), Float.MAX_VALUE);
            } else {
                target.m_6469_(serverLevel.m_269111_().m_269425_(), Float.MAX_VALUE);
            }
            for (int i = 0; i < 20; i++) {
                serverLevel.m_8767_(ParticleTypes.f_123746_,
                        target.m_20185_(),
                        target.m_20186_() + 1.0,
                        target.m_20189_(),
                        5, 0.5, 1.0, 0.5, 0.02);
            }
        }
    }

    /**
     * 领域生效期间每tick执行：锁定自身、播放粒子、对范围内生物造成伤害并回血
     */
    private void tickDomainEffects() {
        // Runs once per server tick while the domain is active: pins the boss in place, draws
        // rings and ambient particles, heals 75, and every 20 ticks damages nearby entities and
        // heals from the health they lose.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        
        
        // 1. 锁定自身
        this.m_20242_(true); // 关闭重力
        this.m_20334_(0.0D, 0.0D, 0.0D); // 清空移动
        this.m_21573_().m_26573_(); // 停止导航
        this.m_146922_(this.f_19859_); // 锁定朝向
        
        // 2. 视觉效果：环形波纹和粒子（由服务端发送，客户端自动渲染）
        if (this.f_19797_ % 10 == 0) { // 每0.5秒触发一次
            // 环形波纹扩散（3个环，不同半径）
            for (int ringIndex = 0; ringIndex < 3; ringIndex++) {
                double radius = 6.0 + ringIndex * 6.0; // 半径：6, 12, 18
                int particleCount = (int)(radius * 3.0); // 每圈粒子数量
                for (int i = 0; i < particleCount; i++) {
                    // The ring angle advances by 0.05 radians per domain tick, so the rings appear
                    // to rotate.
                    double angle = 2.0 * Math.PI * i / particleCount + this.domainTimer * 0.05; // 角度随时间旋转
                    double x = Math.cos(angle) * radius;
                    double z = Math.sin(angle) * radius;
                    
                    serverLevel.m_8767_(
                        ParticleTypes.f_123799_,
                        this.m_20185_() + x,
                        this.m_20186_() + 0.5,
                        this.m_20189_() + z,
                        5, 0.2, 1.5, 0.2, 0.01
                    );
                    serverLevel.m_8767_(
                        ParticleTypes.f_123745_,
                        this.m_20185_() + x,
                        this.m_20186_() + 0.2,
                        this.m_20189_() + z,
                        3, 0.15, 1.0, 0.15, 0.02
                    );
                    serverLevel.m_8767_(
                        ParticleTypes.f_123765_,
                        this.m_20185_() + x,
                        this.m_20186_() + 0.3,
                        this.m_20189_() + z,
                        2, 0.2, 1.0, 0.2, 0.01
                    );
                }
            }
        }
        
        // 全范围粒子效果（每0.25秒）
        if (this.f_19797_ % 5 == 0) { // 每0.25秒触发一次
            // 上方粒子
            for (int i = 0; i < 15; i++) {
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
                double offsetY = 2.0 + this.f_19796_.m_188500_() * 5.0; // 上方2-7格
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_276452_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    2, 0.4, 0.3, 0.4, 0.02
                );
            }
            
            // 地面粒子
            for (int i = 0; i < 10; i++) {
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
                double offsetY = this.f_19796_.m_188500_() * 3.0; // 地面0-3格
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_123765_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    2, 0.3, 0.3, 0.3, 0.01
                );
            }
            
            // 中间粒子
            for (int i = 0; i < 8; i++) {
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
                double offsetY = this.f_19796_.m_188500_() * 4.0; // 中间0-4格
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    2, 0.3, 0.5, 0.3, 0.01
                );
            }
        }
        
        // 每tick固定回复
        consumeDomainHealBudget(75.0F);
        
        // 75 per tick over the 200 domain ticks already adds up to 15000, the whole budget, so
        // healing from damage only counts while the fixed heal has not used it up.
        if (this.f_19797_ % 20 == 0) { // 每1秒检查一次
            AABB damageBox = this.m_20191_().m_82400_(DOMAIN_RADIUS); // 25格范围
            List<LivingEntity> entities = serverLevel.m_6443_(LivingEntity.class, damageBox,
                entity -> entity != this && entity.m_6084_());
            
            for (LivingEntity entity : entities) {
                // Each hit is at most 5000 and never more than the target's current health.
                float damage = 5000.0F; // 每次最多扣除5000血
                
                if (entity instanceof Player victim) {
                    if (victim.m_7500_() || victim.m_5833_()) continue;
                    if (victim.m_20147_()) continue; // 无敌状态跳过
                    
                    // DUE玩家领域霸体
                    boolean shouldResist = false;
                    // A DUE player ignores the hit when their own domain is active, and otherwise
                    // on a 60% roll made anew for each player every second.
                    if (DuESkill.playerHasSkill(victim)) {
                        if (DueEventHandler.isDomainActiveForPlayer(victim)) {
                            shouldResist = true;
                        } else {
                            // 60%概率
                            if (this.f_19796_.m_188501_() < 0.6F) {
                                shouldResist = true;
                            }
                        }
                    }
                    
                    if (shouldResist) {
                        // 领域霸体：免疫领域攻击
                    } else {
                        // Damage is capped at the target's current health, and the heal drawn from
                        // the budget is the health the target actually lost, so a hit that is
                        // refused or reduced heals that much less.
                        float actualDamage = Math.min(victim.m_21223_(), damage);
                        float healthBefore = victim.m_21223_();
                        victim.m_6469_(serverLevel.m_269111_().m_269425_(), actualDamage);
                        consumeDomainHealBudget(healthBefore - victim.m_21223_());
                    }
                } else {
                    float actualDamage = Math.min(entity.m_21223_(), damage);
                    float healthBefore = entity.m_21223_();
                    entity.m_6469_(serverLevel.m_269111_().m_269425_(), actualDamage);
                    consumeDomainHealBudget(healthBefore - entity.m_21223_());
                }
                
                // 命中粒子效果
                for (int i = 0; i < 5; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123798_,
                        entity.m_20185_(),
                        entity.m_20186_() + 1.0,
                        entity.m_20189_(),
                        3, 0.3, 0.3, 0.3, 0.0
                    );
                }
            }
        }
    }

    /**
     * 领域机制：消耗回复预算（总计最多15000）
     * 返回实际回复的血量
     */
    private float consumeDomainHealBudget(float damage) {
        // Heals by the requested amount up to what is left of the 15000 budget and returns what
        // was healed; zero or negative amounts and a spent budget heal nothing. With 14900 used, a
        // request of 300 heals 100.
        if (damage <= 0.0F || this.domainHealedAmount >= DOMAIN_MAX_HEAL) {
            return 0.0F;
        }
        
        float remainingBudget = DOMAIN_MAX_HEAL - this.domainHealedAmount;
        float healAmount = Math.min(damage, remainingBudget);
        
        this.m_5634_(healAmount);
        this.domainHealedAmount += healAmount;
        
        return healAmount;
    }

    /**
     * 解除领域
     */
    private void deactivateDomain() {
        // Clears the domain state, starts the 12000-tick cooldown, and gives back the gravity
        // turned off during the domain, then plays the closing effects on the server.
        this.domainActive = false;
        this.domainTimer = 0;
        this.domainHealedAmount = 0.0F;
        this.domainCooldown = DOMAIN_COOLDOWN_MAX; // 进入12000 tick冷却（10分钟）
        // 恢复重力
        this.m_20242_(false);
        
        // 解除领域时的特效（服务端发送粒子）
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // 多层环形波纹
        for (int ringIndex = 0; ringIndex < 3; ringIndex++) {
            double radius = 5.0 + ringIndex * 5.0; // 半径：5, 10, 15
            int particleCount = (int)(radius * 4.0); // 每圈粒子数量
            for (int i = 0; i < particleCount; i++) {
                double angle = 2.0 * Math.PI * i / particleCount;
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                
                serverLevel.m_8767_(
                    ParticleTypes.f_123789_,
                    this.m_20185_() + x,
                    this.m_20186_() + 0.5,
                    this.m_20189_() + z,
                    10, 0.3, 1.0, 0.3, 0.5
                );
                serverLevel.m_8767_(
                    ParticleTypes.f_276452_,
                    this.m_20185_() + x,
                    this.m_20186_() + 1.0,
                    this.m_20189_() + z,
                    5, 0.3, 0.5, 0.3, 0.02
                );
            }
        }
        
        // 全范围粒子效果
        for (int i = 0; i < 40; i++) {
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
            double offsetY = 3.0 + this.f_19796_.m_188500_() * 3.0;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * DOMAIN_RADIUS * 2.0;
            serverLevel.m_8767_(
                ParticleTypes.f_276452_,
                this.m_20185_() + offsetX,
                this.m_20186_() + offsetY,
                this.m_20189_() + offsetZ,
                2, 0.5, 0.3, 0.5, 0.01
            );
        }
        
        // 播放音效
        serverLevel.m_5594_(null, this.m_20183_(),
            SoundEvents.f_11738_,
            SoundSource.HOSTILE,
            4.0F, 0.5F);
        serverLevel.m_5594_(null, this.m_20183_(),
            SoundEvents.f_12556_,
            SoundSource.HOSTILE,
            3.0F, 1.0F);
    }

    /**
     * 假死机制：每tick检查是否进入假死状态
     */
    private void checkFeignDeath() {
        // 检查是否已经触发过假死
        if (feignDeathTriggered) {
            // After one completed feign death this always returns at once.
            return;
        }
        
        // 检查是否处于击倒状态（使用缓存）
        if (this.isKnockdownStateCached()) {
            // Counts time spent in a knockdown or neutralize stun; leaving that state before 80
            // ticks resets the count.
            if (!feignDeathActive) {
                // 进入假死状态
                feignDeathActive = true;
                feignDeathTimer = 0;
            }
            
            // 假死期间累计时间
            feignDeathTimer++;
            
            // 假死4秒（80 ticks）
            if (feignDeathTimer >= 80) {
                // 触发假死效果
                feignDeathActive = false;
                // The latch is set before the level check, so the feign death is spent even if the
                // effects below do not run.
                feignDeathTriggered = true;
                
                if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
                
                // 获取最近的玩家（限制3格内）
                List<Player> nearbyPlayers = serverLevel.m_45976_(Player.class, 
                    this.m_20191_().m_82400_(3.0));
                // The target is the player closest to the boss among those in the box inflated by
                // 3; with no player inside, only the self particles play.
                if (!nearbyPlayers.isEmpty()) {
                    Player closestPlayer = nearbyPlayers.stream()
                        .min(Comparator.comparingDouble(p -> p.m_20270_(this)))
                        .orElse(nearbyPlayers.get(0));
                    
                    // 对最近玩家造成30伤害
                    DamageSource reflectionDamage = 
                        serverLevel.m_269111_().m_269333_(this);
                    
                    // 释放技能粒子
                    for (int i = 0; i < 15; i++) {
                        serverLevel.m_8767_(
                            ParticleTypes.f_123792_,
                            closestPlayer.m_20185_(),
                            closestPlayer.m_20186_() + 2.0,
                            closestPlayer.m_20189_(),
                            1, 0.5, 0.5, 0.5, 0.0
                        );
                    }
                    
                    // A flat 30 damage using the boss as the attacker.
                    closestPlayer.m_6469_(reflectionDamage, 30.0F);
                    
                    // 播放攻击音效
                    serverLevel.m_5594_(null, this.m_20183_(),
                        SoundEvents.f_12601_,
                        SoundSource.HOSTILE,
                        3.0F, 0.5F);
                }
                
                // 自身粒子特效
                for (int i = 0; i < 20; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123813_,
                        this.m_20185_(),
                        this.m_20186_() + 1.0,
                        this.m_20189_(),
                        1, 1.0, 0.5, 1.0, 0.0
                    );
                }
            }
        } else {
            // 不在击倒状态：结束假死并重置计时器
            feignDeathActive = false;
            feignDeathTimer = 0;
        }
    }

    /**
     * 战斗损伤：根据血量显示不同程度的粒子效果
     */
    private void updateBattleDamage() {
        // Particles by health band: below 30% two kinds on different intervals, below 50% one kind
        // every 40 ticks, plus an extra one every 30 ticks while awakened.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        
        float healthPercent = this.m_21223_() / this.m_21233_();
        
        if (healthPercent < 0.3F) { // 濒死阶段（30%以下）
            if (this.f_19797_ % 20 == 0) { // 每秒触发一次
                serverLevel.m_8767_(
                    ParticleTypes.f_123744_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                    1, 0.05, 0.1, 0.05, 0.02
                );
            }
            
            if (this.f_19797_ % 30 == 0) { // 每1.5秒释放一次
                serverLevel.m_8767_(
                    ParticleTypes.f_123755_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    1, 0.05, 0.1, 0.05, 0.01
                );
            }
        } else if (healthPercent < 0.5F) { // 50%-30% 阶段
            if (this.f_19797_ % 40 == 0) { // 每2秒释放一次
                serverLevel.m_8767_(
                    ParticleTypes.f_123755_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    1, 0.05, 0.1, 0.05, 0.01
                );
            }
        }
        
        // 觉醒状态特殊效果
        if (this.isAwakened) {
            if (this.f_19797_ % 30 == 0) {
                serverLevel.m_8767_(
                    ParticleTypes.f_123745_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                    1, 0.0, 0.1, 0.0, 0.01
                );
            }
        }
    }

    /**
     * 玩家击杀特效：附近刚死亡的玩家播放粒子和音效
     */
    private void checkPlayerKill() {
        // 每10 ticks检查一次，减少性能消耗
        if (this.f_19797_ % 10 != 0) return;
        
        // Runs every 10 ticks; a player near the boss counts as just killed when dead with
        // f_20919_ under 10.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        
        // 检查5格范围内的所有玩家
        AABB scanBox = this.m_20191_().m_82400_(5.0);
        
        // Every player in the box inflated by 5 is checked, whether or not the boss caused the
        // death.
        for (Player player : serverLevel.m_45976_(Player.class, scanBox)) {
            // 玩家刚死亡（死亡计时<10 tick，即上次检查之后）
            if (player.m_21224_() && player.f_20919_ < 10) {
                for (int i = 0; i < 30; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_123746_,
                        player.m_20185_(),
                        player.m_20186_() + 1.0,
                        player.m_20189_(),
                        5, 0.5, 1.0, 0.5, 0.02
                    );
                }
                
                // 环绕玩家的8个粒子点
                for (int i = 0; i < 8; i++) {
                    double angle = 2.0 * Math.PI * i / 8.0;
                    double x = Math.cos(angle) * 2.0;
                    double z = Math.sin(angle) * 2.0;
                    serverLevel.m_8767_(
                        ParticleTypes.f_123789_,
                        player.m_20185_() + x,
                        player.m_20186_() + 1.0,
                        player.m_20189_() + z,
                        10, 0.1, 0.5, 0.1, 0.5
                    );
                }
                
                // 播放击杀音效
                serverLevel.m_5594_(null,
                    player.m_20183_(),
                    SoundEvents.f_12556_,
                    SoundSource.HOSTILE,
                    2.0F, 0.5F);
            }
        }
    }

    /**
     * 设置当前武器
     */
    private void setCurrentWeapon() {
        // 使用楔丸（Kusabimaru）作为Boss的武器
        this.equipKusabimaru();
    }

    /**
     * Only non-empty slots are cleared, so calling this every spawn tick does not send a change
     * each time.
     */
    private void hideSpawnAnimationEquipment() {
        // 出场动画期间清空双手装备
        if (!this.m_21205_().m_41619_()) {
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
        if (!this.m_21206_().m_41619_()) {
            this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        }
    }

    /**
     * Equips the registry item efn:kusabimaru, or the fallback item when the registry gives back
     * null or the Items.f_41852_ default, and sets the main-hand drop chance to 0.
     */
    private void equipKusabimaru() {
        // 楔丸（Kusabimaru）
        Item kusabimaru = ForgeRegistries.ITEMS.getValue(ResourceLocation.fromNamespaceAndPath("efn", "kusabimaru"));
        if (kusabimaru != null && kusabimaru != Items.f_41852_) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(kusabimaru));
        } else {
            // 备选方案：钻石剑
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        }
        // 主手装备不掉落
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    /**
     * 受伤入口：处理处决伤害、标签伤害、DUE受击限制、闪避、无敌时间和三连击护盾
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Client calls and damage of zero or less are ignored before any other check.
        if (this.m_9236_().f_46443_) return false;
        
        // 过滤0伤害
        if (amount <= 0.0F) {
            return false;
        }

        // CE处决伤害：出场动画期间无效，处决结束时结算
        if (this.isCEExecutionDamage(source)) {
            // Execution damage is ignored during the spawn animation.
            if (this.isSpawnAnimationActive()) {
                return false;
            }
            if (this.isCEExecutionFinishedDamage(source)) {
                this.applyCEExecutionFinishedDamage();
            }
            // Non-final execution damage is accepted without touching health; only the final tag
            // costs health, through applyCEExecutionFinishedDamage.
            return true;
        }

        // 带该标签的伤害：不走闪避/无敌/三连击系统，直接扣血
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            // 非DUE玩家的此类伤害最多3.0
            if (!this.checkIsDuePlayer(source)) {
                // This tagged damage skips dodges, invulnerability and the armor combo, but from a
                // non-DUE source it is reduced to at most 3 before the parent handles it.
                return super.m_6469_(source, Math.min(amount, 3.0F));
            }
            return super.m_6469_(source, amount);
        }
        
        // All other damage is refused during the spawn animation.
        if (this.isSpawnAnimationActive()) {
            return false;
        }

        boolean isDue = this.checkIsDuePlayer(source);
        
        // DUE攻击：记录受击上限、攻击tick和攻击者UUID
        if (isDue) {
            // A DUE hit raises the per-tick budget right away and records when and by whom it
            // landed, so the higher limit holds for the next 20 ticks.
            this.maxDamageThisTick = this.getDueHurtLimit();
            this.lastDueAttackerTick = this.f_19797_;
            if (source.m_7639_() instanceof Player) {
                this.lastDueAttackerUUID = ((Player) source.m_7639_()).m_20148_();
            } else if (source.m_7640_() instanceof Player) {
                this.lastDueAttackerUUID = ((Player) source.m_7640_()).m_20148_();
            }
        }
        
        // 非DUE攻击总是允许闪避，DUE攻击30%概率允许
        boolean dodgeAllowed = !isDue || (this.f_19796_.m_188501_() < YAMATO_DUE_DODGE_SUCCESS_CHANCE);
        // The pressure escape is tried before the invulnerability check, so it can fire even
        // during invulnerability frames; dodgeAllowed gates both this escape and the perfect
        // dodge.
        if (this.tryYamatoHitPressureEscape(source, dodgeAllowed)) {
            // Returning false cancels this hit entirely; the escape step has already moved the
            // boss.
            return false;
        }
        
        // 无敌期间，所有攻击无效
        if (this.invulnerableTimer > 0) {
            // Inside the invulnerability window, set by the previous hit below, everything that
            // reaches this point is refused.
            return false;
        }

        // The perfect dodge runs after the invulnerability check, so it can only cancel hits
        // arriving outside that window.
        if (dodgeAllowed && this.tryYamatoPerfectDodge(source)) {
            return false;
        }
        
        if (isDue) {
            this.invulnerableTimer = 5; // DUE攻击后无敌5 ticks
            this.f_19802_ = 5;
        } else {
            // A non-DUE hit gives 20 ticks of invulnerability against a DUE hit's 5, so non-DUE
            // players can land at most one hit per second here.
            this.invulnerableTimer = 20; // 普通攻击后无敌20 ticks
        }

        // DUE破除失衡期间：直接扣血，不超过DUE受伤上限
        if (isDue && this.dueBreakFreeTimer > 0) {
            // While the break-free window is open, a DUE hit skips super.hurt and sets health
            // directly, so armor, absorption and the actuallyHurt caps are all bypassed; a hit
            // that empties health still dies through the death path, and the hit still counts
            // toward the three-hit shield.
            float actualDamage = Math.min(amount, this.getDueHurtLimit());
            // This still goes through the capped setter, so DUE hits on one tick share one budget:
            // with a limit of 500, hits of 400 and 400 lose 400 and then only 100.
            this.m_21153_(Math.max(0.0F, this.m_21223_() - actualDamage));
            this.lastDamageTick = this.f_19797_;
            if (this.m_21224_()) {
                // Health of zero is handled through the death path with the original source.
                this.m_6667_(source);
            }
            
            // 三连击计数（仅护盾冷却结束时）
            if (this.awakeningArmorCooldown <= 0) {
                if (this.awakeningComboHitTimer > 0) {
                    this.awakeningComboHitCount++;
                } else {
                    this.awakeningComboHitCount = 1;
                    this.awakeningComboHitTimer = 40; // 2秒内三连击
                }
                
                if (this.awakeningComboHitCount >= 3) {
                    this.awakeningArmorTimer = 200; // 护盾10秒
                    this.awakeningArmorCooldown = 100; // 5秒冷却
                    this.awakeningComboHitCount = 0;
                    this.awakeningComboHitTimer = 0;
                }
            }
            
            return true;
        }
        
        // 走正常伤害流程
        boolean result = super.m_6469_(source, amount);
        
        // 三连击计数（仅护盾冷却结束时）
        if (this.awakeningArmorCooldown <= 0) {
            // Same counter as in the break-free branch: three counted hits inside 40 ticks, with
            // counting paused while the cooldown runs.
            if (this.awakeningComboHitTimer > 0) {
                this.awakeningComboHitCount++;
            } else {
                this.awakeningComboHitCount = 1;
                this.awakeningComboHitTimer = 40; // 2秒内三连击
            }
            
            if (this.awakeningComboHitCount >= 3) {
                this.awakeningArmorTimer = 200; // 护盾10秒
                this.awakeningArmorCooldown = 100; // 5秒冷却
                this.awakeningComboHitCount = 0;
                this.awakeningComboHitTimer = 0;
            }
        }
        
        // DUE攻击：增加失衡累积，累积满6次进入破除失衡并取消硬直动画
        if (isDue) {
            // 破除失衡期间：直接取消硬直动画
            if (this.dueBreakFreeTimer > 0) {
                this.forceCancelStunAnimation();
            } else {
                // Outside the break-free window each DUE hit adds one tolerance point; the sixth
                // opens a 60-tick window and cancels the current stun.
                this.dueStunTolerance++;
                this.dueStunDecayTimer = 0; // 重置衰减计时器
                if (this.dueStunTolerance >= 6) {
                    this.dueBreakFreeTimer = 60;
                    this.dueStunTolerance = 0;
                    this.forceCancelStunAnimation();
                }
            }
        } else if (this.isInAttackAnimation() || this.stunRecoveryImmunityTimer > 0 || this.awakeningArmorTimer > 0) {
            // 普通攻击在攻击动画/硬直免疫/护盾期间不造成硬直
            if (this.awakeningArmorTimer > 0) {
                // 护盾期间强制取消动画
                this.forceCancelStunAnimation();
            } else {
                // During an attack animation or stun recovery immunity a non-DUE hit only refills
                // the stun shield; under the armor it cancels the stun outright.
                this.resetEpicFightStun();
            }
        }
        
        return result;
    }

    /**
     * 实际扣血
     * - 带该标签的伤害：非DUE玩家最多3.0，DUE玩家不限
     * - DUE攻击：不超过DUE受伤上限
     * - 魔法伤害：按20%计算，最多3.0
     * - 物理伤害及其他：按30%计算，最多3.0
     */
    @Override
    public void m_6475_(DamageSource source, float amount) {
        // The reduction stage after the hurt override: execution damage is settled here, tagged
        // damage keeps its 3 cap for non-DUE sources, DUE damage is capped at the DUE limit, and
        // everything else is cut to 20% or 30% with a ceiling of 3.
        if (this.m_9236_().f_46443_) return;
        if (amount <= 0.0F) {
            return;
        }

        // CE处决伤害：处决结束时结算
        if (this.isCEExecutionDamage(source)) {
            // Only the final execution tag costs health; other execution damage is ignored here
            // too.
            if (this.isCEExecutionFinishedDamage(source)) {
                this.applyCEExecutionFinishedDamage();
            }
            return;
        }
        
        // 判断伤害类型和计算最终伤害
        float finalDamage;
        
        // Both branches return, so tagged damage never reaches the percentage scaling below.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            // 非DUE玩家的此类伤害最多3.0
            if (!this.checkIsDuePlayer(source)) {
                super.m_6475_(source, Math.min(amount, 3.0F));
            } else {
                super.m_6475_(source, amount);
            }
            return;
        } else {
            // 检查是否为DUE攻击
            boolean isDue = this.checkIsDuePlayer(source);
            
            if (isDue) {
                // DUE攻击：不超过DUE受伤上限
                // A DUE hit is capped at the DUE hurt limit and is not scaled by damage type.
                super.m_6475_(source, Math.min(amount, this.getDueHurtLimit()));
                return;
            } else {
                // 普通攻击：根据伤害类型计算
                if (this.isMagicDamage(source)) {
                    // 魔法伤害：20%，最大3.0
                    finalDamage = amount * 0.2F;
                    // 20% with a ceiling of 3: a magic hit of 8 becomes 1.6, and one of 20 becomes
                    // 3.
                    finalDamage = Math.min(finalDamage, 3.0F);
                } else if (this.isPhysicalDamage(source)) {
                    // 物理伤害：30%，最大3.0
                    finalDamage = amount * 0.3F;
                    // 30% with a ceiling of 3: 5 becomes 1.5, and anything of 10 or more becomes
                    // 3.
                    finalDamage = Math.min(finalDamage, 3.0F);
                } else {
                    // 其他类型伤害：30%，最大3.0
                    finalDamage = amount * 0.3F;
                    finalDamage = Math.min(finalDamage, 3.0F);
                }
            }
        }
        
        super.m_6475_(source, finalDamage);
    }

    /**
     * 判断是否为魔法伤害
     */
    private boolean isMagicDamage(DamageSource source) {
        // Any of four damage type tags counts as magic, and so does a source identical to the
        // level's magic source.
        if (source.m_269533_(DamageTypeTags.f_268731_)) {
            return true;
        }
        // 与魔法伤害源相同
        if (source == this.m_9236_().m_269111_().m_269425_()) {
            return true;
        }
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            return true;
        }
        if (source.m_269533_(DamageTypeTags.f_268725_)) {
            return true;
        }
        return source.m_269533_(DamageTypeTags.f_268415_);
    }

    /**
     * 判断是否为物理伤害
     */
    private boolean isPhysicalDamage(DamageSource source) {
        // 直接伤害来源是生物
        if (source.m_7640_() instanceof LivingEntity) {
            // A living direct entity is enough; otherwise the tag check decides. Both this and the
            // fallback branch scale by 30%, so the result only matters for reading the code.
            return true;
        }
        return source.m_269533_(DamageTypeTags.f_268524_);
    }

    /**
     * 攻击命中：命中生物时回血，并在目标处释放粒子
     */
    @Override
    public boolean m_7327_(Entity target) {
        // After a successful hit on a living entity the boss heals 30; the particles play for any
        // entity it hits.
        boolean result = super.m_7327_(target);
        if (result) {
            if (target instanceof LivingEntity) {
                // 每次攻击命中生物恢复30血量
                this.m_5634_(30.0F);
            }
            
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                // 攻击命中时释放粒子
                for (int i = 0; i < 15; i++) {
                    serverLevel.m_8767_(
                        ParticleTypes.f_276452_,
                        target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                        target.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                        target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                        1, 0.2, 0.3, 0.2, 0.02
                    );
                }
            }
        }
        return result;
    }

    // 缓存动画名称，每tick最多调用一次getCurrentAnimationName()
    private String getCachedAnimationName() {
        // Reads the animation at most once per tick; code that plays an animation and reads the
        // name on the same tick must set animCacheTick to -1 first, as executeBehaviorViaCE does.
        if (this.f_19797_ != animCacheTick) {
            this.animCacheTick = this.f_19797_;
            this.cachedAnimationName = this.getCurrentAnimationName();
        }
        return this.cachedAnimationName;
    }

    /**
     * Scythe grab teleport system.
     *
     * Unified teleport base for the scythe grab skill.
     *
     * Detects grab animation phase and teleports boss near target.
     *
     * Phases:
     *   scythe_skill_01_grab_pre   → teleport behind target + grab
     *   scythe_skill_01_grab_drain → soul drain hit + heal
     *   scythe_skill_01_grab_behead → beheading hit + finish
     *
     * Design notes:
     * - Teleports boss near target only once per grab.
     * - Locks target facing while holding the target.
     * - Applies phase-synchronized damage.
     * - Resets all state after finish or fallback timeout.
     */
    private void tickScytheGrabTeleport() {
        // Drives the scythe grab from animation names: it finds the phase, moves the state
        // machine, pins the target each tick, teleports behind the target once per grab, deals
        // damage once per phase after a fixed delay, and resets on timeout or when the target is
        // lost.
        if (this.m_9236_().f_46443_) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        String animName = this.getCachedAnimationName();

        // ── Step 1: Detect scythe grab phase from animation name.
        // Covers the full family: pre / grab, drain, behead.
        String phase = "";
        // Checked in the order drain, behead, pre, then bare grab; the bare case applies only when
        // the name contains no "grab_", so a suffixed name never counts as plain grab.
        if (animName.contains("scythe_skill_01_grab_drain") || animName.contains("grab_drain")) {
            phase = "drain";
        } else if (animName.contains("scythe_skill_01_grab_behead") || animName.contains("grab_behead")) {
            phase = "behead";
        } else if (animName.contains("scythe_skill_01_grab_pre") || animName.contains("grab_pre")) {
            phase = "pre";
        } else if (animName.contains("scythe_skill_01_grab") && !animName.contains("grab_")) {
            // Base grab animation without a phase suffix.
            phase = "grab";
        }

        // Phase switch resets frame-sync state.
        if (!phase.isEmpty() && !phase.equals(currentScythePhase)) {
            // A new phase re-arms the one-time damage and restarts the delay counter for it.
            currentScythePhase = phase;
            scythePhaseApplied = false;
            scythePhaseTickCounter = 0;        }

        // ── Step 2: PRE phase → lock target.
        if ((phase.equals("pre") || phase.equals("grab")) && scytheGrabState == ScytheGrabState.NONE) {
            // Enforce cooldown between scythe grabs.
            if (scytheComboCooldown > 0) {
                // While the 300-tick cooldown set by the last teleport runs, a new grab does not
                // lock its target and the rest of this method is skipped.
                return;
            }

            LivingEntity target = this.m_5448_();
            if (target == null || !target.m_6084_()) return;

            // The target seen at this moment is the one held for the whole grab, even if the boss
            // retargets later.
            scytheGrabState = ScytheGrabState.PRE;
            scytheGrabTargetId = target.m_20148_();
            scytheGrabIdleTicks = 0;

            // Save current boss facing direction.
            scytheGrabLockYRot = this.m_146908_();
        }

        // ── Step 3: Enter second phase once animation advances.
        // Detect drain or behead animation to switch grabbing phase handling.
        if ((phase.equals("drain") || phase.equals("behead")) && scytheGrabState != ScytheGrabState.NONE) {
            // Drain or behead after an earlier lock moves the state to SECOND_PHASE; without a
            // lock these phases do not start a grab.
            scytheGrabState = ScytheGrabState.SECOND_PHASE;
            scytheGrabIdleTicks = 0;
        }

        // Enter ending state when grab animation finishes.
        if (phase.isEmpty() && scytheGrabState == ScytheGrabState.SECOND_PHASE) {
            // The first tick with no phase after SECOND_PHASE moves to ENDING, whose timeout is 30
            // ticks.
            scytheGrabState = ScytheGrabState.ENDING;
            scytheGrabIdleTicks = 0;
        }

        // ── Step 4: Hold the grabbed target in place while a grab is active.
        if (scytheGrabState != ScytheGrabState.NONE && scytheGrabTargetId != null) {
            LivingEntity target = null;

            // Resolve target before phase-specific logic.
            Entity targetEntity = ((ServerLevel) this.m_9236_()).m_8791_(scytheGrabTargetId);
            // Looked up by UUID in the server level every tick; a missing or dead target ends the
            // grab at once.
            if (targetEntity instanceof LivingEntity living) {
                target = living;
            }
            if (target == null || !target.m_6084_()) {
                // Target died, despawned, or is invalid.
                resetScytheGrabState();
                return;
            }

            // ── Lock facing direction every tick.
            this.m_146922_(scytheGrabLockYRot);
            // Previous-tick rotations are set too, so the boss does not turn between frames while
            // holding.
            this.f_19859_ = scytheGrabLockYRot;
            this.m_146926_(0f);
            this.f_19860_ = 0f;
            this.f_20883_ = scytheGrabLockYRot;
            this.f_20884_ = scytheGrabLockYRot;

            // Degrees to radians for the hold offset.
            float yawRad = scytheGrabLockYRot * ((float) Math.PI / 180f);

            // ── Place target 1.5 blocks in front of the boss and stop its motion.
            double holdX = this.m_20185_() - Math.sin(yawRad) * 1.5;
            // 1.5 blocks along the locked yaw: yaw 0 places the target at z + 1.5, and yaw 90
            // places it at x - 1.5, both at the boss's height.
            double holdZ = this.m_20189_() + Math.cos(yawRad) * 1.5;

            // Players also get a connection teleport so the client follows.
            if (target instanceof net.minecraft.server.level.ServerPlayer sp) {
                // A server player also gets a connection-level teleport so the client follows,
                // facing back at the boss.
                sp.m_6021_(holdX, this.m_20186_(), holdZ);
                sp.f_8906_.m_9774_(holdX, this.m_20186_(), holdZ,
                        scytheGrabLockYRot + 180f, 0f);
                sp.m_20334_(0, 0, 0);
                sp.f_19864_ = true;
            } else {
                // For mobs, set position and motion directly.
                target.m_6021_(holdX, this.m_20186_(), holdZ);
                target.m_20334_(0, 0, 0);
                target.f_19864_ = true;
            }
            // Turn target to face the boss.
            target.m_146922_(scytheGrabLockYRot + 180f);
            target.m_146926_(0f);

            // ── Hold target stun using EpicFight.
            try {
                yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch<?> targetPatch =
                        EpicFightCapabilities.getEntityPatch(target,
                                yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch.class);
                if (targetPatch != null) {
                    // A 10-tick HOLD stun is reapplied every tick, so it lasts as long as the grab
                    // plus up to 10 ticks.
                    targetPatch.applyStun(yesman.epicfight.world.damagesource.StunType.HOLD, 10.0f);
                }
            } catch (Exception e) {
                LOGGER.debug("Failed to apply scythe grab hold stun.", e);
            }

            // Short stun immunity for the boss while grabbing.
            if (ceFullStunImmunityEffect instanceof net.minecraft.world.effect.MobEffect ceFullStunImmunityEffectMob) {
                // A 10-tick stun immunity is refreshed each tick while CE's effect is known.
                this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ceFullStunImmunityEffectMob, 10, 0, false, false, false));
            }
        }

        // ── PRE phase: teleport once when tracking starts.
        if (phase.equals("pre") && !scytheGrabTeleported) {
            // The teleport uses the current target rather than the locked one, and happens once
            // per grab because scytheGrabTeleported stays set until the state resets.
            LivingEntity target = this.m_5448_();
            if (target == null || !target.m_6084_()) return;

            // The cooldown is set here, not when the grab ends, so it is counting down while the
            // grab plays.
            scytheGrabTeleported = true;
            // Start cooldown so boss cannot grab again immediately.
            scytheComboCooldown = 300; // 15 seconds at 20 TPS

            // ── Locate a point close to the target.
            Vec3 targetPos = target.m_20182_();
            Vec3 lookDir = target.m_20154_();
            // Place boss behind the target, opposite its view direction.
            double grabDist = 1.5;
            // Moves back along the target's full look vector, including its vertical part, then
            // uses the target's height for the final position.
            Vec3 behindTargetPos = targetPos.m_82546_(lookDir.m_82490_(grabDist));

            // ── Teleport boss to the grab position and freeze motion.
            this.m_6021_(behindTargetPos.f_82479_, target.m_20186_(), behindTargetPos.f_82481_);
            // Makes sure the boss is visible at its new position.
            this.m_6842_(false);
            this.m_20334_(0, 0, 0);

            // ── Store the current facing as the grab lock.
            scytheGrabLockYRot = this.m_146908_();

            // ── Grab transition particle burst.
            for (int i = 0; i < 20; i++) {
                serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                        this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                        this.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                        3, 0.1, 0.3, 0.1, 0.05);
            }
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_,
                    SoundSource.HOSTILE, 1.5F, 1.5F);
        }

        // ── Cleanup: handle grab state when animation ends.
        if (phase.isEmpty()) {
            // Each timeout counts only consecutive empty ticks: more than 60 for PRE, 30 for
            // ENDING and 40 for SECOND_PHASE.
            if (scytheGrabState == ScytheGrabState.PRE) {
                scytheGrabIdleTicks++;
                if (scytheGrabIdleTicks > 60) {
                    resetScytheGrabState();
                }
            } else if (scytheGrabState == ScytheGrabState.ENDING) {
                scytheGrabIdleTicks++;
                if (scytheGrabIdleTicks > 30) {
                    resetScytheGrabState();
                }
            } else if (scytheGrabState == ScytheGrabState.SECOND_PHASE) {
                scytheGrabIdleTicks++;
                if (scytheGrabIdleTicks > 40) {
                    resetScytheGrabState();
                }
            }
            // With no phase and no grab there is nothing more to do this tick.
            if (scytheGrabState == ScytheGrabState.NONE) {
                return;
            }
        }
        // A tick with a phase zeroes the idle counter. Only consecutive empty-phase ticks therefore
        // count toward a timeout.
        if (!phase.isEmpty()) scytheGrabIdleTicks = 0;

        // ── Sync phase damage to EF animation frames.
        LivingEntity target = this.m_5448_();
        // Prefer the locked grab target while a grab is active.
        if (scytheGrabTargetId != null && scytheGrabState != ScytheGrabState.NONE) {
            // The locked target takes priority for damage while a grab is active; otherwise the
            // current target is used.
            Entity grabTargetEntity = ((ServerLevel) this.m_9236_()).m_8791_(scytheGrabTargetId);
            if (grabTargetEntity instanceof LivingEntity living && living.m_6084_()) {
                target = living;
            }
        }
        if (target != null && target.m_6084_()) {
            // Counts ticks since the phase began; the damage checks below compare it against fixed
            // delays.
            scythePhaseTickCounter++;

            // Scythe grab PRE/GRAB: 4 ticks to grab damage
            if ((phase.equals("pre") || phase.equals("grab")) && !scythePhaseApplied && scythePhaseTickCounter >= 4) {
                // Four ticks into pre or grab, 2.5 times attack: 62.5 at the base of 25, 100 at
                // the awakened 40.
                float atk = (float) this.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);
                target.m_6469_(serverLevel.m_269111_().m_269333_(this), atk * 2.5f);
                // Grab: close-range damage particle burst.
                for (int i = 0; i < 15; i++) {
                    serverLevel.m_8767_(ParticleTypes.f_123745_,
                            target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                            target.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                            target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                            3, 0.1, 0.2, 0.1, 0.02);
                }
                scythePhaseApplied = true;
            }

            // Scythe grab drain / beheading: 6 ticks to hit damage, then play EFX hit animation on target.
            if ((phase.equals("drain") || phase.equals("behead")) && !scythePhaseApplied && scythePhaseTickCounter >= 6) {
                // Six ticks into drain or behead the hit lands: drain deals 3.5 times attack and
                // heals half of it (87.5 and 43.75 at base), behead deals 4 times attack (100 at
                // base).
                float atk = (float) this.m_21133_(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_);

                // Play the matching EFX hit animation on target.
                try {
                    yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch<?> hitPatch =
                            EpicFightCapabilities.getEntityPatch(target,
                                    yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch.class);
                    if (hitPatch != null) {
                        String hitAnimName = phase.equals("drain")
                                ? "BIPED_SCYTHE_SKILL_01_GRAB_DRAIN_HIT"
                                : "BIPED_SCYTHE_SKILL_01_GRAB_BEHEAD_HIT";
                        try {
                            // Read EFX hit animation constant by name.
                            Class<?> efxAnimations = Class.forName("com.asanginxst.epicfightx.gameassets.animations.ExtraAnimations");
                            java.lang.reflect.Field field = efxAnimations.getField(hitAnimName);
                            Object efxHitAnim = field.get(null);
                            if (efxHitAnim != null) {
                                // Use playAnimationSynchronized for boss-triggered animation reaction.
                                hitPatch.playAnimationSynchronized(
                                        (yesman.epicfight.api.asset.AssetAccessor<? extends yesman.epicfight.api.animation.types.StaticAnimation>) efxHitAnim, 0f);
                            }
                        } catch (ClassNotFoundException e) {
                            LOGGER.warn("[BossWarrior] EFX not found, falling back to LONG stun for hit animation");
                            hitPatch.applyStun(yesman.epicfight.world.damagesource.StunType.LONG, 40.0f);
                        } catch (NoSuchFieldException e) {
                            LOGGER.warn("[BossWarrior] EFX hit animation field not found: {}", hitAnimName);
                            hitPatch.applyStun(yesman.epicfight.world.damagesource.StunType.LONG, 40.0f);
                        }
                    }
                } catch (Exception e) {
                    LOGGER.warn("[BossWarrior] Failed to play EFX scythe hit animation: {}", e.getMessage());
                }

                if (phase.equals("drain")) {
                    // Drain: damage plus heal and drain particles.
                    float drainDamage = atk * 3.5f;
                    target.m_6469_(serverLevel.m_269111_().m_269333_(this), drainDamage);
                    // Heals half the drain damage that was requested, whether or not the target
                    // took all of it.
                    this.m_5634_(drainDamage * 0.5f);
                    // Drain particles around the target.
                    for (int i = 0; i < 20; i++) {
                        serverLevel.m_8767_(ParticleTypes.f_123798_,
                                target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                                target.m_20186_() + this.f_19796_.m_188500_() * 2.0,
                                target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.0,
                                2, 0.1, 0.2, 0.1, 0.02);
                    }
                    // Extra drain particles around the boss.
                    for (int i = 0; i < 15; i++) {
                        serverLevel.m_8767_(ParticleTypes.f_123750_,
                                this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                                this.m_20186_() + 1.0 + this.f_19796_.m_188500_() * 1.0,
                                this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                                1, 0.1, 0.1, 0.1, 0);
                    }
                } else {
                    // Behead: high damage plus particle bursts.
                    target.m_6469_(serverLevel.m_269111_().m_269333_(this), atk * 4.0f);
                    for (int i = 0; i < 25; i++) {
                        serverLevel.m_8767_(ParticleTypes.f_123746_,
                                target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                                target.m_20186_() + this.f_19796_.m_188500_() * 2.5,
                                target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0,
                                3, 0.2, 0.3, 0.2, 0.03);
                    }
                    // Second beheading burst around target.
                    for (int i = 0; i < 10; i++) {
                        serverLevel.m_8767_(ParticleTypes.f_123766_,
                                target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                                target.m_20186_() + 0.5 + this.f_19796_.m_188500_() * 1.5,
                                target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 1.5,
                                1, 0, 0, 0, 0);
                    }
                }

                scythePhaseApplied = true;
            }
        }
    }

    /**
     * Returns the grab to NONE and clears its target, lock, teleport and phase flags; the cooldown
     * is left running.
     */
    private void resetScytheGrabState() {
        scytheGrabState = ScytheGrabState.NONE;
        scytheGrabTargetId = null;
        scytheGrabIdleTicks = 0;
        scytheGrabTeleported = false;
        scythePhaseApplied = false;
        currentScythePhase = "";
        scytheGrabLockYRot = 0f;
    }

    /**
     * Keep boss target ownership and combat movement state consistent when the
     * current target leaves the valid target window or dies.
     *
     * Return false when combat control should pause until a target exists again.
     */
    private boolean tickCombatTargetState() {
        // When there is no valid target and loss cleanup has not run yet, one forced rescan is
        // tried first; only if that also fails does the cleanup run, once, and combat control
        // pause.
        LivingEntity currentTarget = this.getValidCombatTarget();
        if (currentTarget == null && !targetLossCombatStateCleared) {
            this.forceBossRetarget();
            currentTarget = this.getValidCombatTarget();
        }
        if (currentTarget != null) {
            targetLossCombatStateCleared = false;
            return true;
        }
        if (!targetLossCombatStateCleared) {
            this.clearCombatStateAfterTargetLoss();
            targetLossCombatStateCleared = true;
        }
        return false;
    }

    @Nullable
    private LivingEntity getValidCombatTarget() {
        // Accepts a target in the same level within 128 blocks that the target goal still
        // considers valid; otherwise it clears the target as a side effect and returns null.
        LivingEntity target = this.m_5448_();
        if (target == null) {
            return null;
        }
        boolean valid = target.m_9236_() == this.m_9236_()
                && target.m_20270_(this) <= 128.0F
                && (this.bossTargetGoal == null || this.bossTargetGoal.isValidCurrentTarget(target));
        if (valid) {
            return target;
        }
        if (this.bossTargetGoal != null) {
            this.bossTargetGoal.clearTarget();
        } else {
            this.m_6710_(null);
        }
        return null;
    }

    /**
     * Stops everything tied to the lost target: CE behavior, step chase, scythe grab, execution
     * memory and lock, idle counter, black hole, the current action animation and movement.
     */
    private void clearCombatStateAfterTargetLoss() {
        this.clearCurrentCEBehavior("target_dead");
        this.cancelYamatoStepChase();
        this.resetScytheGrabState();
        this.clearBossExecutionGuardBreakMemory();
        this.bossExecutionLockTicks = 0;
        this.idleSkillTimer = 0;
        this.cancelActiveSkillTimelines();
        this.stopCurrentActionAnimation();
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.m_21561_(false);
    }

    /**
     * Cancels both the black hole warmup and any active black hole.
     */
    private void cancelActiveSkillTimelines() {
        this.antitheusBlackholeWarmupTicks = 0;
        this.antitheusBlackholeTicks = 0;
    }

    // Force the local BossTargetGoal to seek a target immediately.
    private void forceBossRetarget() {
        // Without a target goal there is nothing to force.
        if (this.bossTargetGoal != null) {
            this.bossTargetGoal.forceRetarget();
        }
    }

    // Validate the current target every half second. When there is no valid
    // target, force an immediate Goal rescan if living entities are nearby;
    // drop targets that leave combat range and rescan.
    private void tickTargetValidation() {
        // Every 10 ticks: with no valid target, a rescan is forced if any other living entity is
        // within the box inflated by 48; a target farther than 128 blocks is dropped and a rescan
        // forced.
        if (this.m_9236_().f_46443_) return;
        // Sample at a 0.5s interval so target state stays responsive.
        if (this.f_19797_ % 10 != 0) return;

        LivingEntity target = this.getValidCombatTarget();
        if (target == null) {
            // Any living entity counts here; the target goal decides which of them is a valid
            // target.
            boolean hasNearbyEntity = !this.m_9236_().m_6443_(
                    LivingEntity.class,
                    this.m_20191_().m_82400_(48.0),
                    entity -> entity != this && entity.m_6084_()).isEmpty();
            if (hasNearbyEntity) {
                this.forceBossRetarget();
            }
            return;
        }

        // Target moved outside combat range.
        // Drop the target + force Goal rescan so the boss can find a currently
        // reachable player.
        if (target.m_20270_(this) > 128.0) {
            if (this.bossTargetGoal != null) {
                this.bossTargetGoal.clearTarget();
            } else {
                this.m_6710_(null);
            }
            this.forceBossRetarget();
        }
    }

    // Force the mob to face its target while it is within 30 blocks.
    // Skipped while an EF animation plays.
    private void tickForceFaceTarget() {
        // Turns the boss straight at a live target within 30 blocks, except during a scythe grab
        // or a blocking Epic Fight animation.
        if (this.m_9236_().f_46443_) return;
        // Scythe grab mode forces its own boss orientation.
        if (this.scytheGrabState != ScytheGrabState.NONE) return;

        if (this.isInEpicFightAnimation()) return;

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_() || target.m_20270_(this) > 30) return;

        // atan2 of negative dx and dz gives yaw in degrees: a target straight along +z gives 0,
        // and one along +x gives -90.
        float targetYRot = (float) (Math.atan2(
                -(target.m_20185_() - this.m_20185_()), target.m_20189_() - this.m_20189_()) * (180 / Math.PI));
        this.m_146922_(targetYRot);
        this.f_19859_ = targetYRot;
        this.f_20883_ = targetYRot;
        this.f_20884_ = targetYRot;
        return;
    }

    /**
     * Interrupts a multi-part CE skill once its target has stayed more than 5 blocks away
     * horizontally for two ticks, handing over to a step chase that later resumes the skill.
     */
    private void tickSkillRangeInterrupt(@Nullable LivingEntity target, @Nullable Object dispatchedObj) {
        if (this.skillReengageLockTicks > 0) this.skillReengageLockTicks--;
        if (target == null || !target.m_6084_()) {
            this.skillOutOfRangeTicks = 0;
            if (this.skillReengageActive) this.clearSkillReengage();
            return;
        }
        if (this.yamatoStepChaseActive || this.skillReengageActive || this.skillReengageLockTicks > 0) {
            this.skillOutOfRangeTicks = 0;
            return;
        }
        // Only a behavior with follow-ups can be resumed, and no interrupt happens during an
        // execution, scythe grab, domain or feign death.
        if (!(dispatchedObj instanceof CECombatBehaviors.Behavior<?> dispatchedBehavior) || dispatchedBehavior.getNextBehaviors().isEmpty() || this.isBossExecutionLocked() || this.scytheGrabState != ScytheGrabState.NONE || this.domainActive || this.feignDeathActive) {
            this.skillOutOfRangeTicks = 0;
            return;
        }
        double dist = this.horizontalDistanceTo(target);
        if (dist <= SKILL_REENGAGE_TRIGGER_DISTANCE) {
            this.skillOutOfRangeTicks = 0;
            return;
        }
        // Two consecutive out-of-range ticks are needed, so a one-tick spike in distance is
        // ignored.
        if (++this.skillOutOfRangeTicks >= SKILL_REENGAGE_OUT_OF_RANGE_TICKS) {
            this.startSkillReengage(dispatchedBehavior, target);
        }
    }

    /**
     * Nothing happens when no resume behavior can be chosen; otherwise the running behavior is
     * cleared, the resume behavior and target are stored, and a step chase starts.
     */
    private void startSkillReengage(CECombatBehaviors.Behavior<?> interruptedBehavior, LivingEntity target) {
        CECombatBehaviors.Behavior<?> resume = this.selectSkillResumeBehavior(interruptedBehavior);
        if (resume == null) return;
        this.clearCurrentCEBehavior("range reengage");
        this.skillResumeBehavior = resume;
        this.skillResumeTargetId = target.m_20148_();
        this.skillReengageActive = true;
        this.skillOutOfRangeTicks = 0;
        this.skillResumeDelayTicks = 0;
        this.startYamatoStepChase(target);
    }

    @Nullable
    private CECombatBehaviors.Behavior<?> selectSkillResumeBehavior(CECombatBehaviors.Behavior<?> interruptedBehavior) {
        // For a top-level behavior of its root, the resume is picked from its follow-ups;
        // otherwise the interrupted behavior itself is stored to be replayed.
        List<? extends CECombatBehaviors.Behavior<?>> nextBehaviors = interruptedBehavior.getNextBehaviors();
        if (nextBehaviors.isEmpty()) return null;
        if (interruptedBehavior.getBehaviorRoot() != null && interruptedBehavior.getBehaviorRoot().getBehaviors().contains(interruptedBehavior)) {
            return this.selectEligibleResumeBehavior(nextBehaviors);
        }
        return interruptedBehavior;
    }

    @SuppressWarnings("unchecked")
    private CECombatBehaviors.Behavior<?> selectEligibleResumeBehavior(List<? extends CECombatBehaviors.Behavior<?>> nextBehaviors) {
        // CE's own selection runs over the follow-ups; when it returns null or throws, the first
        // follow-up is used.
        Object combatBehaviors = this.getCachedCECombatBehaviors();
        Object entityPatch = this.getEntityPatch();
        if (combatBehaviors instanceof CECombatBehaviors ceCombatBehaviors && entityPatch instanceof MobPatch<?> mobPatch) {
            try {
                CECombatBehaviors.Behavior<?> selected = ceCombatBehaviors.selectBehavior(mobPatch, (List) nextBehaviors, false, true);
                if (selected != null) return selected;
            } catch (RuntimeException ignored) {}
        }
        return nextBehaviors.get(0);
    }

    /**
     * Returns true when it took control this tick. A wrong or dead target abandons the re-engage;
     * out of resume range it chases again; in range it replays the stored behavior and falls back
     * to a fresh attack if that fails.
     */
    private boolean resumeInterruptedSkill(@Nullable LivingEntity target) {
        if (!this.skillReengageActive || this.skillResumeBehavior == null) return false;
        if (target == null || !target.m_6084_() || (this.skillResumeTargetId != null && !this.skillResumeTargetId.equals(target.m_20148_()))) {
            this.clearSkillReengage();
            return false;
        }
        // Uses the 4.75 resume distance, not the 5.0 trigger distance.
        if (this.horizontalDistanceTo(target) > SKILL_REENGAGE_RESUME_DISTANCE) {
            this.startYamatoStepChase(target);
            return true;
        }
        CECombatBehaviors.Behavior<?> resume = this.skillResumeBehavior;
        this.clearSkillReengage();
        // After resuming, the range interrupt is held off for four ticks.
        this.skillReengageLockTicks = SKILL_REENGAGE_RESUME_LOCK_TICKS;
        this.faceYamatoStepTarget(target);
        if (!this.executeStoredCEBehavior(resume)) {
            this.forceExecuteAttackBehavior();
        }
        return true;
    }

    /**
     * Each tick every pending hold either fires and is removed, or is removed when its timeline
     * has disarmed.
     */
    private void tickMeenAreaStuns() {
        if (this.m_9236_().f_46443_ || this.activeMeenAreaStuns.isEmpty()) {
            return;
        }

        Iterator<ActiveMeenAreaStun> iterator = this.activeMeenAreaStuns.iterator();
        while (iterator.hasNext()) {
            ActiveMeenAreaStun stun = iterator.next();
            // A fired trigger is removed at once, so each armed hold fires at most once.
            if (this.shouldTriggerMeenAreaStun(stun)) {
                this.applyMeenAreaStun(stun.trigger);
                iterator.remove();
                continue;
            }

            // A timeline that disarmed without firing is dropped.
            if (!stun.timeline.isArmed()) {
                iterator.remove();
            }
        }
    }

    /**
     * Every living entity other than the boss in the box inflated by the radius, 6 for all current
     * triggers, gets a 60-tick SOUL_MURASAMA_HOLD effect with no particles or icon.
     */
    private void applyMeenAreaStun(MeenAreaStunTrigger trigger) {
        AABB area = this.m_20191_().m_82400_(trigger.radius());
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, area,
                candidate -> candidate != this && candidate.m_6084_());
        for (LivingEntity target : targets) {
            target.m_7292_(new MobEffectInstance(ModEffects.SOUL_MURASAMA_HOLD.get(), MEEN_AREA_STUN_DURATION_TICKS, 0, false, false, false));
        }
    }

    /**
     * Passes to the timeline whether the trigger's animation is current, whether it is current and
     * not a link animation, whether any permitted animation is current, the previous and current
     * elapsed times, and the event time. When the patch, player or real animation is missing, all
     * flags are false and both times 0.
     */
    private boolean shouldTriggerMeenAreaStun(ActiveMeenAreaStun stun) {
        MeenAreaStunTrigger trigger = stun.trigger;
        LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(this, LivingEntityPatch.class);
        if (entityPatch == null || entityPatch.getAnimator() == null) {
            return stun.timeline.tick(false, false, false, 0.0F, 0.0F, trigger.eventAnimationTime());
        }

        AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null || animationPlayer.getAnimation() == null) {
            return stun.timeline.tick(false, false, false, 0.0F, 0.0F, trigger.eventAnimationTime());
        }

        var realAnimation = animationPlayer.getRealAnimation();
        if (realAnimation == null || realAnimation.get() == null || realAnimation.get().getRegistryName() == null) {
            return stun.timeline.tick(false, false, false, 0.0F, 0.0F, trigger.eventAnimationTime());
        }

        String currentAnimationId = realAnimation.get().getRegistryName().toString();
        boolean configuredAnimationStillActive = trigger.animation().equals(currentAnimationId);
        // A link animation leading into the configured one counts as still active, but not as
        // really active.
        boolean configuredAnimationReallyActive = configuredAnimationStillActive
                && !animationPlayer.getAnimation().get().isLinkAnimation();
        boolean permittedCombatAnimationActive = trigger.permittedAnimations().contains(currentAnimationId);
        return stun.timeline.tick(
                configuredAnimationStillActive,
                configuredAnimationReallyActive,
                permittedCombatAnimationActive,
                animationPlayer.getPrevElapsedTime(),
                animationPlayer.getElapsedTime(),
                trigger.eventAnimationTime());
    }

    /**
     * Replays a stored behavior without checking its conditions, then applies the same check and
     * rollback as executeBehaviorViaCE. It does not set lastSkillExecutionRollbackUnsafe.
     */
    private boolean executeStoredCEBehavior(CECombatBehaviors.Behavior<?> behavior) {
        Object combatBehaviors = this.getCachedCECombatBehaviors();
        Object entityPatch = this.getEntityPatch();
        if (combatBehaviors == null || !(entityPatch instanceof MobPatch<?> mobPatch) || behavior == null) {
            return false;
        }

        Object previousBehavior = null;
        boolean behaviorSwapped = false;
        try {
            previousBehavior = currentBehaviorField.get(combatBehaviors);
            currentBehaviorField.set(combatBehaviors, behavior);
            behaviorSwapped = true;
            behavior.execute(mobPatch);

            Object resumedBehavior = currentBehaviorField.get(combatBehaviors);
            this.animCacheTick = -1;
            String animationName = this.getCurrentAnimationName();
            // A replay that leaves a different current behavior, or starts no blocking animation,
            // is undone.
            if (resumedBehavior != behavior || !this.isBlockingEpicFightAnimationName(animationName)) {
                boolean rollbackSafe = true;
                try {
                    currentBehaviorField.set(combatBehaviors, previousBehavior);
                    rollbackSafe = currentBehaviorField.get(combatBehaviors) == previousBehavior;
                } catch (Exception rollbackError) {
                    rollbackSafe = false;
                    LOGGER.error("[BossWarrior] Failed to restore CE behavior after resume verification failure", rollbackError);
                }
                if (rollbackSafe && previousBehavior == null) {
                    this.stopCurrentActionAnimation();
                }
                LOGGER.warn("[BossWarrior] Resumed CE behavior did not enter a verified attack animation (anim='{}', currentMatches={}, rollbackSafe={})",
                        animationName, resumedBehavior == behavior, rollbackSafe);
                return false;
            }

            this.cachedAnimationName = animationName;
            this.animCacheTick = this.f_19797_;
            // A resumed skill counts as a running combo, so its end triggers the usual follow-up
            // attack.
            this.wasInCombo = true;
            this.comboJustFinished = false;
            this.idleSkillTimer = 0;
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            boolean rollbackSafe = true;
            if (behaviorSwapped) {
                try {
                    currentBehaviorField.set(combatBehaviors, previousBehavior);
                    rollbackSafe = currentBehaviorField.get(combatBehaviors) == previousBehavior;
                } catch (Exception rollbackError) {
                    rollbackSafe = false;
                    LOGGER.error("[BossWarrior] Failed to restore CE behavior after resume start failure", rollbackError);
                }
                if (rollbackSafe && previousBehavior == null) {
                    this.stopCurrentActionAnimation();
                }
            }
            LOGGER.warn("[BossWarrior] Failed to resume interrupted skill: {}, rollbackSafe={}", e.getMessage(), rollbackSafe);
            return false;
        }
    }

    /**
     * 清理技能接管状态。
     */
    private void clearSkillReengage() {
        // Clears everything about a pending resume, including the wait counter.
        this.skillReengageActive = false;
        this.skillResumeBehavior = null;
        this.skillResumeTargetId = null;
        this.skillOutOfRangeTicks = 0;
        this.skillResumeDelayTicks = 0;
    }

    /**
     * Returns true when the chase or a re-engage took control this tick, which makes the tick loop
     * skip tracking, dodges and facing. Each step teleports to a point nearer to the target's
     * back; the chase ends behind the target, close behind it, or after five steps.
     */
    private boolean tickYamatoStepChase() {
        if (this.m_9236_().f_46443_) {
            return false;
        }

        LivingEntity target = this.m_5448_();
        // A re-engage with no chase running: wait out the resume delay, resume when close enough,
        // or start a new chase.
        if (this.skillReengageActive && !this.yamatoStepChaseActive) {
            if (target == null || !target.m_6084_() || (this.skillResumeTargetId != null && !this.skillResumeTargetId.equals(target.m_20148_()))) {
                this.clearSkillReengage();
                return false;
            }

            // Waits in place, facing the target, until the delay runs out, and checks the distance
            // on the tick it reaches zero.
            if (this.skillResumeDelayTicks > 0) {
                --this.skillResumeDelayTicks;
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                this.faceYamatoStepTarget(target);
                if (this.skillResumeDelayTicks > 0) {
                    return true;
                }
            }

            if (this.horizontalDistanceTo(target) <= SKILL_REENGAGE_RESUME_DISTANCE) {
                // 进入距离后立即接回原技能。
                this.resumeInterruptedSkill(target);
                return true;
            }

            this.startYamatoStepChase(target);
        }
        // With no chase running, one starts only when no CE behavior is active and the target is
        // more than 4 blocks away.
        if (!this.yamatoStepChaseActive && !this.canStartYamatoStepChase(target)) {
            return false;
        }
        // Continuing needs only the same living target and no conflicting state; distance is not
        // checked again here.
        if (this.yamatoStepChaseActive && !this.canContinueYamatoStepChase(target)) {
            this.cancelYamatoStepChase();
            this.clearSkillReengage();
            return false;
        }

        if (!this.yamatoStepChaseActive) {
            this.startYamatoStepChase(target);
        }

        // Four ticks between steps, so each step animation plays before the next teleport.
        if (this.yamatoStepChaseDelay > 0) {
            --this.yamatoStepChaseDelay;
            this.m_21573_().m_26573_();
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            this.faceYamatoStepTarget(target);
            return true;
        }

        // The target's current facing is read before each step, so the back point follows the
        // target as it turns.
        this.refreshYamatoStepBackDirection(target);
        Vec3 backPos = this.findYamatoStepBackPosition(target);
        if (backPos == null) {
            this.cancelYamatoStepChase();
            this.clearSkillReengage();
            return false;
        }

        // Finishing needs one of: the back point within 7.5 blocks, the boss already behind the
        // target and within 4.25, or five steps taken.
        boolean nearTargetBack = this.horizontalDistanceTo(backPos) <= YAMATO_STEP_DIRECT_FINISH_DISTANCE;
        boolean nearTarget = this.isInYamatoStepBackArc(target) && this.horizontalDistanceTo(target) <= 4.25;
        if (nearTargetBack || nearTarget || this.yamatoStepChaseSteps >= 5) {
            this.finishYamatoStepChase(target, backPos);
            return true;
        }

        Vec3 stepPos = this.findYamatoStepIntermediatePosition(target);
        if (stepPos == null) {
            this.cancelYamatoStepChase();
            this.clearSkillReengage();
            return false;
        }

        // Teleports to the intermediate point, counts the step and swaps side for the next one.
        this.performYamatoStep(stepPos);
        ++this.yamatoStepChaseSteps;
        this.yamatoStepChaseSide = -this.yamatoStepChaseSide;
        // 停步动画播放期间暂停追击。
        this.yamatoStepChaseDelay = YAMATO_STEP_SEGMENT_DELAY_TICKS;
        return true;
    }

    /**
     * Starts only with a live target more than 4 blocks away horizontally, no CE behavior, no
     * grab, domain, feign death or spawn animation, and no blocking animation other than a step.
     */
    private boolean canStartYamatoStepChase(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (this.getCurrentCEBehavior() != null) {
            return false;
        }
        if (this.scytheGrabState != ScytheGrabState.NONE || this.domainActive || this.feignDeathActive || this.isSpawnAnimationActive()) {
            return false;
        }
        if (this.isInEpicFightAnimation() && !this.isInYamatoStepAnimation()) {
            return false;
        }
        return this.horizontalDistanceTo(target) > YAMATO_STEP_CHASE_TRIGGER_DISTANCE;
    }

    /**
     * Continues while the target is alive and is the one the chase started on, and no CE behavior
     * or blocking mechanic has begun.
     */
    private boolean canContinueYamatoStepChase(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (this.getCurrentCEBehavior() != null) {
            return false;
        }
        if (this.scytheGrabState != ScytheGrabState.NONE || this.domainActive || this.feignDeathActive || this.isSpawnAnimationActive()) {
            return false;
        }
        return this.yamatoStepChaseTargetId == null || this.yamatoStepChaseTargetId.equals(target.m_20148_());
    }

    private void startYamatoStepChase(LivingEntity target) {
        this.yamatoStepChaseActive = true;
        this.yamatoStepChaseSteps = 0;
        // The first side is random; later steps alternate.
        this.yamatoStepChaseSide = this.f_19796_.m_188499_() ? 1 : -1;
        this.yamatoStepChaseDelay = 0;
        this.yamatoStepChaseTargetId = target.m_20148_();
        this.refreshYamatoStepBackDirection(target);
        // 重置空闲技能计时。
        this.idleSkillTimer = 0;
    }

    /**
     * Resets the chase, including the locked forward vector back to (0, 1).
     */
    private void cancelYamatoStepChase() {
        this.yamatoStepChaseActive = false;
        this.yamatoStepChaseSteps = 0;
        this.yamatoStepChaseDelay = 0;
        this.yamatoStepChaseTargetId = null;
        this.yamatoStepLockedForwardX = 0.0;
        this.yamatoStepLockedForwardZ = 1.0;
    }

    /**
     * Takes a final step onto the back point, stops, and faces the target; during a re-engage it
     * waits four ticks to resume, otherwise it starts a finisher skill at once.
     */
    private void finishYamatoStepChase(LivingEntity target, Vec3 finalPos) {
        if (finalPos != null) {
            this.performYamatoStep(finalPos);
        }
        this.cancelYamatoStepChase();
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.faceYamatoStepTarget(target);
        if (this.skillReengageActive) {
            // 接回技能前短暂停顿。
            this.skillResumeDelayTicks = SKILL_REENGAGE_RESUME_DELAY_TICKS;
            return;
        }
        this.forceExecuteYamatoStepFinisher(target);
    }

    /**
     * Plays the side step animation and teleports; the animation is for show while the move itself
     * is instant.
     */
    private void performYamatoStep(Vec3 targetPos) {
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.playEpicFightAnimation(this.yamatoStepChaseSide > 0
                ? YAMATO_STEP_RIGHT_ANIMATION
                : YAMATO_STEP_LEFT_ANIMATION);
        this.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        this.f_19812_ = true;
    }

    /**
     * Turns body and rotation fields to the target with the same atan2 formula as
     * tickForceFaceTarget and points the look control at it.
     */
    private void faceYamatoStepTarget(LivingEntity target) {
        if (target == null) {
            return;
        }
        float yaw = (float) (Math.atan2(-(target.m_20185_() - this.m_20185_()),
                target.m_20189_() - this.m_20189_()) * (180.0 / Math.PI));
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    /**
     * Stores the target's horizontal forward vector for isInYamatoStepBackArc and the back point.
     */
    private void refreshYamatoStepBackDirection(LivingEntity target) {
        Vec3 forward = this.getYamatoStepTargetForward(target);
        this.yamatoStepLockedForwardX = forward.f_82479_;
        this.yamatoStepLockedForwardZ = forward.f_82481_;
    }

    /**
     * The look vector's horizontal part, or the yaw when looking straight up or down, or (0, 0, 1)
     * as a last fallback; always normalised to length 1.
     */
    private Vec3 getYamatoStepTargetForward(LivingEntity target) {
        Vec3 look = target.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (horizontal.m_82556_() < 1.0E-4) {
            float yawRadians = target.m_146908_() * ((float) Math.PI / 180F);
            horizontal = new Vec3(-Math.sin(yawRadians), 0.0, Math.cos(yawRadians));
        }
        if (horizontal.m_82556_() < 1.0E-4) {
            return new Vec3(0.0, 0.0, 1.0);
        }
        return horizontal.m_82541_();
    }

    /**
     * A near-zero stored vector falls back to the target's live forward.
     */
    private Vec3 getYamatoStepLockedForward(LivingEntity target) {
        Vec3 locked = new Vec3(this.yamatoStepLockedForwardX, 0.0, this.yamatoStepLockedForwardZ);
        if (locked.m_82556_() < 1.0E-4) {
            return this.getYamatoStepTargetForward(target);
        }
        return locked.m_82541_();
    }

    /**
     * A boss standing on the target's position counts as behind it.
     */
    private boolean isInYamatoStepBackArc(LivingEntity target) {
        Vec3 selfHorizontal = new Vec3(this.m_20185_() - target.m_20185_(), 0.0, this.m_20189_() - target.m_20189_());
        if (selfHorizontal.m_82556_() < 1.0E-4) {
            return true;
        }
        Vec3 toSelf = selfHorizontal.m_82541_();
        Vec3 targetForward = this.getYamatoStepLockedForward(target);
        return toSelf.m_82526_(targetForward) <= YAMATO_STEP_BACK_ARC_DOT;
    }

    /**
     * Two blocks behind the target along its locked forward, moved to a safe spot nearby if
     * needed; null when none is found.
     */
    private Vec3 findYamatoStepBackPosition(LivingEntity target) {
        Vec3 forward = this.getYamatoStepLockedForward(target);
        Vec3 behind = target.m_20182_().m_82546_(forward.m_82490_(YAMATO_STEP_BACK_DISTANCE));
        return this.findSafeYamatoStepPosition(behind.f_82479_, target.m_20186_(), behind.f_82481_);
    }

    /**
     * Moves toward the back point by up to 7 blocks; if that spot is not safe, it tries the same
     * point pushed sideways on the current side. Within 0.1 blocks it returns the back point
     * itself.
     */
    private Vec3 findYamatoStepIntermediatePosition(LivingEntity target) {
        Vec3 backPos = this.findYamatoStepBackPosition(target);
        if (backPos == null) {
            return null;
        }

        Vec3 toBack = backPos.m_82546_(this.m_20182_());
        Vec3 horizontalToBack = new Vec3(toBack.f_82479_, 0.0, toBack.f_82481_);
        double distance = horizontalToBack.m_82553_();
        if (distance < 0.1) {
            return backPos;
        }
        Vec3 direction = horizontalToBack.m_82541_();
        double stepDistance = Math.min(distance, YAMATO_STEP_ADVANCE_DISTANCE);
        Vec3 basePos = this.m_20182_().m_82549_(direction.m_82490_(stepDistance));

        Vec3 baseSafe = this.findSafeYamatoStepPosition(basePos.f_82479_, target.m_20186_(), basePos.f_82481_);
        if (baseSafe != null) {
            return baseSafe;
        }

        double sideOffset = this.getYamatoStepSideOffset(distance);
        // Perpendicular to the travel direction: (-z, 0, x), so a positive side goes one way and a
        // negative side the other.
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_);
        Vec3 sidePos = basePos.m_82549_(side.m_82490_(this.yamatoStepChaseSide * sideOffset));
        return this.findSafeYamatoStepPosition(sidePos.f_82479_, target.m_20186_(), sidePos.f_82481_);
    }

    /**
     * The offset shrinks with steps taken and with distance: at step 0 and 10 blocks it is 3.5; at
     * step 2 and 2 blocks it is 3.5 times min(0.7, 0.5), 1.75; from step 5 on it is at most 0.875.
     */
    private double getYamatoStepSideOffset(double distance) {
        double decay = Math.max(1.0, 5.0);
        double progress = Math.min(1.0, this.yamatoStepChaseSteps / decay);
        double strength = 1.0 - progress * 0.75;
        return YAMATO_STEP_SIDE_OFFSET * Math.min(strength, Math.min(1.0, Math.max(0.2, distance / 4.0)));
    }

    /**
     * Tries the exact point, then 8 points on each ring of radius 0.75, 1.5 and 2.25, returning
     * the first safe one out of those 25 candidates.
     */
    private Vec3 findSafeYamatoStepPosition(double x, double y, double z) {
        Vec3 direct = this.findSafeYamatoStepPositionAt(x, y, z);
        if (direct != null) {
            return direct;
        }
        for (double radius : new double[]{0.75, 1.5, 2.25}) {
            int samples = 8;
            for (int i = 0; i < samples; ++i) {
                double angle = Math.PI * 2.0 * i / samples;
                Vec3 candidate = this.findSafeYamatoStepPositionAt(x + Math.cos(angle) * radius, y, z + Math.sin(angle) * radius);
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Scans six heights from two above the given y down to three below it, returning the highest
     * safe one.
     */
    private Vec3 findSafeYamatoStepPositionAt(double x, double y, double z) {
        int startY = (int) Math.floor(y) + 2;
        for (int i = 0; i < 6; ++i) {
            BlockPos feet = BlockPos.m_274561_(x, startY - i, z);
            if (this.isSafeYamatoStepBlock(x, feet.m_123342_(), z)) {
                return new Vec3(x, feet.m_123342_(), z);
            }
        }
        return null;
    }

    /**
     * Safe means a solid block below, non-solid blocks at feet and head, and no collision for the
     * boss's box moved to that spot.
     */
    private boolean isSafeYamatoStepBlock(double x, double y, double z) {
        BlockPos feet = BlockPos.m_274561_(x, y, z);
        BlockPos below = feet.m_7495_();
        BlockPos head = feet.m_7494_();
        if (!this.m_9236_().m_8055_(below).m_280296_()) {
            return false;
        }
        if (this.m_9236_().m_8055_(feet).m_280296_() || this.m_9236_().m_8055_(head).m_280296_()) {
            return false;
        }
        AABB box = this.m_20191_().m_82386_(x - this.m_20185_(), y - this.m_20186_(), z - this.m_20189_());
        return this.m_9236_().m_45756_(this, box);
    }

    private double horizontalDistanceTo(Entity entity) {
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    private double horizontalDistanceTo(Vec3 pos) {
        double dx = pos.f_82479_ - this.m_20185_();
        double dz = pos.f_82481_ - this.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Pressure hits reset once their 30-tick window passes with no new hit.
     */
    private void tickYamatoDefensiveDodgeCooldowns() {
        if (this.yamatoPerfectDodgeCooldown > 0) {
            --this.yamatoPerfectDodgeCooldown;
        }
        if (this.yamatoHitPressureEscapeCooldown > 0) {
            --this.yamatoHitPressureEscapeCooldown;
        }
        if (this.yamatoHitPressureTicks > 0) {
            --this.yamatoHitPressureTicks;
        } else {
            this.yamatoHitPressureCount = 0;
        }
    }

    /**
     * 完美闪避：伤害到达时检定。距离 ≤4.85格。
     * CD = 22 ticks。
     * 返回 true 表示闪避成功，需取消该次伤害。
     */
    private boolean tryYamatoPerfectDodge(DamageSource source) {
        // A perfect dodge needs the dodge to be allowed now, the 22-tick cooldown over, and a
        // living attacker within 4.85 blocks horizontally that passes the m_142582_ check.
        if (!this.canYamatoDefensiveDodge() || this.yamatoPerfectDodgeCooldown > 0) {
            return false;
        }
        if (!(source.m_7639_() instanceof LivingEntity attacker) || !attacker.m_6084_()) {
            return false;
        }
        // 距离 ≤ 4.85 格
        if (this.horizontalDistanceTo(attacker) > YAMATO_PERFECT_DODGE_TRIGGER_DISTANCE) {
            return false;
        }
        if (!this.m_142582_(attacker)) {
            return false;
        }
        // The attacker becomes the target before the step, so the step faces and moves relative to
        // it.
        this.m_6710_(attacker);
        if (!this.performYamatoDefensiveStep(attacker, false)) {
            return false;
        }
        this.yamatoPerfectDodgeCooldown = YAMATO_PERFECT_DODGE_COOLDOWN_TICKS;
        return true;
    }

    /**
     * Counts close hits within a 30-tick window; the third, with the escape cooldown over and
     * escape allowed, steps away with a back bias and cancels the hit. This counts hits even
     * during invulnerability, since it runs before that check.
     */
    private boolean tryYamatoHitPressureEscape(DamageSource damageSource, boolean allowEscape) {
        if (!(damageSource.m_7639_() instanceof LivingEntity attacker)) {
            return false;
        }

        if (!attacker.m_6084_()) {
            return false;
        } else if (this.horizontalDistanceTo(attacker) > YAMATO_HIT_PRESSURE_TRIGGER_DISTANCE) {
            return false;
        } else if (!this.m_142582_(attacker)) {
            return false;
        } else {
            if (this.yamatoHitPressureTicks <= 0) {
                this.yamatoHitPressureCount = 0;
            }

            // Every counted hit extends the window back to 30 ticks.
            this.yamatoHitPressureTicks = YAMATO_HIT_PRESSURE_WINDOW_TICKS;
            ++this.yamatoHitPressureCount;
            // The escape needs three counted hits, its cooldown over, the caller's permission, and
            // no conflicting state.
            if (this.yamatoHitPressureCount >= YAMATO_HIT_PRESSURE_ESCAPE_HITS && this.yamatoHitPressureEscapeCooldown <= 0 && allowEscape && this.canYamatoPressureEscape()) {
                this.m_6710_(attacker);
                if (!this.performYamatoDefensiveStep(attacker, true)) {
                    return false;
                } else {
                    this.applyYamatoPressureStunImmunity();
                    this.f_20916_ = 0;
                    this.f_20917_ = 0;
                    this.f_19802_ = Math.max(this.f_19802_, 8);
                    this.yamatoHitPressureTicks = 0;
                    this.yamatoHitPressureCount = 0;
                    this.yamatoHitPressureEscapeCooldown = YAMATO_HIT_PRESSURE_ESCAPE_COOLDOWN_TICKS;
                    // After an escape, perfect dodges are held off for at least 8 ticks.
                    this.yamatoPerfectDodgeCooldown = Math.max(this.yamatoPerfectDodgeCooldown, 8);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Perfect dodges need the boss idle: no CE behavior, chase, step, grab, domain, feign death,
     * spawn animation, execution, stun or other blocking animation.
     */
    private boolean canYamatoDefensiveDodge() {
        if (this.getCurrentCEBehavior() == null
            && !this.yamatoStepChaseActive
            && !this.isInYamatoStepAnimation()
            && this.scytheGrabState == ScytheGrabState.NONE
            && !this.domainActive
            && !this.feignDeathActive
            && !this.isSpawnAnimationActive()
            && !this.isBossExecutionLocked()
            && !this.isInStunAnimation()) {
            return !this.isInEpicFightAnimation();
        } else {
            return false;
        }
    }

    /**
     * Same as the perfect-dodge check except that a stun or other blocking animation does not stop
     * a pressure escape, so the escape can break out of a combo being landed on the boss.
     */
    private boolean canYamatoPressureEscape() {
        return this.getCurrentCEBehavior() == null
            && !this.yamatoStepChaseActive
            && !this.isInYamatoStepAnimation()
            && this.scytheGrabState == ScytheGrabState.NONE
            && !this.domainActive
            && !this.feignDeathActive
            && !this.isSpawnAnimationActive()
            && !this.isBossExecutionLocked();
    }

    /**
     * Tries directions in the chosen order and performs the first one with a safe landing; returns
     * false when all three fail.
     */
    private boolean performYamatoDefensiveStep(LivingEntity target, boolean backBias) {
        this.faceYamatoStepTarget(target);
        int[] directions = this.chooseYamatoDefensiveDirections(backBias);
        int length = directions.length;
        int index = 0;

        while (true) {
            if (index >= length) {
                return false;
            }

            int direction = directions[index];
            Vec3 targetPos = this.findYamatoDefensiveStepPosition(target, direction, backBias);
            if (targetPos == null) {
                ++index;
            } else {
                this.cancelYamatoStepChase();
                this.clearSkillReengage();
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                this.playEpicFightAnimation(this.getYamatoDefensiveStepAnimation(direction));
                this.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
                this.f_19812_ = true;
                this.idleSkillTimer = 0;
                return true;
            }
        }
    }

    // Direction codes: 0 = back, -1 = left, 1 = right
    private int[] chooseYamatoDefensiveDirections(boolean backBias) {
        // With back bias the back step comes first and the sides follow in random order; without
        // it the sides come first and back last.
        if (backBias) {
            return this.f_19796_.m_188499_() ? new int[]{YAMATO_DODGE_BACK, YAMATO_DODGE_LEFT, YAMATO_DODGE_RIGHT} : new int[]{YAMATO_DODGE_BACK, YAMATO_DODGE_RIGHT, YAMATO_DODGE_LEFT};
        } else {
            return this.f_19796_.m_188499_() ? new int[]{YAMATO_DODGE_LEFT, YAMATO_DODGE_RIGHT, YAMATO_DODGE_BACK} : new int[]{YAMATO_DODGE_RIGHT, YAMATO_DODGE_LEFT, YAMATO_DODGE_BACK};
        }
    }

    @Nullable
    private Vec3 findYamatoDefensiveStepPosition(LivingEntity target, int direction, boolean backBias) {
        // Steps 3.45 blocks when escaping pressure and 2.65 for a perfect dodge, then moves the
        // point to a safe spot nearby.
        Vec3 directionVector = this.getYamatoDefensiveStepDirection(target, direction, backBias);
        if (directionVector.m_82556_() < 1.0E-4) {
            return null;
        } else {
            double distance = backBias ? YAMATO_PRESSURE_ESCAPE_STEP_DISTANCE : YAMATO_DEFENSIVE_STEP_DISTANCE;
            Vec3 candidate = this.m_20182_().m_82549_(directionVector.m_82541_().m_82490_(distance));
            return this.findSafeYamatoStepPosition(candidate.f_82479_, this.m_20186_(), candidate.f_82481_);
        }
    }

    /**
     * Directions are relative to the line toward the target: if the target lies along +z, back is
     * (0, 0, -1), left (-1, 0, 0) and right (1, 0, 0); with back bias left becomes (-1, 0, -0.35).
     */
    private Vec3 getYamatoDefensiveStepDirection(LivingEntity target, int direction, boolean backBias) {
        Vec3 toTarget = new Vec3(target.m_20185_() - this.m_20185_(), 0.0, target.m_20189_() - this.m_20189_());
        if (toTarget.m_82556_() < 1.0E-4) {
            double radians = Math.toRadians(this.m_146908_());
            toTarget = new Vec3(-Math.sin(radians), 0.0, Math.cos(radians));
        }

        if (toTarget.m_82556_() < 1.0E-4) {
            return new Vec3(0.0, 0.0, 1.0);
        } else {
            Vec3 forward = toTarget.m_82541_();
            if (direction == YAMATO_DODGE_BACK) {
                return forward.m_82490_(-1.0);
            } else {
                Vec3 lateral = direction == YAMATO_DODGE_LEFT ? new Vec3(-forward.f_82481_, 0.0, forward.f_82479_) : new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
                if (backBias) {
                    lateral = lateral.m_82549_(forward.m_82490_(-YAMATO_PRESSURE_SIDE_BACK_BLEND));
                }

                return lateral;
            }
        }
    }

    /**
     * Maps a direction code to its step animation; both side codes share the left-or-right choice.
     */
    private String getYamatoDefensiveStepAnimation(int direction) {
        if (direction == YAMATO_DODGE_BACK) {
            return YAMATO_STEP_BACK_ANIMATION;
        } else {
            return direction == YAMATO_DODGE_LEFT ? YAMATO_STEP_LEFT_ANIMATION : YAMATO_STEP_RIGHT_ANIMATION;
        }
    }

    /**
     * Gives 18 ticks of CE full stun immunity when that effect is known.
     */
    private void applyYamatoPressureStunImmunity() {
        initCEReflection();
        if (ceFullStunImmunityEffect instanceof MobEffect effect) {
            this.m_7292_(new MobEffectInstance(effect, YAMATO_HIT_PRESSURE_STUN_IMMUNITY_TICKS, 0, false, false, false));
        }

    }

    /**
     * Matches six step animation name fragments, including forward, up and down, that this class
     * itself never plays.
     */
    private boolean isInYamatoStepAnimation() {
        String anim = this.getCachedAnimationName();
        return anim.contains("dmcyamato_dodge_l")
            || anim.contains("dmcyamato_dodge_r")
            || anim.contains("dmcyamato_dodge_f")
            || anim.contains("dmcyamato_dodge_b")
            || anim.contains("dmcyamato_dodge_down")
            || anim.contains("dmcyamato_dodge_up");
    }

    /**
     * Drops a target beyond 128 blocks; otherwise, outside blocking animations, it looks at the
     * target and every 5 ticks paths toward it when more than 3 blocks away, at speed 2.0 awakened
     * and 1.6 otherwise.
     */
    private void tickCombatTracking() {
        if (!this.m_9236_().f_46443_) {
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_()) {
                if (target.m_20270_(this) > 128.0) {
                    this.m_6710_(null);
                } else if (!this.isInEpicFightAnimation()) {
                    this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                    if (this.f_19797_ % 5 == 0) {
                        if (this.m_20270_(target) > 3.0) {
                            double chaseSpeed = this.isAwakened ? 2.0 : 1.6;
                            this.m_21573_().m_5624_(target, chaseSpeed);
                            this.m_21561_(true);
                        } else {
                            this.m_21573_().m_26573_();
                        }

                    }
                }
            } else {
                if (this.m_5448_() != null) {
                    this.m_6710_(null);
                }

            }
        }
    }

    /**
     * Rolls each tick while off cooldown, outside blocking animations, the domain and feign death:
     * with the target 3 to 20 blocks away, 15% of rolls fire. The cooldown is set before the cast.
     */
    private void tickThunderSpear() {
        if (!this.m_9236_().f_46443_) {
            if (this.m_9236_() instanceof ServerLevel) {
                ServerLevel serverLevel = (ServerLevel)this.m_9236_();
                if (this.thunderSpearCooldown > 0) {
                    return;
                }

                if (this.isInEpicFightAnimation()) {
                    return;
                }

                if (this.domainActive) {
                    return;
                }

                if (this.feignDeathActive) {
                    return;
                }

                LivingEntity target = this.m_5448_();
                if (target != null && target.m_6084_()) {
                    double distance = this.m_20270_(target);
                    if (!(distance > 20.0) && !(distance < 3.0)) {
                        if (this.f_19796_.m_188501_() > 0.15F) {
                            return;
                        }

                        // 300 plus 0 to 99, so 300 to 399 ticks.
                        this.thunderSpearCooldown = 300 + this.f_19796_.m_188503_(100);
                        this.performThunderSpear(serverLevel, target);
                    }
                }
            }
        }
    }

    /**
     * Draws particles along the line from the boss to the target, strikes lightning there, and
     * deals 25 damage, or 35 awakened.
     */
    private void performThunderSpear(ServerLevel serverLevel, LivingEntity target) {
        Vec3 start = this.m_20182_().m_82520_(0.0, 1.5, 0.0);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, 1.0, 0.0);
        Vec3 direction = targetPos.m_82546_(start).m_82541_();
        double maxDist = this.m_20270_(target);
        double step = 1.5;
        double offset = 1.0;

        // Particles start 1 block out and repeat every 1.5 blocks until the target distance.
        while(offset < maxDist) {
            double px = start.f_82479_ + direction.f_82479_ * offset + (this.f_19796_.m_188500_() - 0.5) * 0.5;
            double py = start.f_82480_ + direction.f_82480_ * offset + (this.f_19796_.m_188500_() - 0.5) * 0.5;
            double pz = start.f_82481_ + direction.f_82481_ * offset + (this.f_19796_.m_188500_() - 0.5) * 0.5;
            serverLevel.m_8767_(ParticleTypes.f_123745_, px, py, pz, 3, 0.1, 0.1, 0.1, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123810_, px, py, pz, 2, 0.05, 0.05, 0.05, 0.01);
            offset += step;
        }

        for(int i = 0; i < 15; ++i) {
            double hx = target.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;
            double hy = target.m_20186_() + this.f_19796_.m_188500_() * 2.0;
            double hz = target.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;
            serverLevel.m_8767_(ParticleTypes.f_123747_, hx, hy, hz, 1, 0.0, 0.0, 0.0, 0.0);
        }

        // The bolt's m_20874_ flag is set to true before it is added to the level.
        LightningBolt lightning = EntityType.f_20465_.m_20615_(serverLevel);
        if (lightning != null) {
            lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            lightning.m_20879_(null);
            lightning.m_20874_(true);
            serverLevel.m_7967_(lightning);
        }

        float spearDamage = this.isAwakened ? 35.0F : 25.0F;
        target.m_6469_(serverLevel.m_269111_().m_269548_(), spearDamage);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12089_, SoundSource.HOSTILE, 3.0F, 1.5F);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12521_, SoundSource.HOSTILE, 3.0F, 0.8F);

        for(int i = 0; i < 20; ++i) {
            double ex = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;
            double ey = this.m_20186_() + this.f_19796_.m_188500_() * 2.0;
            double ez = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0;
            serverLevel.m_8767_(ParticleTypes.f_276452_, ex, ey, ez, 2, 0.1, 0.3, 0.1, 0.03);
        }

    }

    /**
     * Saves phase, timer, cooldown and grab state; the re-engage, chase and execution fields are
     * not written.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("IsAwakened", this.isAwakened);
        tag.m_128379_("DomainActive", this.domainActive);
        tag.m_128405_("DomainTimer", this.domainTimer);
        tag.m_128405_("DomainCooldown", this.domainCooldown);
        tag.m_128379_("DomainAvailable", this.domainAvailable);
        tag.m_128350_("DomainHealedAmount", this.domainHealedAmount);
        tag.m_128379_("FeignDeathTriggered", this.feignDeathTriggered);
        tag.m_128379_("FeignDeathActive", this.feignDeathActive);
        tag.m_128405_("FeignDeathTimer", this.feignDeathTimer);
        tag.m_128405_("ProjectileDodgeCooldown", this.projectileDodgeCooldown);
        tag.m_128405_("ThunderSpearCooldown", this.thunderSpearCooldown);
        tag.m_128379_("SpawnAnimationActive", this.isSpawnAnimationActive());
        tag.m_128405_("SpawnAnimationTimer", this.spawnAnimationTimer);
        tag.m_128405_("InvulnerableTimer", this.invulnerableTimer);
        tag.m_128405_("ScytheComboCooldown", this.scytheComboCooldown);
        tag.m_128359_("ScytheGrabState", this.scytheGrabState.name());
        if (this.scytheGrabTargetId != null) {
            tag.m_128362_("ScytheGrabTargetId", this.scytheGrabTargetId);
        }

        tag.m_128350_("ScytheGrabLockYRot", this.scytheGrabLockYRot);
        tag.m_128359_("CurrentScythePhase", this.currentScythePhase);
        tag.m_128379_("ScythePhaseApplied", this.scythePhaseApplied);
    }

    /**
     * Each field is read only when its key exists, so older data keeps the constructor's values.
     */
    public void m_7378_(CompoundTag tag) {
        // The saved health is restored as it was, not as a hit under the per-tick damage budget.
        bypassDamageCap = true;
        super.m_7378_(tag);
        bypassDamageCap = false;
        if (tag.m_128441_("IsAwakened")) {
            this.isAwakened = tag.m_128471_("IsAwakened");
            // Awakening modifiers come back on the server at once when awakened state is loaded.
            if (this.isAwakened && !this.m_9236_().f_46443_) {
                this.applyAwakenAttributeModifiers();
            }
        }

        if (tag.m_128441_("DomainActive")) {
            this.domainActive = tag.m_128471_("DomainActive");
        }

        if (tag.m_128441_("DomainTimer")) {
            this.domainTimer = tag.m_128451_("DomainTimer");
        }

        if (tag.m_128441_("DomainCooldown")) {
            this.domainCooldown = tag.m_128451_("DomainCooldown");
        }

        if (tag.m_128441_("DomainAvailable")) {
            this.domainAvailable = tag.m_128471_("DomainAvailable");
        }

        if (tag.m_128441_("DomainHealedAmount")) {
            this.domainHealedAmount = tag.m_128457_("DomainHealedAmount");
        }

        if (tag.m_128441_("FeignDeathTriggered")) {
            this.feignDeathTriggered = tag.m_128471_("FeignDeathTriggered");
        }

        if (tag.m_128441_("FeignDeathActive")) {
            this.feignDeathActive = tag.m_128471_("FeignDeathActive");
        }

        if (tag.m_128441_("FeignDeathTimer")) {
            this.feignDeathTimer = tag.m_128451_("FeignDeathTimer");
        }

        if (tag.m_128441_("ProjectileDodgeCooldown")) {
            this.projectileDodgeCooldown = tag.m_128451_("ProjectileDodgeCooldown");
        }

        if (tag.m_128441_("ThunderSpearCooldown")) {
            this.thunderSpearCooldown = tag.m_128451_("ThunderSpearCooldown");
        }

        if (tag.m_128441_("SpawnAnimationActive")) {
            boolean storedSpawnActive = tag.m_128471_("SpawnAnimationActive");
            // The synced spawn flag and the three related flags are set together from the stored
            // value.
            this.f_19804_.m_135381_(DATA_SPAWN_ANIMATION_ACTIVE, storedSpawnActive);
            if (storedSpawnActive) {
                this.m_20331_(true);
                this.m_21557_(true);
                this.m_6842_(true);
            } else {
                this.m_20331_(false);
                this.m_21557_(false);
                this.m_6842_(false);
            }
        }

        if (tag.m_128441_("SpawnAnimationTimer")) {
            this.spawnAnimationTimer = tag.m_128451_("SpawnAnimationTimer");
        }

        if (tag.m_128441_("InvulnerableTimer")) {
            this.invulnerableTimer = tag.m_128451_("InvulnerableTimer");
        }

        if (tag.m_128441_("ScytheComboCooldown")) {
            this.scytheComboCooldown = tag.m_128451_("ScytheComboCooldown");
        }

        if (tag.m_128441_("ScytheGrabState")) {
            try {
                this.scytheGrabState = ScytheGrabState.valueOf(tag.m_128461_("ScytheGrabState"));
            } catch (IllegalArgumentException e) {
                this.scytheGrabState = ScytheGrabState.NONE;
            }
        }

        // A grab target is cleared when the key is absent, unlike the other fields.
        this.scytheGrabTargetId = tag.m_128441_("ScytheGrabTargetId") ? tag.m_128342_("ScytheGrabTargetId") : null;
        if (tag.m_128441_("ScytheGrabLockYRot")) {
            this.scytheGrabLockYRot = tag.m_128457_("ScytheGrabLockYRot");
        }

        if (tag.m_128441_("CurrentScythePhase")) {
            this.currentScythePhase = tag.m_128461_("CurrentScythePhase");
        }

        if (tag.m_128441_("ScythePhaseApplied")) {
            this.scythePhaseApplied = tag.m_128471_("ScythePhaseApplied");
        }

        // A stored SuppressedFlight compound (NBT type 10) is dropped on load.
        if (tag.m_128425_("SuppressedFlight", 10)) {
            tag.m_128473_("SuppressedFlight");
        }

    }

    public boolean m_21532_() {
        return true;
    }

    /**
     * Always false, whatever the distance.
     */
    public boolean m_6785_(double distanceToPlayer) {
        return false;
    }

    public boolean m_8023_() {
        return true;
    }

    /**
     * Ends an active domain so gravity is restored, and releases every player whose flight this
     * boss held down, before the parent removal runs.
     */
    public void m_142687_(Entity.RemovalReason reason) {
        if (this.domainActive) {
            this.domainActive = false;
            this.m_20242_(false);
        }

        this.restoreAllSuppressedFlight();
        super.m_142687_(reason);
    }

    /**
     * Releases flight suppression again on this removal hook; releasing an owner twice does
     * nothing the second time.
     */
    public void onRemovedFromWorld() {
        this.restoreAllSuppressedFlight();
        super.onRemovedFromWorld();
    }

    public void m_6043_() {
    }

    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
    }

    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
    }

    /**
     * While the spawn animation is active this always returns true, for any player.
     */
    public boolean m_20177_(Player player) {
        return this.isSpawnAnimationActive() || super.m_20177_(player);
    }

    /**
     * Lets other code read the remaining armor ticks.
     */
    public int getAwakeningArmorTimer() {
        return this.awakeningArmorTimer;
    }

    /**
     * Refuses five vanilla effects and both EFN stop effects when known; anything else is left to
     * the parent.
     */
    public boolean m_7301_(MobEffectInstance effectInstance) {
        if (effectInstance.m_19544_() != MobEffects.f_19614_ && effectInstance.m_19544_() != MobEffects.f_19615_ && effectInstance.m_19544_() != MobEffects.f_19613_ && effectInstance.m_19544_() != MobEffects.f_19597_ && effectInstance.m_19544_() != MobEffects.f_19609_) {
            if (efnHorizontalStopEffect != null && effectInstance.m_19544_() == efnHorizontalStopEffect) {
                return false;
            } else {
                return efnVerticalStopEffect != null && effectInstance.m_19544_() == efnVerticalStopEffect ? false : super.m_7301_(effectInstance);
            }
        } else {
            return false;
        }
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5825_() {
        return true;
    }

    public void m_147240_(double directionX, double directionY, double directionZ) {
    }

    public void m_7334_(Entity entityIn) {
    }

    /**
     * The parent's behaviour runs only while no blocking Epic Fight animation plays.
     */
    public void m_6135_() {
        if (!this.isInEpicFightAnimation()) {
            super.m_6135_();
        }

    }

    public boolean m_6147_() {
        return false;
    }

    /**
     * Uses the per-tick cached name.
     */
    private boolean isInEpicFightAnimation() {
        return this.isBlockingEpicFightAnimationName(this.getCachedAnimationName());
    }

    /**
     * Lowercases and normalises slashes, then treats empty, "empty" and "emtpy" names, anything
     * under /living/, and movement names as non-blocking; any other name blocks.
     */
    private boolean isBlockingEpicFightAnimationName(String animName) {
        if (animName == null) {
            return false;
        } else {
            String anim = animName.toLowerCase().replace('\\', '/').trim();
            if (anim.isEmpty()) {
                return false;
            } else if (!anim.contains("epicfight:emtpy") && !anim.contains("epicfight:empty") && !anim.contains(":emtpy") && !anim.contains(":empty")) {
                if (anim.contains("/living/")) {
                    return false;
                } else {
                    return this.isMovementEpicFightAnimationName(anim) ? false : true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Idle, walk, run and move names, as a suffix, path segment or ending, are movement and never
     * block.
     */
    private boolean isMovementEpicFightAnimationName(String anim) {
        return anim.contains("_idle") || anim.contains("/idle") || anim.endsWith("idle")
            || anim.contains("_walk") || anim.contains("/walk") || anim.endsWith("walk")
            || anim.contains("_run") || anim.contains("/run") || anim.endsWith("run")
            || anim.contains("_move") || anim.contains("/move") || anim.endsWith("move");
    }

/**
 * Tries an execution when the candidate target is in range and is guard-broken now or was within
 * the memory window. A started execution sets the 120-tick cooldown, the lock and a full stop; a
 * failed one sets the 20-tick cooldown.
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

        // A remembered guard break lets the attempt go ahead, but the start then needs no guard
        // break now.
        boolean guardBroken = isTargetInBossExecutionGuardBreak(target);
        boolean recentTarget = target == bossExecutionGuardBreakTarget && bossExecutionGuardBreakTicks > 0;
        if (!guardBroken && !recentTarget) {
            return false;
        }

        // 在尝试启动Execution之前，清除当前行为，避免干扰Execution的启动
        clearBossCombatBehaviorForExecution();
        // The current guard-break state is passed on, so a target that is guard-broken now must
        // still be so when the execution is set up.
        boolean started = startRandomBossExecution(target, guardBroken);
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
     * Checks both patches and whether CE allows the execution, picks a random type, finds the
     * execution position, posts the start event, then stops both sides' behaviors, teleports the
     * boss and queues the execution task.
     */
    private boolean startRandomBossExecution(LivingEntity target, boolean guardBreakRequired) {
        LivingEntityPatch<?> bossPatch = EpicFightCapabilities
                .getEntityPatch(this, LivingEntityPatch.class);
        LivingEntityPatch<?> targetPatch = EpicFightCapabilities
                .getEntityPatch(target, LivingEntityPatch.class);
        if (bossPatch == null || targetPatch == null || targetPatch.getAnimator() == null
                || targetPatch.getAnimator().getPlayerFor(null) == null) {
            return false;
        }

        AssetAccessor realAnimation = targetPatch.getAnimator().getPlayerFor(null)
                .getRealAnimation();
        // Only checked when the caller saw a live guard break.
        if (guardBreakRequired && !ExecutionHandler.isTargetGuardBreak(realAnimation, targetPatch)) {
            return false;
        }
        if (!ExecutionHandler.canExecute(this, bossPatch, target, targetPatch)) {
            return false;
        }

        ExecutionTypeManager.Type type = getRandomBossExecutionType();
        ExecutionHandler.ExecutionTransform transform = ExecutionHandler.calculateExecutionPosition(
                m_9236_(), this, target, type.offset());
        if (transform == null) {
            return false;
        }

        OnExecutionStartEvent event = new OnExecutionStartEvent(bossPatch, targetPatch, type);
        // A cancelled event ends the attempt with no changes made.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }

        ExecutionTypeManager.Type finalType = event.getType();
        // A listener may switch the type, so the position is worked out again from the new offset.
        if (finalType != type) {
            transform = ExecutionHandler.calculateExecutionPosition(
                    m_9236_(), this, target, finalType.offset());
            if (transform == null) {
                return false;
            }
            type = finalType;
        }

        BehaviorUtils.stopCurrentBehavior(this);
        BehaviorUtils.stopCurrentBehavior(target);
        clearBossCombatBehaviorForExecution();
        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        target.m_20256_(Vec3.f_82478_);

        Vec3 execPos = transform.position();
        m_6021_(execPos.f_82479_, execPos.f_82480_, execPos.f_82481_); // 传送到处决位置
        // The task is keyed by the target's UUID and runs for the type's full tick count.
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

    /**
     * Five execution types, each with one chance in five.
     */
    private ExecutionTypeManager.Type getRandomBossExecutionType() {
        return switch (f_19796_.m_188503_(5)) {
            case 0 -> ExecutionTypeManager.DEFAULT_TYPE;
            case 1 -> ExecutionTypeManager.DAGGER_TYPE;
            case 2 -> ExecutionTypeManager.TACHI_TYPE;
            case 3 -> ExecutionTypeManager.GREATSWORD_TYPE;
            default -> ExecutionTypeManager.COLOSSALSWORD_TYPE;
        };
    }

    /**
     * Starts the 110-tick lock and applies its first tick straight away.
     */
    private void startBossExecutionLock() {
        bossExecutionLockTicks = EXECUTION_LOCK_TICKS;
        tickBossExecutionLock();
    }

    /**
     * Also locked while CE reports that this boss is executing its current target, even after the
     * lock ticks run out.
     */
    private boolean isBossExecutionLocked() {
        if (bossExecutionLockTicks > 0) {
            return true;
        }
        LivingEntity target = m_5448_();
        return target != null && ExecutionHandler.isExecutingTarget(this, target);
    }

    /**
     * Keeps CE idle and the boss still during an execution.
     */
    private void tickBossExecutionLock() {
        clearBossCombatBehaviorForExecution();
        idleSkillTimer = 0;
        comboJustFinished = false;
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
    }

    /**
     * A target seen guard-broken refreshes the 30-tick memory; otherwise the memory counts down
     * and is cleared when it runs out or the remembered target stops being valid.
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
        // A target guard-broken now comes first, then a still-valid remembered one, then the
        // current target.
        LivingEntity target = m_5448_();
        if (isTargetInBossExecutionGuardBreak(target)) {
            return target;
        }
        if (bossExecutionGuardBreakTicks > 0 && isValidBossCombatTarget(bossExecutionGuardBreakTarget)) {
            return bossExecutionGuardBreakTarget;
        }
        return target;
    }

    /**
     * True only for a valid target whose Epic Fight animation CE reports as a guard break.
     */
    private boolean isTargetInBossExecutionGuardBreak(@Nullable LivingEntity target) {
        if (!isValidBossCombatTarget(target)) {
            return false;
        }
        LivingEntityPatch<?> targetPatch = EpicFightCapabilities.getEntityPatch(
                target, LivingEntityPatch.class);
        return targetPatch != null
                && targetPatch.getAnimator() != null
                && targetPatch.getAnimator().getPlayerFor(null) != null
                && ExecutionHandler.isTargetGuardBreak(
                        targetPatch.getAnimator().getPlayerFor(null).getRealAnimation(), targetPatch);
    }

    /**
     * max(4.75, 12) is 12, so the target must be within 12 blocks: a squared distance of at most
     * 144.
     */
    private boolean isBossExecutionTargetInRange(LivingEntity target) {
        double entityRange = Math.max(EXECUTION_POS_THRESHOLD, EXECUTION_ENTITY_REACH);
        return m_20280_(target) <= entityRange * entityRange;
    }

    private void clearBossExecutionGuardBreakMemory() {
        bossExecutionGuardBreakTarget = null;
        bossExecutionGuardBreakTicks = 0;
    }

    /**
     * Valid means alive, not the boss, in the same level, not a creative or spectator player,
     * villager, wandering trader or tamed animal, passing the m_142582_ check, and within the
     * follow range plus 1.8 (129.8 with the 128 default).
     */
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
        // 32 is used only when the attribute is missing; otherwise the range is at least 8.
        double followRange = 32.0D;
        AttributeInstance followRangeInstance = m_21051_(Attributes.f_22277_);
        if (followRangeInstance != null) {
            followRange = Math.max(8.0D, followRangeInstance.m_22135_());
        }
        double effectiveRange = followRange + EXECUTION_ENTITY_REACH_BUFFER;
        return m_20280_(candidate) <= effectiveRange * effectiveRange;
    }

/**
 * One stun-type lookup per tick for feign death.
 */
private boolean isKnockdownStateCached() {
        if (this.f_19797_ != knockdownCacheTick) {
            knockdownCacheTick = this.f_19797_;
            cachedKnockdown = isKnockdownState();
        }
        return cachedKnockdown;
    }

    /**
     * Knockdown and neutralize both count.
     */
    private boolean isKnockdownState() {
        Object stunType = getStunTypeValue();
        return stunType != null && (stunType == knockdownEnum || stunType == neutralizeEnum);
    }

    /**
     * Compares health with the last tick's value and puts back any drop beyond the allowed loss:
     * from 50000 to 49000 with no DUE player active, health is reset to 49997.
     */
    private void enforceDamageCap() {
        if (this.lastRecordedHealth < 0f) {
            this.lastRecordedHealth = this.m_21223_();
            return;
        }
        float currentHealth = this.m_21223_();
        float damage = this.lastRecordedHealth - currentHealth;
        // Drops of 3 or less are never checked.
        if (damage > 3.0f) {
            float maxDamage = isDuePlayerActiveThisTick() ? getDueHurtLimit() : 3.0f;
            if (damage > maxDamage) {
                float allowedHealth = Math.max(this.lastRecordedHealth - maxDamage, 0.0f);
                setHealthBypass(allowedHealth);
            }
        }
        this.lastRecordedHealth = this.m_21223_();
    }

    /**
     * Every 100 ticks, two effects are refreshed to 400 ticks whenever under 200 remain, at
     * amplifiers 3 and 2 while awakened and 2 and 1 otherwise.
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
     * Every 40 ticks, takes ownership of suppression for each player in the box inflated by 48,
     * then releases players who have left it.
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
            // Only players whose suppression was actually taken are recorded as owned by this
            // boss.
            if (acquireSuppressedFlight(serverLevel.m_7654_(), player, m_20148_())) {
                this.suppressedFlightPlayers.add(playerId);
            }
        }
        // A player not found in range this round is released by this boss only; other bosses may
        // still hold them.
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
     * Registers this boss as an owner of the player's suppression, creating the state from a saved
     * marker or a fresh snapshot when needed, and grounds the player unless a game mode change is
     * pending.
     */
    private static synchronized boolean acquireSuppressedFlight(MinecraftServer server, Player player, UUID owner) {
        if (server == null || player == null || owner == null || player.m_9236_().f_46443_) {
            return false;
        }

        Map<UUID, FlightSuppressionState> serverMap = FLIGHT_SUPPRESSION_BY_SERVER.get(server);
        FlightSuppressionState state = serverMap == null ? null : serverMap.get(player.m_20148_());
        if (state == null) {
            // A marker left from an earlier session becomes the state; if the game mode changed
            // since, a fresh snapshot replaces it.
            state = readSuppressedFlightMarker(player);
            boolean restartedAfterReconnect = state != null && hasGameModeChanged(player, state);
            if (restartedAfterReconnect) {
                state = snapshotCurrentFlight(player);
            }
            // A player who neither has flight nor a marker is not suppressed or recorded at all.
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
            // Flight regained while already suppressed, with no mode change pending, is taken as
            // the new baseline to restore.
            state.rebase(player);
            writeSuppressedFlightMarker(player, state, true);
        }

        state.owners.add(owner);
        // Writes the marker only if none exists, so the originals captured first are kept.
        writeSuppressedFlightMarker(player, state, false);
        // While a mode change is pending, grounding waits until tickFlightSuppression has
        // processed it.
        if (!isFlightGameModeChangePending(server, player.m_20148_())) {
            enforceSuppressedFlight(player);
        }
        return true;
    }

    /**
     * Captures current flight flags and the game mode name, null for non-server players.
     */
    private static FlightSuppressionState snapshotCurrentFlight(Player player) {
        GameType gameType = getCurrentGameType(player);
        return new FlightSuppressionState(
                player.m_150110_().f_35936_,
                player.m_150110_().f_35935_,
                gameType == null ? null : gameType.m_46405_());
    }

    @Nullable
    private static FlightSuppressionState readSuppressedFlightMarker(Player player) {
        // No mayfly key means no marker; the flying key defaults to false and an empty mode name
        // reads as null.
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
     * update true overwrites an existing marker; false writes only when none exists. A null mode
     * removes the mode key.
     */
    private static void writeSuppressedFlightMarker(Player player, FlightSuppressionState state, boolean update) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag persistent = persistentData.m_128469_(SUPPRESSED_FLIGHT_TAG);
        if (!update && persistent.m_128441_(SUPPRESSED_FLIGHT_MAYFLY_KEY)) {
            return;
        }
        persistent.m_128379_(SUPPRESSED_FLIGHT_MAYFLY_KEY, state.originalMayfly);
        persistent.m_128379_(SUPPRESSED_FLIGHT_FLYING_KEY, state.originalFlying);
        if (state.originalGameMode == null) {
            persistent.m_128473_(SUPPRESSED_FLIGHT_GAME_MODE_KEY);
        } else {
            persistent.m_128359_(SUPPRESSED_FLIGHT_GAME_MODE_KEY, state.originalGameMode);
        }
        persistentData.m_128365_(SUPPRESSED_FLIGHT_TAG, persistent);
    }

    /**
     * Keeps the player grounded while any boss still owns them, rebasing on a mode change or
     * regained flight; otherwise drops the server state and restores flight from the marker.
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
            // Rebases on a mode change, keeps the marker when the player is grounded, and
            // otherwise treats the current flight as the new baseline.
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
        // A state with no owners left is removed before restoring.
        if (state != null && serverMap != null) {
            serverMap.remove(player.m_20148_());
            removeEmptyFlightStateMap(server, serverMap);
        }
        restoreSuppressedFlightFromMarker(player);
    }

    /**
     * Restores the marker's flight flags only when the game mode still matches, then deletes the
     * marker either way. Returns whether a marker existed.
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
        // Unknown modes on either side count as the same: an original of survival with the player
        // now in creative skips the restore.
        if (sameGameMode) {
            player.m_150110_().f_35936_ = state.originalMayfly;
            player.m_150110_().f_35935_ = state.originalFlying;
        }
        persistent.m_128473_(SUPPRESSED_FLIGHT_MAYFLY_KEY);
        persistent.m_128473_(SUPPRESSED_FLIGHT_FLYING_KEY);
        persistent.m_128473_(SUPPRESSED_FLIGHT_GAME_MODE_KEY);
        persistentData.m_128365_(SUPPRESSED_FLIGHT_TAG, persistent);
        if (sameGameMode) {
            // Abilities are sent again only when flags were changed.
            player.m_6885_();
        }
        return true;
    }

    /**
     * Deletes the marker without touching flight; used when the player already has flight from
     * elsewhere.
     */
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

    /**
     * Clears both flight flags and pushes the change, but only when one of them is set.
     */
    private static void enforceSuppressedFlight(Player player) {
        if (player.m_150110_().f_35936_ || player.m_150110_().f_35935_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
    }

    /**
     * False when either mode is unknown.
     */
    private static boolean hasGameModeChanged(Player player, FlightSuppressionState state) {
        GameType gameType = getCurrentGameType(player);
        return gameType != null && state.originalGameMode != null
                && !gameType.m_46405_().equals(state.originalGameMode);
    }

    @Nullable
    private static GameType getCurrentGameType(Player player) {
        // The game mode comes from the server player's game mode manager; other players give null.
        return player instanceof ServerPlayer serverPlayer
                ? serverPlayer.f_8941_.m_9290_()
                : null;
    }

        /**
         * Removes one boss from the player's owners. With owners left, the player stays grounded;
         * with none left, the state is dropped and flight restored from the marker, or the marker
         * discarded if the player already flies again.
         */
        private static synchronized void releaseSuppressedFlightOwner(MinecraftServer server, UUID playerId, UUID ownerId) {
            Map<UUID, FlightSuppressionState> map = FLIGHT_SUPPRESSION_BY_SERVER.get(server);
            if (map == null) return;
            FlightSuppressionState state = map.get(playerId);
            // An owner that is not in the set returns at once, so releasing twice is harmless.
            if (state == null || !state.owners.remove(ownerId)) return;
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (!state.owners.isEmpty()) {
                if (player != null && !isFlightGameModeChangePending(server, playerId)) {
                    if (player.m_150110_().f_35936_ || player.m_150110_().f_35935_) {
                        state.rebase(player);
                        writeSuppressedFlightMarker(player, state, true);
                    }
                    enforceSuppressedFlight(player);
                }
                return;
            }
            map.remove(playerId);
            removeEmptyFlightStateMap(server, map);
            if (player != null) {
                // Restoring only when the player has no flight avoids overwriting flight granted
                // elsewhere while suppressed.
                if (!player.m_150110_().f_35936_ && !player.m_150110_().f_35935_) {
                    restoreSuppressedFlightFromMarker(player);
                } else {
                    discardSuppressedFlightMarker(player);
                }
            }
        }

        /**
         * Drops all suppression for a player whatever the owners, then restores or discards the
         * marker in the same way as a final release.
         */
        public static synchronized void releaseAllSuppressedFlight(Player player) {
            if (player == null || player.m_9236_().f_46443_) return;
            MinecraftServer server = player.m_9236_().m_7654_();
            if (server != null) {
                Map<UUID, FlightSuppressionState> map = FLIGHT_SUPPRESSION_BY_SERVER.get(server);
                if (map != null) {
                    map.remove(player.m_20148_());
                    removeEmptyFlightStateMap(server, map);
                }
            }
            if (!player.m_150110_().f_35936_ && !player.m_150110_().f_35935_) {
                restoreSuppressedFlightFromMarker(player);
            } else {
                discardSuppressedFlightMarker(player);
            }
        }

        /**
         * Records the target mode so acquire and release do not ground the player before
         * tickFlightSuppression processes the change.
         */
        public static synchronized void scheduleSuppressedFlightGameModeChange(ServerPlayer player, GameType targetType) {
            if (player == null || targetType == null) return;
            MinecraftServer server = player.m_20194_();
            if (server == null) return;
            PENDING_FLIGHT_GAME_MODE_CHANGES
                    .computeIfAbsent(server, ignored -> new HashMap<>())
                    .put(player.m_20148_(), targetType);
        }

        /**
         * Takes and clears all pending changes for the server. Where the mode now matches the
         * target, a suppressed player is rebased and grounded again, and a player with no owners
         * has their marker discarded.
         */
        public static synchronized void tickFlightSuppression(MinecraftServer server) {
            Map<UUID, GameType> pendingMap = PENDING_FLIGHT_GAME_MODE_CHANGES.remove(server);
            if (pendingMap == null || pendingMap.isEmpty()) return;
            Map<UUID, FlightSuppressionState> stateMap = FLIGHT_SUPPRESSION_BY_SERVER.get(server);

            for (Map.Entry<UUID, GameType> entry : pendingMap.entrySet()) {
                ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
                if (player == null) continue;

                GameType currentMode = getCurrentGameType(player);
                FlightSuppressionState state = stateMap == null ? null : stateMap.get(entry.getKey());
                // The mode does not match the target, so the change was refused and there is no new
                // baseline. Suppression is only reapplied while any owner remains.
                if (currentMode != entry.getValue()) {
                    if (state != null && !state.owners.isEmpty()) enforceSuppressedFlight(player);
                    continue;
                }
                if (state != null && !state.owners.isEmpty()) {
                    state.rebase(player);
                    writeSuppressedFlightMarker(player, state, true);
                    enforceSuppressedFlight(player);
                    continue;
                }
                discardSuppressedFlightMarker(player);
            }
        }

        /**
         * Drops all suppression and pending state for a server; markers stay in player data.
         */
        public static synchronized void clearFlightSuppressionState(MinecraftServer server) {
            FLIGHT_SUPPRESSION_BY_SERVER.remove(server);
            PENDING_FLIGHT_GAME_MODE_CHANGES.remove(server);
        }

        /**
         * True while a mode change for the player is waiting to be processed.
         */
        private static boolean isFlightGameModeChangePending(MinecraftServer server, UUID playerId) {
            Map<UUID, GameType> map = PENDING_FLIGHT_GAME_MODE_CHANGES.get(server);
            return map != null && map.containsKey(playerId);
        }

        /**
         * Drops the server's map once it is empty.
         */
        private static void removeEmptyFlightStateMap(MinecraftServer server, Map<UUID, FlightSuppressionState> map) {
            if (!map.isEmpty()) return;
            FLIGHT_SUPPRESSION_BY_SERVER.remove(server);
        }

        /**
         * Releases this boss from every player it owns; a copy is iterated because the release
         * calls touch shared state.
         */
        private void restoreAllSuppressedFlight() {
            if (m_9236_().f_46443_) return;
            if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
            UUID ownerId = this.m_20148_();
            for (UUID playerId : new HashSet<>(suppressedFlightPlayers)) releaseSuppressedFlightOwner(serverLevel.m_7654_(), playerId, ownerId);
            suppressedFlightPlayers.clear();
        }

        /**
         * Every 60 ticks, replaces each block matching either of the two checked block types in
         * the 31 by 7 by 31 box with the default state of Blocks.f_50016_, using flag 3.
         */
        private void clearNearbyFire() {
            if (this.f_19797_ % 60 != 0) return;
            if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
            BlockPos center = this.m_20183_();
            for (int dx = -FIRE_CLEAR_HORIZONTAL_RADIUS; dx <= FIRE_CLEAR_HORIZONTAL_RADIUS; dx++) {
                for (int dy = -FIRE_CLEAR_VERTICAL_RADIUS; dy <= FIRE_CLEAR_VERTICAL_RADIUS; dy++) {
                    for (int dz = -FIRE_CLEAR_HORIZONTAL_RADIUS; dz <= FIRE_CLEAR_HORIZONTAL_RADIUS; dz++) {
                        BlockPos check = center.m_7918_(dx, dy, dz);
                        net.minecraft.world.level.block.state.BlockState blockState = serverLevel.m_8055_(check);
                        if (blockState.m_60713_(Blocks.f_50083_) || blockState.m_60713_(Blocks.f_50084_)) {
                            serverLevel.m_7731_(check, Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
                }
            }
        }

        @Override
        public boolean m_6673_(DamageSource source) {
            return super.m_6673_(source);
        }

        /**
         * Every 20 ticks removes each active effect whose m_19486_ is false; they are collected
         * first because removing from the active collection while iterating it would fail.
         */
        private void removeAllHarmfulEffects() {
            if (this.f_19797_ % 20 != 0) return;
            ArrayList<MobEffectInstance> toRemove = new ArrayList<>();
            for (MobEffectInstance effect : this.m_21220_()) {
                if (!effect.m_19544_().m_19486_()) toRemove.add(effect);
            }
            for (MobEffectInstance effect : toRemove) this.m_21195_(effect.m_19544_());
        }

        /**
         * Samples the boss's position every 10 ticks while it has a target and counts samples
         * where it barely moved while far from the target.
         */
        private void checkStuckAndEscape() {
            if (this.m_5448_() == null) return;
            if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
            stuckCheckTimer++;
            if (stuckCheckTimer >= 10) {
                stuckCheckTimer = 0;
                double dx = this.m_20185_() - lastX, dy = this.m_20186_() - lastY, dz = this.m_20189_() - lastZ;
                double movedBlocks = Math.sqrt(dx*dx + dy*dy + dz*dz);
                boolean notMoving = movedBlocks < 0.3;
                boolean farFromTarget = this.m_5448_().m_20270_(this) > 3.0;
                if (notMoving && farFromTarget) stuckSamples++; else stuckSamples = 0;
                lastX = this.m_20185_(); lastY = this.m_20186_(); lastZ = this.m_20189_();
                if (stuckSamples >= 4) {
                    tryEscapeStuck(serverLevel);
                    stuckSamples = 0;
                }
            }
        }

        /**
         * Outside blocking animations: in a pit it leaps up and toward the target; against a wall
         * it paths to the best open spot within 3 blocks, or leaps; otherwise it paths to the
         * target at speed 1.5.
         */
        private void tryEscapeStuck(ServerLevel serverLevel) {
            if (isInEpicFightAnimation()) return;
            LivingEntity target = this.m_5448_();
            if (target == null) return;
            boolean inPit = isInPit();
            boolean againstWall = isBlockedByWall();
            if (inPit) {
                this.m_20334_(0, 0.6, 0); this.f_19812_ = true;
                Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                this.m_20334_(toTarget.f_82479_ * 0.5, 0.6, toTarget.f_82481_ * 0.5);
                for (int i = 0; i < 10; i++)
                    serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_()+(this.f_19796_.m_188500_()-0.5)*1.0, this.m_20186_()+0.5, this.m_20189_()+(this.f_19796_.m_188500_()-0.5)*1.0, 2, 0.1, 0.1, 0.1, 0.02);
                return;
            }
            // The wall counts as climbable when the blocks 2, 3 and 4 above the spot ahead are all
            // solid.
            if (againstWall) {
                Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                BlockPos wallPos = BlockPos.m_274561_(this.m_20185_() + toTarget.f_82479_ * 1.5, this.m_20186_(), this.m_20189_() + toTarget.f_82481_ * 1.5);
                boolean canClimb = serverLevel.m_8055_(wallPos.m_6630_(2)).m_280296_()
                                 && serverLevel.m_8055_(wallPos.m_6630_(3)).m_280296_()
                                 && serverLevel.m_8055_(wallPos.m_6630_(4)).m_280296_();
                if (canClimb) {
                    Vec3 bestPos = null; double bestDist = Double.MAX_VALUE;
                    // Eight directions 45 degrees apart, 3 blocks out; the open spot nearest the
                    // target horizontally wins.
                    for (int a = 0; a < 360; a += 45) {
                        double rad = Math.toRadians(a);
                        double testX = this.m_20185_() + Math.cos(rad) * 3.0;
                        double testZ = this.m_20189_() + Math.sin(rad) * 3.0;
                        double testY = this.m_20186_();
                        BlockPos testPos = BlockPos.m_274561_(testX, testY, testZ);
                        boolean ground = serverLevel.m_8055_(testPos.m_7495_()).m_280296_();
                        boolean feet = serverLevel.m_8055_(testPos).m_280296_();
                        boolean head = serverLevel.m_8055_(testPos.m_7494_()).m_280296_();
                        if (ground && !feet && !head) {
                            double dist = Math.sqrt((testX - target.m_20185_()) * (testX - target.m_20185_()) + (testZ - target.m_20189_()) * (testZ - target.m_20189_()));
                            if (dist < bestDist) { bestDist = dist; bestPos = new Vec3(testX, testY, testZ); }
                        }
                    }
                    if (bestPos != null) this.m_21573_().m_26519_(bestPos.f_82479_, bestPos.f_82480_, bestPos.f_82481_, 1.5);
                    else { this.m_20334_(toTarget.f_82479_ * 0.8, 0.5, toTarget.f_82481_ * 0.8); this.f_19812_ = true; }
                    for (int i = 0; i < 8; i++)
                        serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_()+(this.f_19796_.m_188500_()-0.5)*1.0, this.m_20186_()+0.5, this.m_20189_()+(this.f_19796_.m_188500_()-0.5)*1.0, 2, 0.1, 0.1, 0.1, 0.02);
                    return;
                }
                this.m_20334_(toTarget.f_82479_ * 0.6, 0.65, toTarget.f_82481_ * 0.6); this.f_19812_ = true;
                for (int i = 0; i < 8; i++)
                    serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_()+(this.f_19796_.m_188500_()-0.5)*1.0, this.m_20186_()+0.5, this.m_20189_()+(this.f_19796_.m_188500_()-0.5)*1.0, 2, 0.1, 0.1, 0.1, 0.02);
                return;
            }
            this.m_21573_().m_5624_(target, 1.5);
        }

        /**
         * A pit is either solid ground with the target more than 2 blocks higher, or solid ground
         * with all eight neighbours at foot level solid.
         */
        private boolean isInPit() {
            BlockPos below = this.m_20183_().m_7495_();
            boolean groundBelowSolid = this.m_9236_().m_8055_(below).m_280296_();
            if (groundBelowSolid && this.m_5448_() != null) {
                if (this.m_5448_().m_20186_() - this.m_20186_() > 2.0) return true;
            }
            boolean surroundingsAllSolid = true;
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (!this.m_9236_().m_8055_(this.m_20183_().m_7918_(dx, 0, dz)).m_280296_()) { surroundingsAllSolid = false; break; }
            }
            return surroundingsAllSolid && groundBelowSolid;
        }

        /**
         * Blocked when the block 1.5 ahead toward the target is solid, or both blocks above it
         * are.
         */
        private boolean isBlockedByWall() {
            if (this.m_5448_() == null) return false;
            Vec3 dir = this.m_5448_().m_20182_().m_82546_(this.m_20182_()).m_82541_();
            BlockPos frontPos = BlockPos.m_274561_(this.m_20185_() + dir.f_82479_ * 1.5, this.m_20186_(), this.m_20189_() + dir.f_82481_ * 1.5);
            boolean hasWallAtFront = this.m_9236_().m_8055_(frontPos).m_280296_();
            BlockPos above1 = frontPos.m_7494_(); BlockPos above2 = frontPos.m_6630_(2);
            boolean wallAtHead = this.m_9236_().m_8055_(above1).m_280296_() && this.m_9236_().m_8055_(above2).m_280296_();
            return hasWallAtFront || wallAtHead;
        }

        public boolean m_6149_() { return true; }

        public int m_213860_() { return 500; }

            /**
             * Every third tick, outside cooldown and blocking mechanics, scans 12 blocks for a
             * moving projectile heading toward the boss, and reacts to the first one found.
             */
            private void tickProjectileDetection() {
        if (this.m_9236_().f_46443_) return;
        if (projectileDodgeCooldown > 0) return;
        if (isInEpicFightAnimation()) return;
        if (domainActive) return;
        if (feignDeathActive) return;

        projectileScanTimer++;
        if (projectileScanTimer < 3) return;
        projectileScanTimer = 0;

        AABB scanBox = this.m_20191_().m_82400_(12.0);
        List<Projectile> projectiles = this.m_9236_().m_45976_(Projectile.class, scanBox);

        Vec3 myPos = this.m_20182_();
        for (Projectile proj : projectiles) {
            // The boss's own projectiles and those older than 200 ticks are ignored, as are
            // near-still ones.
            if (proj.m_19749_() == this || proj.f_19797_ > 200) continue;
            Vec3 projPos = proj.m_20182_();
            Vec3 projVel = proj.m_20184_();
            if (projVel.m_82556_() < 0.01) continue;

            Vec3 toMe = myPos.m_82546_(projPos);
            double distToMe = toMe.m_82553_();
            if (distToMe > 12.0 || distToMe < 1.0) continue;

            // Only react to projectiles heading roughly towards this entity
            Vec3 projDir = projVel.m_82541_();
            Vec3 toMeDir = toMe.m_82541_();
            double dot = projDir.m_82526_(toMeDir);
            // A dot product above 0.3 means the projectile heads within about 72.5 degrees of
            // straight at the boss.
            if (dot > 0.3) {
                notifyDangerousProjectile(proj);
                return;
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // 弹幕闪避
    // ─────────────────────────────────────────────────────────────────────
    public void notifyDangerousProjectile(Projectile projectile) {
        // Public so other code can report a projectile; the cooldown of 30 to 44 ticks is set
        // before the level check, so the call is spent even on the client side.
        if (this.m_9236_().f_46443_) return;
        if (projectileDodgeCooldown > 0) return;
        if (isInEpicFightAnimation()) return;
        if (domainActive) return;
        if (feignDeathActive) return;

        projectileDodgeCooldown = 30 + this.f_19796_.m_188503_(15);

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        LivingEntity target = this.m_5448_();
        if (target != null) {
            Vec3 myPos = this.m_20182_();
            Vec3 toTarget = target.m_20182_().m_82546_(myPos).m_82541_();

            // Escapes 60 degrees to one side of the target line, 4 to 6 blocks away; with no
            // target it heads 5 blocks in a random direction.
            double sideAngle = this.f_19796_.m_188499_() ? Math.PI / 3 : -Math.PI / 3;
            double baseAngle = Math.atan2(toTarget.f_82481_, toTarget.f_82479_);
            double escapeAngle = baseAngle + sideAngle;
            double escapeDist = 4.0 + this.f_19796_.m_188500_() * 2.0;

            double tx = this.m_20185_() + Math.cos(escapeAngle) * escapeDist;
            double tz = this.m_20189_() + Math.sin(escapeAngle) * escapeDist;

            this.m_20334_(Math.cos(escapeAngle) * 0.6, 0.1, Math.sin(escapeAngle) * 0.6);
            this.f_19812_ = true;

            // Faster escape while awakened: 1.8 against 1.5.
            double speed = isAwakened ? 1.8 : 1.5;
            this.m_21573_().m_26519_(tx, this.m_20186_(), tz, speed);
            this.m_21561_(true);
        } else {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            double tx = this.m_20185_() + Math.cos(angle) * 5;
            double tz = this.m_20189_() + Math.sin(angle) * 5;
            this.m_20334_(Math.cos(angle) * 0.5, 0.1, Math.sin(angle) * 0.5);
            this.f_19812_ = true;
            this.m_21573_().m_26519_(tx, this.m_20186_(), tz, 1.4);
        }

        for (int i = 0; i < 15; i++)
            serverLevel.m_8767_(ParticleTypes.f_276452_,
                    this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*1.5,
                    this.m_20186_() + this.f_19796_.m_188500_()*2.0,
                    this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*1.5,
                    3, 0.1, 0.3, 0.1, 0.5);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 1.5f, 1.2f);
    }

    // 出生动画：分阶段生成粒子并向附近玩家播放台词，满 600 tick 后结束
    private void tickSpawnAnimation() {
        // Over 600 ticks: text to nearby players at ticks 100 to 400, an inward swirl until tick
        // 480, an outward burst until tick 569, a final flash, then endSpawnAnimation.
        if (spawnAnimationTimer == 0) {
            spawnCenterX = m_20185_();
            spawnCenterY = m_20186_();
            spawnCenterZ = m_20189_();
        }
        spawnAnimationTimer++;

        // Four lines, one every 100 ticks, sent to each player in the box inflated by 64.
        if (spawnAnimationTimer == 100 || spawnAnimationTimer == 200 || spawnAnimationTimer == 300 || spawnAnimationTimer == 400) {
            if (m_9236_() instanceof ServerLevel sl) {
                String page = switch (spawnAnimationTimer) {
                    case 100 -> "曾踏枯骨出死谷，";
                    case 200 -> "一灯如豆暖残生。";
                    case 300 -> "雨夜血寒恩义断，";
                    default -> "落花千载候知音。";
                };
                Style seinaStyle = Style.f_131099_.m_131148_(TextColor.m_131266_(0x5A1010)).m_131136_(true);
                Style textStyle = Style.f_131099_.m_131148_(TextColor.m_131266_(0x8B1A1A)).m_131136_(true);
                MutableComponent msg = Component.m_237119_()
                    .m_7220_(Component.m_237113_("落英").m_130948_(seinaStyle.m_178524_(true)))
                    .m_7220_(Component.m_237113_("：").m_130948_(textStyle))
                    .m_7220_(Component.m_237113_(page).m_130948_(seinaStyle));
                AABB range = m_20191_().m_82400_(64);
                for (Player p : sl.m_45976_(Player.class, range)) {
                    p.m_213846_(msg);
                }
            }
        }

        ServerLevel sl = (ServerLevel) m_9236_();
        // The swirl uses 80% of the 600 ticks, so stage 1 runs while the timer is below 480.
        float progress = spawnAnimationTimer / 600.0F;

        if (progress < 0.8f) {
            float stage1Progress = progress / 0.8f;
            // The radius shrinks from 8 to 1.6 while the count grows from 15 to 50 per tick.
            double currentRadius = 8.0 * (1.0 - stage1Progress * 0.8);
            int particleIntensity = (int)(15 + stage1Progress * 35);

            for (int i = 0; i < particleIntensity; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double radiusAtAngle = currentRadius * (0.3 + f_19796_.m_188500_() * 0.7);
                double x = spawnCenterX + Math.cos(angle) * radiusAtAngle;
                double y = spawnCenterY + f_19796_.m_188500_() * 3;
                double z = spawnCenterZ + Math.sin(angle) * radiusAtAngle;

                double targetX = spawnCenterX;
                double targetY = spawnCenterY + 1.0;
                double targetZ = spawnCenterZ;
                double velX = (targetX - x) * 0.05;
                double velY = (targetY - y) * 0.03;
                double velZ = (targetZ - z) * 0.05;

                sl.m_8767_(ParticleTypes.f_276452_,
                    x, y, z,
                    1, velX, velY, velZ,
                    0.02);
            }

            for (int i = 0; i < particleIntensity / 2; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double radiusAtAngle = currentRadius * (0.3 + f_19796_.m_188500_() * 0.7);
                double x = spawnCenterX + Math.cos(angle) * radiusAtAngle;
                double y = spawnCenterY + 0.5 + f_19796_.m_188500_() * 2.5;
                double z = spawnCenterZ + Math.sin(angle) * radiusAtAngle;

                double targetY = spawnCenterY + 1.5;
                double velX = (spawnCenterX - x) * 0.04;
                double velY = (targetY - y) * 0.02;
                double velZ = (spawnCenterZ - z) * 0.04;

                sl.m_8767_(ParticleTypes.f_175832_,
                    x, y, z,
                    1, velX, velY, velZ,
                    0.01);
            }

            if (stage1Progress > 0.3f) {
                // Extra particles start past 30% of stage 1, about tick 144, rising to 14 per
                // tick.
                int portalParticles = (int)((stage1Progress - 0.3f) * 20);
                for (int i = 0; i < portalParticles; i++) {
                    double angle = f_19796_.m_188500_() * Math.PI * 2;
                    double radiusOuter = 3 + f_19796_.m_188500_() * 6;
                    double x = spawnCenterX + Math.cos(angle) * radiusOuter;
                    double y = spawnCenterY + f_19796_.m_188500_() * 4;
                    double z = spawnCenterZ + Math.sin(angle) * radiusOuter;

                    sl.m_8767_(ParticleTypes.f_123765_,
                        x, y, z,
                        1, 0, 0.1, 0,
                        0.05);
                }
            }
        } else if (progress < 0.95f) {
            // Ticks 480 to 569: the radius grows from 2 to 14 while the count falls from 40 to 20.
            float stage2Progress = (progress - 0.8f) / 0.15f;
            double expandRadius = 2.0 + stage2Progress * 12.0;
            int particleIntensity = (int)(40 * (1.0 - stage2Progress * 0.5));

            for (int i = 0; i < particleIntensity; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double x = spawnCenterX + Math.cos(angle) * expandRadius * f_19796_.m_188500_();
                double y = spawnCenterY + f_19796_.m_188500_() * 4;
                double z = spawnCenterZ + Math.sin(angle) * expandRadius * f_19796_.m_188500_();

                double velX = Math.cos(angle) * 0.3 * (1 + stage2Progress);
                double velY = 0.1;
                double velZ = Math.sin(angle) * 0.3 * (1 + stage2Progress);

                sl.m_8767_(ParticleTypes.f_276452_,
                    x, y, z,
                    1, velX, velY, velZ,
                    0.05);
            }

            int portalParticles = (int)(30 * (1.0 - stage2Progress * 0.3));
            for (int i = 0; i < portalParticles; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double radiusOuter = 5 + f_19796_.m_188500_() * 10;
                double x = spawnCenterX + Math.cos(angle) * radiusOuter;
                double y = spawnCenterY + f_19796_.m_188500_() * 5;
                double z = spawnCenterZ + Math.sin(angle) * radiusOuter;

                sl.m_8767_(ParticleTypes.f_123765_,
                    x, y, z,
                    1, 0.2, 0.1, 0.2,
                    0.05);
            }
        } else {
            // The last 30 ticks show a fixed flash.
            int flashParticles = 25;
            for (int i = 0; i < flashParticles; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double radiusOuter = f_19796_.m_188500_() * 15;
                double x = spawnCenterX + Math.cos(angle) * radiusOuter;
                double y = spawnCenterY + f_19796_.m_188500_() * 6;
                double z = spawnCenterZ + Math.sin(angle) * radiusOuter;

                sl.m_8767_(ParticleTypes.f_276452_,
                    x, y, z,
                    1, 0.3, 0.2, 0.3,
                    0.1);
            }

            for (int i = 0; i < 20; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double radiusOuter = f_19796_.m_188500_() * 12;
                double x = spawnCenterX + Math.cos(angle) * radiusOuter;
                double y = spawnCenterY + f_19796_.m_188500_() * 5;
                double z = spawnCenterZ + Math.sin(angle) * radiusOuter;

                sl.m_8767_(ParticleTypes.f_123765_,
                    x, y, z,
                    1, 0.4, 0.2, 0.4,
                    0.1);
            }
        }

        // Ending at 600 clears the flag, so the tick loop resumes normal combat on the next tick.
        if (spawnAnimationTimer >= 600) {
            endSpawnAnimation();
        }
    }

    /**
     * Clears the spawn flags, arms the boss, restores full health, restarts the Epic Fight AI,
     * takes over CE goals, forces a retarget and plays the arrival effects.
     */
    private void endSpawnAnimation() {
        this.f_19804_.m_135381_(DATA_SPAWN_ANIMATION_ACTIVE, false);
        m_20331_(false);
        this.m_21557_(false);
        this.m_6842_(false);

        setCurrentWeapon();

        // 出生动画结束时满血
        this.m_21153_(this.m_21233_());

        // 通过反射调用 MobPatch.initAI() 重新初始化 AI
        if (!m_9236_().f_46443_) {
            // initAI is called through reflection, a public method first and a declared one
            // second, and is logged when both fail.
            getCapability(EpicFightCapabilities.CAPABILITY_ENTITY).ifPresent(patch -> {
                if (patch instanceof MobPatch<?> mobPatch) {
                    try {
                        java.lang.reflect.Method initAI = mobPatch.getClass().getMethod("initAI");
                        initAI.setAccessible(true);
                        initAI.invoke(mobPatch);
                    } catch (Exception e) {
                        // fallback: 尝试 declared 方法
                        try {
                            java.lang.reflect.Method initAI = mobPatch.getClass().getDeclaredMethod("initAI");
                            initAI.setAccessible(true);
                            initAI.invoke(mobPatch);
                        } catch (Exception e2) {
                            LOGGER.warn("[BossWarrior] Failed to reinitialize MobPatch AI after spawn animation", e2);
                        }
                    }
                }
            });
        }

        // 接管 CE 战斗AI
        takeOverCECombatAI();

        // 出生动画结束后强制重新索敌
        forceBossRetarget();

        // Arrival burst: three particle rings at set heights around the boss.
        if (m_9236_() instanceof ServerLevel sl) {
            for (int i = 0; i < 100; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double radius = f_19796_.m_188500_() * 10;
                double x = m_20185_() + Math.cos(angle) * radius;
                double y = m_20186_() + f_19796_.m_188500_() * 4;
                double z = m_20189_() + Math.sin(angle) * radius;

                sl.m_8767_(ParticleTypes.f_276452_,
                    x, y, z,
                    3, 0.5, 0.3, 0.5,
                    0.1);
            }

            for (int i = 0; i < 60; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2;
                double radius = f_19796_.m_188500_() * 8;
                double x = m_20185_() + Math.cos(angle) * radius;
                double y = m_20186_() + f_19796_.m_188500_() * 3;
                double z = m_20189_() + Math.sin(angle) * radius;

                sl.m_8767_(ParticleTypes.f_123765_,
                    x, y, z,
                    2, 0.3, 0.2, 0.3,
                    0.1);
            }

            for (int i = 0; i < 30; i++) {
                sl.m_8767_(ParticleTypes.f_123747_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 2.0,
                    m_20186_() + 1.0,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 2.0,
                    1,
                    0, 0, 0,
                    0);
            }
        }

        m_9236_().m_5594_(null, m_20183_(),
            SoundEvents.f_215771_,
            SoundSource.HOSTILE, 3.0f, 0.5f);
        m_9236_().m_5594_(null, m_20183_(),
            SoundEvents.f_12513_,
            SoundSource.HOSTILE, 3.0f, 1.5f);
    }

    /**
     * 目标在 4 格内且 CE 当前没有行为时，从技能池调度一个技能。
     */
    private void forceExecuteAttackBehavior() {
        // Starts a skill when there is a live target closer than 4 blocks and no CE behavior;
        // during an execution it holds still instead, and during neutralize it clears the
        // behavior.
        if (m_9236_().f_46443_) return;
        if (isBossExecutionLocked()) {
            tickBossExecutionLock();
            return;
        }
        if (isNeutralizeStunActive()) {
            clearCEBehaviorForNeutralize();
            return;
        }
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) return;

        double distance = m_20270_(target);
        // At 4 blocks or more no skill starts.
        if (distance >= ATTACK_BEHAVIOR_START_DISTANCE) return;

        // 若 CE 当前仍有行为，跳过
        if (getCurrentCEBehavior() != null) return;

        tryExecuteScheduledSkill(target, distance, false);
    }

    /**
     * 阎魔刀步终结：面向给定目标后从技能池调度一个技能。
     */
    private void forceExecuteYamatoStepFinisher(LivingEntity target) {
        // The same checks as the normal path, except that the target is passed in and neutralize
        // is not checked.
        if (m_9236_().f_46443_) return;
        if (isBossExecutionLocked()) {
            tickBossExecutionLock();
            return;
        }
        if (target == null || !target.m_6084_()) return;

        double distance = m_20270_(target);
        if (distance >= ATTACK_BEHAVIOR_START_DISTANCE) return;

        // 检查 CE 的 currentBehavior 引用
        if (getCurrentCEBehavior() != null) return;

        tryExecuteScheduledSkill(target, distance, true);
    }

    // 每 tick 最多尝试启动 3 次技能；失败的候选在本轮内不再选取
    private boolean tryExecuteScheduledSkill(LivingEntity target, double distance, boolean yamatoFinisher) {
        // Up to three start attempts per tick, shared by all callers on that tick.
        if (skillStartAttemptBudgetTick != f_19797_) {
            skillStartAttemptBudgetTick = f_19797_;
            skillStartAttemptsThisTick = 0;
        }

        // Names tried in this call are excluded from selection, so one round never retries the
        // same skill.
        HashSet<String> attemptedSkills = new HashSet<>();
        while (skillStartAttemptsThisTick < 3) {
            if (getCurrentCEBehavior() != null) {
                return false;
            }

            // The scheduler picks a candidate for the current distance, excluding names tried in
            // this round; null ends the round.
            BossSkillScheduler.SkillCandidate scheduled = skillScheduler.selectNext(distance, attemptedSkills);
            if (scheduled == null) {
                return false;
            }
            attemptedSkills.add(scheduled.name());

            // Read before the result is recorded, and used only in the success log.
            List<String> recent = skillScheduler.recentHistory();
            List<String> recentTwoBefore = recent.size() <= 2 ? recent : recent.subList(recent.size() - 2, recent.size());

            if (yamatoFinisher) {
                faceYamatoStepTarget(target);
            } else {
                // Turns fully to the target before the skill starts so its animation aims
                // correctly.
                m_21391_(target, 360.0f, 360.0f);
                m_5618_(m_146908_());
            }

            skillStartAttemptsThisTick++;
            // A success is recorded with the scheduler and ends the round.
            if (executeBehaviorViaCE(scheduled.name())) {
                skillScheduler.recordSuccess(scheduled);
                String source = yamatoFinisher ? "yamato-finisher" : "normal";
                LOGGER.info("[BossWarrior] Random skill selected: {}, source: {}, distance: {}, total skills: {}, baseWeight: {}, effectiveWeight: {}, ageMultiplier: {}, recentFactor: {}, activeAge: {}, starvationPriority: {}, starvationRatio: {}, recentTwoBefore: {}, recentBefore: {}, anim: {}",
                    scheduled.name(), source, distance,
                    BossSkillScheduler.profileCatalog().size(),
                    scheduled.baseWeight(), scheduled.effectiveWeight(),
                    scheduled.ageMultiplier(), scheduled.recentFactor(),
                    scheduled.activeAgeTicks(),
                    scheduled.starvationPriority(), scheduled.starvationRatio(),
                    recentTwoBefore, recent,
                    getCachedAnimationName());
                return true;
            }

            // A failure is recorded, which the scheduler uses for its failure count and retry
            // cooldown.
            skillScheduler.recordFailure(scheduled);
            int failures = skillScheduler.consecutiveFailures(scheduled.name());
            LOGGER.warn("[BossWarrior] Skill execution failed: {}, attempt: {}/{}, consecutiveFailures: {}, retryCooldown: {}",
                scheduled.name(), skillStartAttemptsThisTick, 3, failures,
                skillScheduler.failureCooldownRemaining(scheduled.name()));
            // An uncertain CE state after the failed start ends the round.
            if (lastSkillExecutionRollbackUnsafe) {
                LOGGER.warn("[BossWarrior] Aborting skill retry round because CE currentBehavior rollback was unsafe after '{}'", scheduled.name());
                return false;
            }
            // If a behavior remains after a failed start, CE is left to run it and no other skill
            // is tried.
            if (getCurrentCEBehavior() != null) {
                LOGGER.warn("[BossWarrior] Aborting skill retry round because CE retained a current behavior after '{}' failed", scheduled.name());
                return false;
            }
        }

        return false;
    }

}
