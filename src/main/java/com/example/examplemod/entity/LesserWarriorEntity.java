package com.example.examplemod.entity;

import com.example.examplemod.init.ModEntities;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import net.shelmarow.combat_evolution.ai.util.BehaviorUtils;
import net.shelmarow.combat_evolution.api.event.OnExecutionStartEvent;
import net.shelmarow.combat_evolution.effect.CEMobEffects;
import net.shelmarow.combat_evolution.execution.ExecutionHandler;
import net.shelmarow.combat_evolution.execution.ExecutionTask;
import net.shelmarow.combat_evolution.execution.ExecutionTypeManager;
import net.shelmarow.combat_evolution.tickTask.TickTaskManager;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

/**
 * Yamato combo warrior. Besides its combo behaviors it step-chases behind out-of-range
 * targets, dodges projectiles and can summon a temporary doppelganger.
 */
public class LesserWarriorEntity extends Monster {
    /**
     * Registry id of the item equipped in m_6518_. When the ITEMS registry returns null or
     * Items.f_41852_ for it, Items.f_42383_ is equipped instead, so the mob always receives some
     * main-hand item even when this one is not registered.
     */
    private static final ResourceLocation YAMATO_DMC4_IN_SHEATH =
            ResourceLocation.fromNamespaceAndPath("efn", "yamato_dmc4_in_sheath");

    /**
     * Each combo has a root name, a start behavior name and a second-step name. The start names
     * feed YAMATO_COMBO_STARTS, and the second-step names are read only by
     * selectYamatoComboResumeBehavior. isYamatoComboBehavior recognises a running step by the
     * prefix up to the first underscore together with the root, so a renamed step must keep that
     * prefix.
     */
    private static final String YAMATO_FIRST_COMBO_ROOT = "YamatoFirstLongCombo";
    private static final String YAMATO_FIRST_COMBO_START = "FirstYamatoLongCombo_01_RapidEntry";
    private static final String YAMATO_FIRST_COMBO_SECOND = "FirstYamatoLongCombo_02_SlasherDraw";
    private static final String YAMATO_SECOND_COMBO_ROOT = "YamatoSecondLongCombo";
    private static final String YAMATO_SECOND_COMBO_START = "SecondYamatoLongCombo_01_JudgementCut";
    private static final String YAMATO_SECOND_COMBO_SECOND = "SecondYamatoLongCombo_02_JustJudgement";
    private static final String YAMATO_THIRD_COMBO_ROOT = "YamatoThirdLongCombo";
    private static final String YAMATO_THIRD_COMBO_START = "ThirdYamatoLongCombo_01_UpperHold";
    private static final String YAMATO_THIRD_COMBO_SECOND = "ThirdYamatoLongCombo_02_AerialRaveOne";
    private static final String YAMATO_FOURTH_COMBO_ROOT = "YamatoFourthLongCombo";
    private static final String YAMATO_FOURTH_COMBO_START = "FourthYamatoLongCombo_01_SlasherProbe";
    private static final String YAMATO_FOURTH_COMBO_SECOND = "FourthYamatoLongCombo_02_CrosscutLow";
    private static final String YAMATO_FIFTH_COMBO_ROOT = "YamatoFifthLongCombo";
    private static final String YAMATO_FIFTH_COMBO_START = "FifthYamatoLongCombo_01_OrbitBindEntry";
    private static final String YAMATO_FIFTH_COMBO_SECOND = "FifthYamatoLongCombo_02_SlasherDraw";
    private static final String YAMATO_SIXTH_COMBO_ROOT = "YamatoSixthLongCombo";
    private static final String YAMATO_SIXTH_COMBO_START = "SixthYamatoLongCombo_01_DriveLineEntry";
    private static final String YAMATO_SIXTH_COMBO_SECOND = "SixthYamatoLongCombo_02_CrosscutLow";
    private static final String YAMATO_SEVENTH_COMBO_ROOT = "YamatoSeventhLongCombo";
    private static final String YAMATO_SEVENTH_COMBO_START = "SeventhYamatoLongCombo_01_SwiftEntry";
    private static final String YAMATO_SEVENTH_COMBO_SECOND = "SeventhYamatoLongCombo_02_CrosscutLift";
    private static final String YAMATO_EIGHTH_COMBO_ROOT = "YamatoEighthLongCombo";
    private static final String YAMATO_EIGHTH_COMBO_START = "EighthYamatoLongCombo_01_CrosscutEntry";
    private static final String YAMATO_EIGHTH_COMBO_SECOND = "EighthYamatoLongCombo_02_SlasherDraw";
    /**
     * Judgement Cut End is kept out of YAMATO_COMBO_ROOTS, and tryStartScheduledYamatoSkill
     * matches it before the combo roots. While its start behavior runs, the mob renews stun
     * immunity on each call, skips execution starts and range interrupts, and takes damage without
     * dodging.
     */
    private static final String YAMATO_JUDGEMENT_CUT_END_ROOT = "YamatoJudgementCutEnd";
    private static final String YAMATO_JUDGEMENT_CUT_END_START = "YamatoJudgementCutEnd_01_DimensionalSever";
    /**
     * Parallel to YAMATO_COMBO_STARTS: tryStartYamatoCombo reads the same index from both arrays,
     * so they must keep equal length and order. For example, the scheduler name
     * YamatoThirdLongCombo sits at index 2 and starts ThirdYamatoLongCombo_01_UpperHold.
     */
    private static final String[] YAMATO_COMBO_ROOTS = {
            YAMATO_FIRST_COMBO_ROOT,
            YAMATO_SECOND_COMBO_ROOT,
            YAMATO_THIRD_COMBO_ROOT,
            YAMATO_FOURTH_COMBO_ROOT,
            YAMATO_FIFTH_COMBO_ROOT,
            YAMATO_SIXTH_COMBO_ROOT,
            YAMATO_SEVENTH_COMBO_ROOT,
            YAMATO_EIGHTH_COMBO_ROOT
    };
    private static final String[] YAMATO_COMBO_STARTS = {
            YAMATO_FIRST_COMBO_START,
            YAMATO_SECOND_COMBO_START,
            YAMATO_THIRD_COMBO_START,
            YAMATO_FOURTH_COMBO_START,
            YAMATO_FIFTH_COMBO_START,
            YAMATO_SIXTH_COMBO_START,
            YAMATO_SEVENTH_COMBO_START,
            YAMATO_EIGHTH_COMBO_START
    };

    /**
     * One reach value drives four rules. A running combo counts as out of range above it, a stored
     * combo resumes only within it, an idle step chase starts above it, and terrain recovery
     * treats a stuck mob as out of reach only above it. Editing it moves all four together.
     */
    private static final double ATTACK_BEHAVIOR_START_DISTANCE = 4.5D;
    private static final double COMBO_REENGAGE_TRIGGER_DISTANCE = ATTACK_BEHAVIOR_START_DISTANCE;
    private static final double COMBO_REENGAGE_RESUME_DISTANCE = ATTACK_BEHAVIOR_START_DISTANCE;
    private static final double YAMATO_STEP_CHASE_TRIGGER_DISTANCE = ATTACK_BEHAVIOR_START_DISTANCE;
    /**
     * Step-chase geometry. The goal point lies 2.0 from the target along the locked forward, and
     * each intermediate hop covers at most 7.0. Once the goal is within 7.5 horizontally, the
     * chase jumps straight to it. The 3.5 side offset is the largest sideways shift, used when a
     * straight hop finds no accepted spot.
     */
    private static final double YAMATO_STEP_BACK_DISTANCE = 2.0D;
    private static final double YAMATO_STEP_SIDE_OFFSET = 3.5D;
    private static final double YAMATO_STEP_ADVANCE_DISTANCE = 7.0D;
    private static final double YAMATO_STEP_DIRECT_FINISH_DISTANCE = 7.5D;
    /**
     * Compared with the dot product of the awayFromTarget unit vector and the locked forward. At
     * -0.55 the angle between them is at least about 123 degrees, so the mob counts as in the arc
     * only within about 57 degrees of the direction opposite the locked forward.
     */
    private static final double YAMATO_STEP_BACK_ARC_DOT = -0.55D;
    /**
     * Terrain recovery only considers targets within 18.0 horizontally and treats an m_20186_
     * difference over 1.35 as a gap. The mob counts as stuck when its squared movement since the
     * last check is at most 0.0125, which is about 0.11 blocks.
     */
    private static final double YAMATO_TERRAIN_RECOVERY_MAX_DISTANCE = 18.0D;
    private static final double YAMATO_TERRAIN_RECOVERY_VERTICAL_GAP = 1.35D;
    private static final double YAMATO_TERRAIN_RECOVERY_STUCK_DISTANCE_SQR = 0.0125D;
    /**
     * tickYamatoStepChase finishes once yamatoStepChaseSteps reaches YAMATO_STEP_MAX_STEPS - 1, so
     * a chase makes at most five intermediate hops before the final step. Each hop is followed by
     * 4 calls of standing still while facing the target.
     */
    private static final int YAMATO_STEP_MAX_STEPS = 6;
    private static final int YAMATO_STEP_SEGMENT_DELAY_TICKS = 4;
    /**
     * A combo is stopped for re-engagement only after the target stays beyond reach for 2
     * consecutive calls. After a resume or a pressure escape, the range check is suppressed for 4
     * calls so the new step is not interrupted at once.
     */
    private static final int COMBO_REENGAGE_OUT_OF_RANGE_TICKS = 2;
    private static final int COMBO_REENGAGE_RESUME_LOCK_TICKS = 4;
    /**
     * After 12 consecutive blocked or stuck calls, the mob may start a step chase even inside
     * reach, and forceExecuteYamatoRandomSkill refuses to pick skills. Each abandoned or finished
     * chase raises the terrain recovery cooldown to at least 45 calls.
     */
    private static final int YAMATO_TERRAIN_RECOVERY_TRIGGER_TICKS = 12;
    private static final int YAMATO_TERRAIN_RECOVERY_COOLDOWN_TICKS = 45;
    /**
     * Dodge direction codes shared by the defensive and projectile step code. The directional
     * helpers test explicitly for BACK and LEFT and treat any other value as RIGHT.
     */
    private static final int YAMATO_DODGE_LEFT = -1;
    private static final int YAMATO_DODGE_BACK = 0;
    private static final int YAMATO_DODGE_RIGHT = 1;
    /**
     * A perfect dodge needs the attacker within 5.6 horizontally, and after one succeeds the next
     * is blocked for 10 calls.
     */
    private static final int YAMATO_PERFECT_DODGE_COOLDOWN_TICKS = 10;
    private static final double YAMATO_PERFECT_DODGE_TRIGGER_DISTANCE = 5.6D;
    /**
     * Hit pressure: each hit from within 5.25 that reaches tryYamatoHitPressureEscape renews a
     * 30-call window and adds one to the count. The third hit inside the window triggers an escape
     * step. After an escape, further escapes wait 34 calls and the mob holds 18 calls of stun
     * immunity.
     */
    private static final int YAMATO_HIT_PRESSURE_WINDOW_TICKS = 30;
    private static final int YAMATO_HIT_PRESSURE_ESCAPE_HITS = 3;
    private static final int YAMATO_HIT_PRESSURE_ESCAPE_COOLDOWN_TICKS = 34;
    private static final int YAMATO_HIT_PRESSURE_STUN_IMMUNITY_TICKS = 18;
    private static final double YAMATO_HIT_PRESSURE_TRIGGER_DISTANCE = 5.25D;
    /**
     * Step lengths are 2.65 for a plain defensive sidestep, 3.45 for a pressure escape and 3.85
     * for a projectile dodge. The 0.35 blend adds that fraction of the backward direction to a
     * pressure-escape sidestep.
     */
    private static final double YAMATO_DEFENSIVE_STEP_DISTANCE = 2.65D;
    private static final double YAMATO_PRESSURE_ESCAPE_STEP_DISTANCE = 3.45D;
    private static final double YAMATO_PRESSURE_SIDE_BACK_BLEND = 0.35D;
    /**
     * Projectile dodge repositioning is throttled to once every 6 calls, while the 10-call stun
     * immunity is reapplied on every detection. Entities are scanned in a box grown 16
     * horizontally and 8 vertically, but they are only handled within 14.0 of a point half of
     * m_20206_ above the mob.
     */
    private static final int YAMATO_PROJECTILE_DODGE_ANIMATION_COOLDOWN_TICKS = 6;
    private static final int YAMATO_PROJECTILE_DODGE_STUN_IMMUNITY_TICKS = 10;
    private static final double YAMATO_PROJECTILE_DODGE_SCAN_RANGE = 16.0D;
    private static final double YAMATO_PROJECTILE_DODGE_VERTICAL_RANGE = 8.0D;
    private static final double YAMATO_PROJECTILE_DODGE_TRIGGER_DISTANCE = 14.0D;
    private static final double YAMATO_PROJECTILE_DODGE_STEP_DISTANCE = 3.85D;
    /**
     * 0.0064 is a squared value, so entities slower than 0.08 are ignored. An incoming entity must
     * also give a dot above 0.12 between its motion and the direction to the mob, which is an
     * angle under about 83 degrees, and its line must pass within 2.05 plus half of m_20205_.
     */
    private static final double YAMATO_PROJECTILE_DODGE_MIN_SPEED_SQR = 0.0064D;
    private static final double YAMATO_PROJECTILE_DODGE_PATH_RADIUS = 2.05D;
    private static final double YAMATO_PROJECTILE_DODGE_APPROACH_DOT = 0.12D;
    /**
     * Any hit whose m_7639_ is a LivingEntity more than 4.5 away horizontally counts as projectile
     * damage in isYamatoProjectileDamage. Such hits are dodged even when no projectile entity is
     * involved.
     */
    private static final double YAMATO_REMOTE_DAMAGE_DODGE_MIN_DISTANCE = 4.5D;
    /**
     * Matched as lowercase substrings of the damage source's m_19385_ value, so any id containing
     * one of these words anywhere counts as projectile damage.
     */
    private static final String[] YAMATO_PROJECTILE_DAMAGE_KEYWORDS = {
            "projectile", "arrow", "bolt", "bullet", "gun", "shot", "shell", "pellet",
            "ammo", "laser", "beam", "railgun", "sniper", "rifle", "pistol", "tacz", "cgm"
    };
    /**
     * Matched as lowercase substrings of the full entity type key with its namespace included, so
     * a namespace containing one of these words marks every entity type under it as
     * projectile-like.
     */
    private static final String[] YAMATO_PROJECTILE_ENTITY_KEYWORDS = {
            "projectile", "arrow", "bolt", "bullet", "gun", "shot", "shell", "pellet",
            "ammo", "laser", "beam", "railgun", "missile", "rocket", "grenade", "fireball",
            "trident", "shuriken", "knife", "dart", "tacz", "cgm"
    };
    /**
     * The same box, grown 16 horizontally and 6 vertically, serves both the attraction aura and
     * tickHostileAggressionAwareness. The aura runs every 20 calls and changes at most the 3
     * nearest qualifying mobs.
     */
    private static final double HOSTILE_ATTRACTION_AURA_RANGE = 16.0D;
    private static final double HOSTILE_ATTRACTION_AURA_VERTICAL_RANGE = 6.0D;
    private static final int HOSTILE_ATTRACTION_AURA_INTERVAL_TICKS = 20;
    private static final int HOSTILE_ATTRACTION_AURA_MAX_TARGETS = 3;
    /**
     * Stun immunity lengths passed to applyYamatoNoHitReactionProtection: 10 for hits from
     * non-player attackers and 14 while Judgement Cut End runs.
     */
    private static final int YAMATO_NON_PLAYER_HIT_STUN_IMMUNITY_TICKS = 10;
    private static final int YAMATO_JUDGEMENT_CUT_END_STUN_IMMUNITY_TICKS = 14;
    /**
     * Execution timing. A success blocks new attempts for 120 calls and a failed attempt blocks
     * them for 20. A target stays executable for 30 calls after leaving guard break and must be
     * within 12.0. A started execution freezes the mob for 110 calls, with 20-call stun immunity
     * on any hits taken meanwhile.
     */
    private static final int LESSER_EXECUTION_COOLDOWN_TICKS = 120;
    private static final int LESSER_EXECUTION_RETRY_COOLDOWN_TICKS = 20;
    private static final double LESSER_EXECUTION_RANGE_PAD = 0.75D;
    private static final int LESSER_EXECUTION_GUARD_BREAK_GRACE_TICKS = 30;
    private static final double LESSER_EXECUTION_MAX_DISTANCE = 12.0D;
    private static final int LESSER_EXECUTION_LOCK_TICKS = 110;
    private static final int LESSER_EXECUTION_STUN_IMMUNITY_TICKS = 20;
    /**
     * Doppelganger timing. A successful summon blocks the next one for 700 calls, and any failed
     * attempt blocks it for 80. A clone is discarded after 260 of its own calls. The target must
     * be within 14.0 horizontally, and existing clones are searched in a box grown 64 around the
     * owner.
     */
    private static final int YAMATO_DOPPELGANGER_SUMMON_COOLDOWN_TICKS = 700;
    private static final int YAMATO_DOPPELGANGER_RETRY_COOLDOWN_TICKS = 80;
    private static final int YAMATO_DOPPELGANGER_LIFETIME_TICKS = 260;
    private static final double YAMATO_DOPPELGANGER_SUMMON_RANGE = 14.0D;
    private static final double YAMATO_DOPPELGANGER_SCAN_RANGE = 64.0D;
    /**
     * Placement offsets. Spawns sit 2.0 along the forward and 2.25 to the side from the target,
     * and a clone must end at least 2.2 horizontally from its owner. Repositioning uses 3.25
     * sideways and 2.25 along the forward, at most once every 12 calls unless the clone is pressed
     * very close.
     */
    private static final double YAMATO_DOPPELGANGER_SPAWN_SIDE_DISTANCE = 2.25D;
    private static final double YAMATO_DOPPELGANGER_SPAWN_BACK_DISTANCE = 2.0D;
    private static final double YAMATO_DOPPELGANGER_MIN_OWNER_DISTANCE = 2.2D;
    private static final double YAMATO_DOPPELGANGER_REPOSITION_SIDE_DISTANCE = 3.25D;
    private static final double YAMATO_DOPPELGANGER_REPOSITION_BACK_DISTANCE = 2.25D;
    private static final int YAMATO_DOPPELGANGER_REPOSITION_COOLDOWN_TICKS = 12;
    /**
     * Base values written over the inherited attributes by applyYamatoDoppelgangerStats, replacing
     * 320, 12, 20 and 10 from setAttributes.
     */
    private static final double YAMATO_DOPPELGANGER_MAX_HEALTH = 96.0D;
    private static final double YAMATO_DOPPELGANGER_ATTACK_DAMAGE = 6.0D;
    private static final double YAMATO_DOPPELGANGER_ARMOR = 10.0D;
    private static final double YAMATO_DOPPELGANGER_ARMOR_TOUGHNESS = 4.0D;
    /**
     * NBT keys for the clone state. m_7378_ also accepts YamatoEntityDoppelgangerClone as the
     * clone flag, and the owner key is written only when an owner UUID is set.
     */
    private static final String TAG_YAMATO_DOPPELGANGER_CLONE = "YamatoDoppelgangerClone";
    private static final String TAG_YAMATO_DOPPELGANGER_OWNER = "YamatoDoppelgangerOwner";
    private static final String TAG_YAMATO_DOPPELGANGER_LIFE = "YamatoDoppelgangerLife";
    private static final String TAG_YAMATO_DOPPELGANGER_SIDE = "YamatoDoppelgangerSide";
    /**
     * Animation keys looked up through AnimationManager.byKey. If a key does not resolve, the step
     * still moves the mob but plays no animation.
     */
    private static final String YAMATO_STEP_BACK_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_b";
    private static final String YAMATO_STEP_LEFT_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_l";
    private static final String YAMATO_STEP_RIGHT_ANIMATION = "efn:biped/dodge/dmcyamato_dodge_r";

    /**
     * Step-chase state. yamatoStepChaseSide flips between 1 and -1 after each hop and selects both
     * the right or left animation and the sideways fallback. The delay counts the standing-still
     * calls between hops, and the target UUID ends the chase if the mob's target changes.
     */
    private boolean yamatoStepChaseActive = false;
    private int yamatoStepChaseSteps = 0;
    private int yamatoStepChaseSide = 1;
    private int yamatoStepChaseDelay = 0;
    @Nullable
    private UUID yamatoStepChaseTargetId = null;
    /**
     * Refreshed from the target when the chase starts and again before each hop, and read by the
     * goal and back-arc checks in between. cancelYamatoStepChase resets it to (0, 1), matching
     * these defaults.
     */
    private double yamatoStepLockedForwardX = 0.0D;
    private double yamatoStepLockedForwardZ = 1.0D;
    /**
     * yamatoComboOutOfRangeTicks counts consecutive out-of-reach calls during a combo.
     * yamatoComboReengageLockTicks suppresses that check for a few calls after a resume or an
     * escape.
     */
    private int yamatoComboOutOfRangeTicks = 0;
    private int yamatoComboReengageLockTicks = 0;
    /**
     * yamatoTerrainRecoveryTicks counts consecutive blocked or stuck calls and is zeroed by any
     * call that is neither. While the cooldown is positive, the counter is held at zero.
     */
    private int yamatoTerrainRecoveryTicks = 0;
    private int yamatoTerrainRecoveryCooldown = 0;
    /**
     * Defensive dodge counters. All of them count down only in tickYamatoDefensiveDodgeCooldowns,
     * which does not run while the execution lock holds.
     */
    private int yamatoPerfectDodgeCooldown = 0;
    private int yamatoHitPressureTicks = 0;
    private int yamatoHitPressureCount = 0;
    private int yamatoHitPressureEscapeCooldown = 0;
    private int yamatoProjectileDodgeAnimationCooldown = 0;
    /**
     * Picks which combo or Judgement Cut End to try next. On each call it receives target presence
     * and distance, and it is told about every start success or failure.
     */
    private final LesserWarriorSkillScheduler skillScheduler;
    /**
     * Position recorded by the previous tickYamatoTerrainRecovery call or by
     * resetYamatoTerrainRecovery, used to measure movement between calls.
     */
    private double yamatoLastTerrainX = 0.0D;
    private double yamatoLastTerrainY = 0.0D;
    private double yamatoLastTerrainZ = 0.0D;
    /**
     * Re-engagement state. While active, the stopped combo's next step and its target UUID are
     * held until the step chase ends. tryResumeYamatoComboReengage then runs that step, or drops
     * it if the target has changed.
     */
    private boolean yamatoComboReengageActive = false;
    @Nullable
    private CECombatBehaviors.Behavior<?> yamatoComboResumeBehavior = null;
    @Nullable
    private UUID yamatoComboResumeTargetId = null;
    /**
     * Counts down to the next attraction pulse. It starts at 0, so the first pulse fires on the
     * first eligible call.
     */
    private int hostileAttractionAuraCooldown = 0;
    private int lesserExecutionCooldown = 0;
    /**
     * Guard-break memory: the last target seen in guard break, plus the calls left (starting at
     * 30) during which it may still be executed after leaving that state.
     */
    @Nullable
    private LivingEntity lesserExecutionGuardBreakTarget = null;
    private int lesserExecutionGuardBreakTicks = 0;
    /**
     * Set to 110 when an execution starts. While it is positive, m_8119_ runs only
     * tickLesserExecutionLock after the countdowns.
     */
    private int lesserExecutionLockTicks = 0;
    /**
     * Doppelganger state. The summon cooldown is used on both owner and clone. The other fields
     * matter only on a clone: the owner UUID, the calls left, the preferred side (always 1 or -1)
     * and the separation cooldown.
     */
    private int yamatoDoppelgangerSummonCooldown = 0;
    private boolean yamatoDoppelgangerClone = false;
    @Nullable
    private UUID yamatoDoppelgangerOwnerId = null;
    private int yamatoDoppelgangerLifeTicks = 0;
    private int yamatoDoppelgangerSide = 1;
    private int yamatoDoppelgangerSeparationCooldown = 0;

    /**
     * Builds the skill scheduler around a supplier that calls m_188500_ on this mob's f_19796_, so
     * each draw comes from the mob's own source. f_21364_ starts at 35 here and is set to 0 for
     * clones when they are marked, given stats or loaded.
     */
    public LesserWarriorEntity(EntityType<? extends LesserWarriorEntity> type, Level level) {
        super(type, level);
        this.skillScheduler = new LesserWarriorSkillScheduler(() -> this.f_19796_.m_188500_());
        this.f_21364_ = 35;
        this.m_274367_(1.0F);
        // Both path types get -1.0 through m_21441_ before the navigation is adjusted.
        this.m_21441_(BlockPathTypes.WATER, -1.0F);
        this.m_21441_(BlockPathTypes.LAVA, -1.0F);

        // The two navigation settings apply only when m_21573_ returns a GroundPathNavigation; any
        // other navigation type keeps its own settings.
        if (this.m_21573_() instanceof GroundPathNavigation groundNavigation) {
            groundNavigation.m_7008_(true);
            groundNavigation.m_26490_(false);
        }
    }

    /**
     * Starts from Monster.m_33035_ and sets eight attributes. Clones later overwrite f_22276_,
     * f_22281_, f_22284_ and f_22285_ with the doppelganger constants.
     */
    public static AttributeSupplier setAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 320.0D)
                .m_22268_(Attributes.f_22279_, 0.31D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22283_, 3.0D)
                .m_22268_(Attributes.f_22284_, 20.0D)
                .m_22268_(Attributes.f_22285_, 10.0D)
                .m_22268_(Attributes.f_22278_, 0.55D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22265_();
    }

    /**
     * Checks run from cheapest to costliest. A dimension other than Level.f_46428_ or PEACEFUL
     * difficulty is refused first, then NATURAL spawns are refused outright. Only then is
     * LesserWarriorSpawnData loaded to refuse a second active warrior, and finally the generic
     * Mob.m_217057_ rules decide.
     */
    public static boolean checkLesserWarriorSpawnRules(EntityType<LesserWarriorEntity> type, ServerLevelAccessor accessor,
                                                       MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        if (!accessor.m_6018_().m_46472_().equals(Level.f_46428_) || accessor.m_46791_() == Difficulty.PEACEFUL) {
            return false;
        }
        if (spawnType == MobSpawnType.NATURAL) {
            return false;
        }
        LesserWarriorSpawnData data = LesserWarriorSpawnData.get(accessor.m_6018_());
        if (data.hasActiveWarrior()) {
            return false;
        }
        return Mob.m_217057_(type, accessor, spawnType, pos, random);
    }

    /**
     * Returns false for every distance, whatever value is passed in.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * f_21345_ gets FloatGoal at 0 and the stroll and look goals at 6 to 8, while f_21346_ holds
     * only HurtByTargetGoal. All other targeting comes from the aura, awareness, damage and clone
     * code in this class.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    /**
     * Order matters here. The terrain, summon and execution countdowns run before the
     * execution-lock check, so they still expire during an execution. Everything after the lock
     * check, including the defensive dodge cooldowns, pauses while the lock holds.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            return;
        }
        // A clone that its lifecycle discards stops here, so it runs none of the combat logic in
        // that same call.
        if (this.isYamatoDoppelgangerClone() && !this.tickYamatoDoppelgangerCloneLifecycle()) {
            return;
        }
        if (this.yamatoTerrainRecoveryCooldown > 0) {
            this.yamatoTerrainRecoveryCooldown--;
        }
        if (this.yamatoDoppelgangerSummonCooldown > 0) {
            this.yamatoDoppelgangerSummonCooldown--;
        }
        if (this.lesserExecutionCooldown > 0) {
            this.lesserExecutionCooldown--;
        }
        if (this.lesserExecutionLockTicks > 0) {
            this.lesserExecutionLockTicks--;
        }
        if (this.isLesserExecutionLocked()) {
            this.tickLesserExecutionLock();
            return;
        }
        this.tickYamatoDefensiveDodgeCooldowns();
        this.tickYamatoProjectileDodgeDetection();
        this.tickHostileAttractionAura();
        this.tickHostileAggressionAwareness();

        // The target and the current behavior are read once and passed down. Later steps may stop
        // the behavior, so methods that need the live state call getCurrentCEBehavior again.
        LivingEntity target = this.m_5448_();
        CECombatBehaviors.Behavior<?> currentBehavior = this.getCurrentCEBehavior();
        // Without a valid target, all combat state is cleared and nothing later runs. The
        // scheduler, execution and summon logic therefore only ever see a target that passes
        // hasValidCombatTarget.
        if (!this.hasValidCombatTarget(target)) {
            this.clearYamatoNoTargetCombatState(target, currentBehavior);
            return;
        }
        double targetDistance = target != null && target.m_6084_()
                ? this.horizontalDistanceTo(target)
                : Double.NaN;
        // The scheduler is told about the target and its horizontal distance before any skill is
        // chosen in this call.
        this.skillScheduler.tick(target != null && target.m_6084_(), targetDistance);
        this.tickLesserExecutionGuardBreakMemory();
        // Execution is skipped while a combo waits to resume, so the stored step is not lost to an
        // execution. A started execution ends this call.
        if (!this.yamatoComboReengageActive && this.tryStartLesserExecution()) {
            return;
        }
        if (this.trySummonYamatoDoppelganger(target, currentBehavior)) {
            return;
        }
        // Facing, the range interrupt and terrain counting run before the step chase, so a combo
        // stopped for being out of reach can start its chase in the same call. A random skill is
        // forced only when the chase did not act and getCurrentCEBehavior still returns null after
        // these steps.
        this.tickYamatoJudgementCutEndPoise(currentBehavior);
        this.tickYamatoComboFacing(target, currentBehavior);
        this.tickYamatoComboRangeInterrupt(target, currentBehavior);
        this.tickYamatoTerrainRecovery(target, currentBehavior);
        if (!this.tickYamatoStepChase() && target != null && target.m_6084_() && this.getCurrentCEBehavior() == null) {
            this.forceExecuteYamatoRandomSkill(target);
        }
    }

    /**
     * Every 20 calls, calls m_6710_ with this mob on up to three nearby mobs that pass
     * canAttractHostileMob, nearest first by m_20280_. With five candidates, only the three
     * nearest are changed and the rest wait for the next pulse. Clones never pulse.
     */
    private void tickHostileAttractionAura() {
        if (this.isYamatoDoppelgangerClone()) {
            return;
        }
        if (this.hostileAttractionAuraCooldown > 0) {
            this.hostileAttractionAuraCooldown--;
            return;
        }
        // The interval restarts before the m_6084_ and m_21525_ checks, so a pulse that those
        // checks block still waits the full 20 calls.
        this.hostileAttractionAuraCooldown = HOSTILE_ATTRACTION_AURA_INTERVAL_TICKS;
        if (!this.m_6084_() || this.m_21525_()) {
            return;
        }

        AABB searchBox = this.m_20191_().m_82377_(
                HOSTILE_ATTRACTION_AURA_RANGE,
                HOSTILE_ATTRACTION_AURA_VERTICAL_RANGE,
                HOSTILE_ATTRACTION_AURA_RANGE);
        List<Mob> nearbyMobs = this.m_9236_().m_6443_(Mob.class, searchBox, this::canAttractHostileMob);
        nearbyMobs.sort(Comparator.comparingDouble(this::m_20280_));

        int attracted = 0;
        for (Mob mob : nearbyMobs) {
            mob.m_6710_(this);
            attracted++;
            if (attracted >= HOSTILE_ATTRACTION_AURA_MAX_TARGETS) {
                return;
            }
        }
    }

    /**
     * Unlike the aura, this runs on every call and also on clones. When the mob lacks a valid
     * target, it takes the nearest mob in the aura box whose m_5448_ is this mob, sets it through
     * m_6710_ and calls m_21561_(true).
     */
    private void tickHostileAggressionAwareness() {
        if (!this.m_6084_() || this.m_21525_() || this.hasValidCombatTarget()) {
            return;
        }

        AABB searchBox = this.m_20191_().m_82377_(
                HOSTILE_ATTRACTION_AURA_RANGE,
                HOSTILE_ATTRACTION_AURA_VERTICAL_RANGE,
                HOSTILE_ATTRACTION_AURA_RANGE);
        List<Mob> nearbyMobs = this.m_9236_().m_6443_(Mob.class, searchBox, this::isMobActivelyHostileToThis);
        nearbyMobs.sort(Comparator.comparingDouble(this::m_20280_));
        if (!nearbyMobs.isEmpty()) {
            this.m_6710_(nearbyMobs.get(0));
            this.m_21561_(true);
        }
    }

    private boolean hasValidCombatTarget() {
        return this.hasValidCombatTarget(this.m_5448_());
    }

    /**
     * The Player test comes before the null test, which is harmless because instanceof is false
     * for null. Any LesserWarriorEntity is refused, so warriors and clones never target each
     * other, and a clone also refuses its owner by UUID. The final m_7307_ check runs in both
     * directions.
     */
    private boolean hasValidCombatTarget(@Nullable LivingEntity target) {
        if (target instanceof Player player && player.m_5833_()) {
            return false;
        }
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (target instanceof LesserWarriorEntity) {
            return false;
        }
        if (this.isYamatoDoppelgangerClone() && this.yamatoDoppelgangerOwnerId != null
                && this.yamatoDoppelgangerOwnerId.equals(target.m_20148_())) {
            return false;
        }
        return !target.m_7307_(this) && !this.m_7307_(target);
    }

    /**
     * Clears the target only when it is non-null and invalid; a null target is left as it is.
     * Step-chase, re-engagement, range, terrain and hit-pressure state is reset, but guard-break
     * memory, the execution and summon cooldowns and the dodge cooldowns are kept.
     */
    private void clearYamatoNoTargetCombatState(@Nullable LivingEntity target,
                                               @Nullable CECombatBehaviors.Behavior<?> currentBehavior) {
        if (target != null && !this.hasValidCombatTarget(target)) {
            this.m_6710_(null);
        }
        if (currentBehavior != null) {
            BehaviorUtils.stopCurrentBehavior(this);
        }
        this.cancelYamatoStepChase();
        this.clearYamatoComboReengage();
        this.yamatoComboOutOfRangeTicks = 0;
        this.yamatoComboReengageLockTicks = 0;
        this.yamatoTerrainRecoveryTicks = 0;
        this.yamatoHitPressureTicks = 0;
        this.yamatoHitPressureCount = 0;
        this.m_21561_(false);
    }

    /**
     * An execution needs a candidate that is valid, within range, and either in guard break now or
     * remembered from one within the grace window. Clones never execute, and neither does a mob
     * running Judgement Cut End.
     */
    private boolean tryStartLesserExecution() {
        if (this.m_9236_().f_46443_ || this.lesserExecutionCooldown > 0 || !this.m_6084_() || this.m_21525_()
                || this.isYamatoDoppelgangerClone()
                || this.isYamatoJudgementCutEndBehavior(this.getCurrentCEBehavior())) {
            return false;
        }

        LivingEntity candidate = this.getLesserExecutionCandidateTarget();
        if (!this.isValidLesserExecutionTarget(candidate) || !this.isLesserExecutionTargetInRange(candidate)) {
            return false;
        }

        boolean currentGuardBreak = this.isTargetInLesserExecutionGuardBreak(candidate);
        // The grace path applies only when the candidate is the very entity remembered, compared
        // by reference.
        boolean inGuardBreakGrace = candidate == this.lesserExecutionGuardBreakTarget
                && this.lesserExecutionGuardBreakTicks > 0;
        if (!currentGuardBreak && !inGuardBreakGrace) {
            return false;
        }

        // Combat state is cleared before the attempt, so even a failed attempt cancels the chase
        // and the current behavior, then waits out the 20-call retry cooldown.
        this.clearLesserCombatBehaviorForExecution();

        boolean started = this.startLesserExecution(candidate, currentGuardBreak);
        this.lesserExecutionCooldown = started ? LESSER_EXECUTION_COOLDOWN_TICKS : LESSER_EXECUTION_RETRY_COOLDOWN_TICKS;
        if (started) {
            this.startLesserExecutionLock();
            this.clearLesserExecutionGuardBreakMemory();
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
        }
        return started;
    }

    /**
     * Checks both patches and the target's animation player, and re-confirms guard break when the
     * caller saw it. It then asks ExecutionHandler for permission and a transform and posts
     * OnExecutionStartEvent, which may cancel the start or swap the type. Only after every check
     * passes are both behaviors stopped, motions zeroed, this mob moved with m_6021_ and an
     * ExecutionTask queued.
     */
    private boolean startLesserExecution(LivingEntity target, boolean targetInGuardBreak) {
        LivingEntityPatch<?> selfPatch = EpicFightCapabilities.getEntityPatch(this, LivingEntityPatch.class);
        LivingEntityPatch<?> targetPatch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (selfPatch == null || targetPatch == null || targetPatch.getAnimator() == null
                || targetPatch.getAnimator().getPlayerFor(null) == null) {
            return false;
        }

        AssetAccessor<?> targetAnimation = targetPatch.getAnimator().getPlayerFor(null).getRealAnimation();
        // When the candidate came from guard-break memory the flag is false and this re-check is
        // skipped. That lets the grace window execute a target that has already left guard break.
        if (targetInGuardBreak && !ExecutionHandler.isTargetGuardBreak(targetAnimation, targetPatch)) {
            return false;
        }
        if (!ExecutionHandler.canExecute(this, selfPatch, target, targetPatch)) {
            return false;
        }

        ExecutionTypeManager.Type type = this.getLesserExecutionType(selfPatch, targetPatch);
        ExecutionHandler.ExecutionTransform transform = ExecutionHandler.calculateExecutionPosition(
                this.m_9236_(), this, target, type.offset());
        if (transform == null) {
            return false;
        }

        OnExecutionStartEvent startEvent = new OnExecutionStartEvent(selfPatch, targetPatch, type);
        // A true return from post means a listener cancelled the event; nothing has been changed
        // at this point.
        if (MinecraftForge.EVENT_BUS.post(startEvent)) {
            return false;
        }
        ExecutionTypeManager.Type finalType = startEvent.getType();
        // A listener may replace the type, and its offset can differ. The transform is therefore
        // recomputed, and a failed recomputation aborts the start rather than keeping the old
        // position.
        if (finalType != type) {
            ExecutionHandler.ExecutionTransform finalTransform = ExecutionHandler.calculateExecutionPosition(
                    this.m_9236_(), this, target, finalType.offset());
            if (finalTransform == null) {
                return false;
            }
            type = finalType;
            transform = finalTransform;
        }

        BehaviorUtils.stopCurrentBehavior(this);
        BehaviorUtils.stopCurrentBehavior(target);

        this.clearLesserCombatBehaviorForExecution();

        this.m_21573_().m_26573_();
        this.m_20256_(Vec3.f_82478_);
        target.m_20256_(Vec3.f_82478_);

        Vec3 executePosition = transform.position();
        this.m_6021_(executePosition.f_82479_, executePosition.f_82480_, executePosition.f_82481_);
        // The task is keyed by the target's UUID and runs for type.totalTick(), independently of
        // the 110-call lock.
        TickTaskManager.addTask(target.m_20148_(), new ExecutionTask(
                this,
                target,
                type,
                transform,
                type.totalTick()));
        return true;
    }

    /**
     * ExecutionHandler may return null, in which case TACHI_TYPE is used so an execution always
     * has a type.
     */
    private ExecutionTypeManager.Type getLesserExecutionType(LivingEntityPatch<?> selfPatch,
                                                             LivingEntityPatch<?> targetPatch) {
        ExecutionTypeManager.Type type = ExecutionHandler.getExecutionType(selfPatch, targetPatch);
        return type != null ? type : ExecutionTypeManager.TACHI_TYPE;
    }

    /**
     * Sets the lock and applies its effects immediately, so the mob is already held still in the
     * call that starts the execution.
     */
    private void startLesserExecutionLock() {
        this.lesserExecutionLockTicks = LESSER_EXECUTION_LOCK_TICKS;
        this.tickLesserExecutionLock();
    }

    /**
     * Also true while ExecutionHandler reports this mob executing its current target, so the lock
     * can outlast its 110 calls for as long as the execution does.
     */
    private boolean isLesserExecutionLocked() {
        if (this.lesserExecutionLockTicks > 0) {
            return true;
        }
        LivingEntity target = this.m_5448_();
        return target != null && ExecutionHandler.isExecutingTarget(this, target);
    }

    /**
     * On every locked call, combat state is cleared, navigation is stopped with m_26573_, and the
     * first and third motion components are zeroed while the middle one from m_20184_ is kept.
     */
    private void tickLesserExecutionLock() {
        this.clearLesserCombatBehaviorForExecution();
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
    }

    /**
     * While the current target is in guard break, the memory is refreshed to 30 calls. Afterwards
     * it counts down and is cleared when it reaches zero or the remembered entity stops being a
     * valid execution target. For example, a target leaving guard break stays executable for the
     * following 30 calls.
     */
    private void tickLesserExecutionGuardBreakMemory() {
        if (this.m_9236_().f_46443_) {
            return;
        }

        LivingEntity target = this.m_5448_();
        if (this.isTargetInLesserExecutionGuardBreak(target)) {
            this.lesserExecutionGuardBreakTarget = target;
            this.lesserExecutionGuardBreakTicks = LESSER_EXECUTION_GUARD_BREAK_GRACE_TICKS;
            return;
        }

        if (this.lesserExecutionGuardBreakTicks <= 0) {
            this.lesserExecutionGuardBreakTarget = null;
            return;
        }

        this.lesserExecutionGuardBreakTicks--;
        if (this.lesserExecutionGuardBreakTicks <= 0 || !this.isValidLesserExecutionTarget(this.lesserExecutionGuardBreakTarget)) {
            this.clearLesserExecutionGuardBreakMemory();
        }
    }

    /**
     * Prefers the current target if it is in guard break, then a still-valid remembered target.
     * Otherwise it returns the current target, which tryStartLesserExecution then rejects unless
     * it is the remembered entity.
     */
    @Nullable
    private LivingEntity getLesserExecutionCandidateTarget() {
        LivingEntity target = this.m_5448_();
        if (this.isTargetInLesserExecutionGuardBreak(target)) {
            return target;
        }
        if (this.lesserExecutionGuardBreakTicks > 0 && this.isValidLesserExecutionTarget(this.lesserExecutionGuardBreakTarget)) {
            return this.lesserExecutionGuardBreakTarget;
        }
        return target;
    }

    /**
     * Guard break is read from the target patch's animation player for a null argument. A missing
     * patch, animator or player means not in guard break.
     */
    private boolean isTargetInLesserExecutionGuardBreak(@Nullable LivingEntity target) {
        if (!this.isValidLesserExecutionTarget(target)) {
            return false;
        }

        LivingEntityPatch<?> targetPatch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (targetPatch == null || targetPatch.getAnimator() == null || targetPatch.getAnimator().getPlayerFor(null) == null) {
            return false;
        }

        return ExecutionHandler.isTargetGuardBreak(targetPatch.getAnimator().getPlayerFor(null).getRealAnimation(), targetPatch);
    }

    private boolean isLesserExecutionTargetInRange(@Nullable LivingEntity target) {
        if (target == null) {
            return false;
        }
        // Math.max(4.75, 12.0) is 12.0, so targets count as in range while m_20280_ is at most
        // 144.
        double maxDistance = Math.max(4.75D, LESSER_EXECUTION_MAX_DISTANCE);
        return this.m_20280_(target) <= maxDistance * maxDistance;
    }

    /**
     * An executable target must be another entity in the same level that passes m_6084_. It must
     * not be a player for which m_7500_ or m_5833_ holds, and it must be a valid combat target
     * that passes m_142582_.
     */
    private boolean isValidLesserExecutionTarget(@Nullable LivingEntity target) {
        if (target == null || target == this || !target.m_6084_() || target.m_9236_() != this.m_9236_()) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return this.hasValidCombatTarget(target) && this.m_142582_(target);
    }

    /**
     * Guard-break memory is kept here, so a pending execution can still use it.
     */
    private void clearLesserCombatBehaviorForExecution() {
        this.cancelYamatoStepChase();
        this.clearYamatoComboReengage();
        this.yamatoComboReengageLockTicks = 0;
        if (this.getCurrentCEBehavior() != null) {
            BehaviorUtils.stopCurrentBehavior(this);
        }
    }

    private void clearLesserExecutionGuardBreakMemory() {
        this.lesserExecutionGuardBreakTarget = null;
        this.lesserExecutionGuardBreakTicks = 0;
    }

    public boolean isYamatoDoppelgangerClone() {
        return this.yamatoDoppelgangerClone;
    }

    /**
     * Runs only on clones, before any other combat logic. It spends one life count and discards
     * the clone when the count reaches zero or the owner is missing or fails m_6084_; a lifetime
     * of 260 ends on the 260th call. Otherwise the clone copies the owner's target if valid, drops
     * its own if invalid and keeps it otherwise, then moves away if crowding the owner.
     */
    private boolean tickYamatoDoppelgangerCloneLifecycle() {
        if (this.yamatoDoppelgangerLifeTicks > 0) {
            this.yamatoDoppelgangerLifeTicks--;
        }

        LesserWarriorEntity owner = this.getYamatoDoppelgangerOwner();
        if (this.yamatoDoppelgangerLifeTicks <= 0 || owner == null || !owner.m_6084_()) {
            this.discardYamatoDoppelgangerClone();
            return false;
        }

        LivingEntity ownerTarget = owner.m_5448_();
        LivingEntity separationTarget = null;
        if (this.hasValidCombatTarget(ownerTarget)) {
            this.m_6710_(ownerTarget);
            this.m_21561_(true);
            separationTarget = ownerTarget;
        } else if (!this.hasValidCombatTarget(this.m_5448_())) {
            this.m_6710_(null);
            this.m_21561_(false);
        } else {
            separationTarget = this.m_5448_();
        }

        this.tickYamatoDoppelgangerSeparation(owner, separationTarget);
        return true;
    }

    /**
     * Looks the owner up by UUID through m_8791_. An entity that is missing, of another class or
     * itself a clone yields null, which makes the calling clone discard itself.
     */
    @Nullable
    private LesserWarriorEntity getYamatoDoppelgangerOwner() {
        if (this.yamatoDoppelgangerOwnerId == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Entity ownerEntity = serverLevel.m_8791_(this.yamatoDoppelgangerOwnerId);
        return ownerEntity instanceof LesserWarriorEntity owner && !owner.isYamatoDoppelgangerClone() ? owner : null;
    }

    /**
     * Summons only from an idle owner: a valid target within 14.0 that passes m_142582_, no
     * running behavior, no chase, no pending resume and no execution lock. Any failure after those
     * checks sets the 80-call retry cooldown, and a success sets 700.
     */
    private boolean trySummonYamatoDoppelganger(@Nullable LivingEntity target,
                                                @Nullable CECombatBehaviors.Behavior<?> currentBehavior) {
        if (this.isYamatoDoppelgangerClone() || this.yamatoDoppelgangerSummonCooldown > 0
                || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (!this.hasValidCombatTarget(target) || currentBehavior != null || this.yamatoStepChaseActive
                || this.yamatoComboReengageActive || this.isLesserExecutionLocked()) {
            return false;
        }
        if (this.horizontalDistanceTo(target) > YAMATO_DOPPELGANGER_SUMMON_RANGE
                || !this.m_142582_(target)) {
            return false;
        }

        if (this.hasActiveYamatoDoppelgangerClone()) {
            this.yamatoDoppelgangerSummonCooldown = YAMATO_DOPPELGANGER_RETRY_COOLDOWN_TICKS;
            return false;
        }

        // The side is chosen once through m_188499_ and handed to the clone, so its first
        // reposition uses the same side.
        int side = this.f_19796_.m_188499_() ? 1 : -1;
        Vec3 spawnPosition = this.findYamatoDoppelgangerSpawnPosition(target, side);
        if (spawnPosition == null) {
            this.yamatoDoppelgangerSummonCooldown = YAMATO_DOPPELGANGER_RETRY_COOLDOWN_TICKS;
            return false;
        }

        LesserWarriorEntity clone = ModEntities.LESSER_WARRIOR.get().m_20615_(serverLevel);
        if (clone == null) {
            this.yamatoDoppelgangerSummonCooldown = YAMATO_DOPPELGANGER_RETRY_COOLDOWN_TICKS;
            return false;
        }

        // The clone is marked before m_6518_ so that call sees the clone flag: it skips m_21530_
        // and gets a main-hand m_21409_ value of 0. m_6518_ calls m_21153_ with m_21233_ while the
        // base values still apply, and applyYamatoDoppelgangerStats repeats that call after
        // replacing them.
        clone.markAsYamatoDoppelgangerClone(this, YAMATO_DOPPELGANGER_LIFETIME_TICKS, side);
        clone.m_7678_(spawnPosition.f_82479_, spawnPosition.f_82480_, spawnPosition.f_82481_,
                this.m_146908_(), this.m_146909_());
        BlockPos spawnPos = BlockPos.m_274446_(spawnPosition);
        clone.m_6518_(serverLevel, serverLevel.m_6436_(spawnPos), MobSpawnType.MOB_SUMMONED, null, null);
        clone.applyYamatoDoppelgangerStats();
        clone.m_6710_(target);
        clone.m_21561_(true);
        clone.faceYamatoTarget(target);
        // When m_7967_ refuses the clone, the owner waits the retry cooldown and plays no
        // particles or sound.
        if (!serverLevel.m_7967_(clone)) {
            this.yamatoDoppelgangerSummonCooldown = YAMATO_DOPPELGANGER_RETRY_COOLDOWN_TICKS;
            return false;
        }

        this.yamatoDoppelgangerSummonCooldown = YAMATO_DOPPELGANGER_SUMMON_COOLDOWN_TICKS;
        this.spawnYamatoDoppelgangerParticles(serverLevel, spawnPosition, true);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.2F, 0.65F);
        return true;
    }

    /**
     * The side is normalised, so 0 or any positive value becomes 1. The clone's own summon
     * cooldown is set as well, although trySummonYamatoDoppelganger refuses clones regardless.
     */
    private void markAsYamatoDoppelgangerClone(LesserWarriorEntity owner, int lifeTicks, int side) {
        this.yamatoDoppelgangerClone = true;
        this.yamatoDoppelgangerOwnerId = owner.m_20148_();
        this.yamatoDoppelgangerLifeTicks = lifeTicks;
        this.yamatoDoppelgangerSummonCooldown = YAMATO_DOPPELGANGER_SUMMON_COOLDOWN_TICKS;
        this.f_21364_ = 0;
        this.yamatoDoppelgangerSide = side >= 0 ? 1 : -1;
        this.m_20331_(false);
        this.m_20242_(false);
    }

    /**
     * Attributes the mob lacks are skipped. m_21153_ is then called with m_21233_ after the base
     * values change, and the main hand's m_21409_ value is set to 0.
     */
    private void applyYamatoDoppelgangerStats() {
        AttributeInstance maxHealth = this.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            maxHealth.m_22100_(YAMATO_DOPPELGANGER_MAX_HEALTH);
        }

        AttributeInstance attackDamage = this.m_21051_(Attributes.f_22281_);
        if (attackDamage != null) {
            attackDamage.m_22100_(YAMATO_DOPPELGANGER_ATTACK_DAMAGE);
        }

        AttributeInstance armor = this.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            armor.m_22100_(YAMATO_DOPPELGANGER_ARMOR);
        }

        AttributeInstance armorToughness = this.m_21051_(Attributes.f_22285_);
        if (armorToughness != null) {
            armorToughness.m_22100_(YAMATO_DOPPELGANGER_ARMOR_TOUGHNESS);
        }

        this.m_21153_(this.m_21233_());
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        this.f_21364_ = 0;
    }

    /**
     * Counts only clones that pass m_6084_ and carry this mob's UUID as owner, inside a box grown
     * 64 with m_82400_. A clone outside that box does not block a new summon.
     */
    private boolean hasActiveYamatoDoppelgangerClone() {
        AABB searchBox = this.m_20191_().m_82400_(YAMATO_DOPPELGANGER_SCAN_RANGE);
        return !this.m_9236_().m_6443_(LesserWarriorEntity.class, searchBox, entity ->
                entity != this
                        && entity.m_6084_()
                        && entity.isYamatoDoppelgangerClone()
                        && this.m_20148_().equals(entity.yamatoDoppelgangerOwnerId)
        ).isEmpty();
    }

    /**
     * Tries four candidates in order and returns the first that findSafeYamatoStepPosition accepts
     * and that lies at least 2.2 from the owner. The first two sit on either side of the target
     * using the spawn offsets; the last two sit on either side of the owner, using 1.5 along the
     * forward and 3.25 sideways. Null means all four failed.
     */
    @Nullable
    private Vec3 findYamatoDoppelgangerSpawnPosition(LivingEntity target, int side) {
        Vec3 targetOffset = target.m_20182_().m_82546_(this.m_20182_());
        Vec3 forward = this.getFlatYamatoDoppelgangerForward(targetOffset, this);
        Vec3 sideDirection = this.getYamatoDoppelgangerSideDirection(forward, side);

        Vec3 position = this.findSafeSeparatedYamatoDoppelgangerPosition(this,
                target.m_20182_()
                        .m_82549_(forward.m_82490_(YAMATO_DOPPELGANGER_SPAWN_BACK_DISTANCE))
                        .m_82549_(sideDirection.m_82490_(YAMATO_DOPPELGANGER_SPAWN_SIDE_DISTANCE)),
                target.m_20186_());
        if (position != null) {
            return position;
        }

        position = this.findSafeSeparatedYamatoDoppelgangerPosition(this,
                target.m_20182_()
                        .m_82549_(forward.m_82490_(YAMATO_DOPPELGANGER_SPAWN_BACK_DISTANCE))
                        .m_82549_(sideDirection.m_82490_(-YAMATO_DOPPELGANGER_SPAWN_SIDE_DISTANCE)),
                target.m_20186_());
        if (position != null) {
            return position;
        }

        position = this.findSafeSeparatedYamatoDoppelgangerPosition(this,
                this.m_20182_()
                        .m_82546_(forward.m_82490_(1.5D))
                        .m_82549_(sideDirection.m_82490_(YAMATO_DOPPELGANGER_REPOSITION_SIDE_DISTANCE)),
                this.m_20186_());
        if (position != null) {
            return position;
        }

        return this.findSafeSeparatedYamatoDoppelgangerPosition(this,
                this.m_20182_()
                        .m_82546_(forward.m_82490_(1.5D))
                        .m_82549_(sideDirection.m_82490_(-YAMATO_DOPPELGANGER_REPOSITION_SIDE_DISTANCE)),
                this.m_20186_());
    }

    /**
     * Acts only when the clone is closer than 2.2 to its owner. While the 12-call cooldown runs,
     * it acts only if it is also within 0.75 of m_20205_. A successful move flips the preferred
     * side, so repeated crowding alternates sides.
     */
    private void tickYamatoDoppelgangerSeparation(LesserWarriorEntity owner, @Nullable LivingEntity target) {
        if (this.yamatoDoppelgangerSeparationCooldown > 0) {
            this.yamatoDoppelgangerSeparationCooldown--;
        }

        double ownerDistance = this.horizontalDistanceTo(owner);
        if (ownerDistance >= YAMATO_DOPPELGANGER_MIN_OWNER_DISTANCE) {
            return;
        }
        if (this.yamatoDoppelgangerSeparationCooldown > 0 && ownerDistance > this.m_20205_() * 0.75D) {
            return;
        }

        Vec3 moveTo = this.findYamatoDoppelgangerSeparationPosition(owner, target);
        if (moveTo == null) {
            return;
        }

        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        this.m_6021_(moveTo.f_82479_, moveTo.f_82480_, moveTo.f_82481_);
        this.f_19812_ = true;
        if (target != null && target.m_6084_()) {
            this.faceYamatoTarget(target);
        }

        this.yamatoDoppelgangerSide = -this.yamatoDoppelgangerSide;
        this.yamatoDoppelgangerSeparationCooldown = YAMATO_DOPPELGANGER_REPOSITION_COOLDOWN_TICKS;
    }

    /**
     * With a live target the reposition anchors behind the target, on its far side from the owner
     * as the spawn placement does; without one it anchors behind the owner, against its look.
     * Owner-side spots are used as a fallback.
     */
    @Nullable
    private Vec3 findYamatoDoppelgangerSeparationPosition(LesserWarriorEntity owner, @Nullable LivingEntity target) {
        boolean useTarget = target != null && target.m_6084_();
        Vec3 anchor = useTarget ? target.m_20182_() : owner.m_20182_();
        double anchorY = useTarget ? target.m_20186_() : owner.m_20186_();
        Vec3 baseDirection = useTarget
                ? target.m_20182_().m_82546_(owner.m_20182_())
                : owner.m_20154_();
        Vec3 forward = this.getFlatYamatoDoppelgangerForward(baseDirection, owner);
        Vec3 sideDirection = this.getYamatoDoppelgangerSideDirection(forward, this.yamatoDoppelgangerSide);

        Vec3 position = this.findSafeSeparatedYamatoDoppelgangerPosition(owner,
                anchor.m_82549_(forward.m_82490_(useTarget ? YAMATO_DOPPELGANGER_REPOSITION_BACK_DISTANCE : -YAMATO_DOPPELGANGER_REPOSITION_BACK_DISTANCE))
                        .m_82549_(sideDirection.m_82490_(YAMATO_DOPPELGANGER_REPOSITION_SIDE_DISTANCE)),
                anchorY);
        if (position != null) {
            return position;
        }

        position = this.findSafeSeparatedYamatoDoppelgangerPosition(owner,
                anchor.m_82549_(forward.m_82490_(useTarget ? YAMATO_DOPPELGANGER_REPOSITION_BACK_DISTANCE : -YAMATO_DOPPELGANGER_REPOSITION_BACK_DISTANCE))
                        .m_82549_(sideDirection.m_82490_(-YAMATO_DOPPELGANGER_REPOSITION_SIDE_DISTANCE)),
                anchorY);
        if (position != null) {
            return position;
        }

        // The owner-side fallbacks use only 0.75 along the forward with 3.25 sideways, measured at
        // the owner's m_20186_, and they must still pass the 2.2 separation check.
        position = this.findSafeSeparatedYamatoDoppelgangerPosition(owner,
                owner.m_20182_()
                        .m_82546_(forward.m_82490_(0.75D))
                        .m_82549_(sideDirection.m_82490_(YAMATO_DOPPELGANGER_REPOSITION_SIDE_DISTANCE)),
                owner.m_20186_());
        if (position != null) {
            return position;
        }

        return this.findSafeSeparatedYamatoDoppelgangerPosition(owner,
                owner.m_20182_()
                        .m_82546_(forward.m_82490_(0.75D))
                        .m_82549_(sideDirection.m_82490_(-YAMATO_DOPPELGANGER_REPOSITION_SIDE_DISTANCE)),
                owner.m_20186_());
    }

    /**
     * The separation test is applied to the snapped position, because findSafeYamatoStepPosition
     * may move the point up to 2.25 sideways and several levels vertically.
     */
    @Nullable
    private Vec3 findSafeSeparatedYamatoDoppelgangerPosition(LesserWarriorEntity owner, Vec3 position, double y) {
        Vec3 safePosition = this.findSafeYamatoStepPosition(position.f_82479_, y, position.f_82481_);
        return safePosition != null && this.isYamatoDoppelgangerPositionSeparated(owner, safePosition)
                ? safePosition
                : null;
    }

    /**
     * Horizontal only: the squared distance is compared with 2.2 squared, which is 4.84, so a
     * point at the owner's m_20185_ and m_20189_ fails at any height.
     */
    private boolean isYamatoDoppelgangerPositionSeparated(LesserWarriorEntity owner, Vec3 position) {
        double dx = position.f_82479_ - owner.m_20185_();
        double dz = position.f_82481_ - owner.m_20189_();
        return dx * dx + dz * dz >= YAMATO_DOPPELGANGER_MIN_OWNER_DISTANCE * YAMATO_DOPPELGANGER_MIN_OWNER_DISTANCE;
    }

    /**
     * Drops the middle component. If what remains has an m_82556_ under 0.001, the owner's
     * m_20154_ is flattened instead, and if that is also too short (0, 0, 1) is used, so callers
     * always get a direction.
     */
    private Vec3 getFlatYamatoDoppelgangerForward(Vec3 baseDirection, LesserWarriorEntity owner) {
        Vec3 forward = new Vec3(baseDirection.f_82479_, 0.0D, baseDirection.f_82481_);
        if (forward.m_82556_() < 1.0E-3D) {
            Vec3 ownerLook = owner.m_20154_();
            forward = new Vec3(ownerLook.f_82479_, 0.0D, ownerLook.f_82481_);
        }
        if (forward.m_82556_() < 1.0E-3D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return forward.m_82541_();
    }

    /**
     * Builds the perpendicular (-f_82481_, 0, f_82479_) from the forward and flips it for negative
     * sides. With a forward of (0, 0, 1), side 1 gives (-1, 0, 0) and side -1 gives (1, 0, 0).
     */
    private Vec3 getYamatoDoppelgangerSideDirection(Vec3 forward, int side) {
        Vec3 sideDirection = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        if (sideDirection.m_82556_() < 1.0E-3D) {
            sideDirection = new Vec3(1.0D, 0.0D, 0.0D);
        }
        return sideDirection.m_82541_().m_82490_(side >= 0 ? 1.0D : -1.0D);
    }

    /**
     * The departure particles and sound are played only when the level is a ServerLevel, and
     * before m_146870_.
     */
    private void discardYamatoDoppelgangerClone() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnYamatoDoppelgangerParticles(serverLevel, this.m_20182_(), false);
            serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8F, 1.45F);
        }
        this.m_146870_();
    }

    /**
     * Arrival uses the larger numeric arguments (48 and 18, with 0.18) and departure the smaller
     * ones (28 and 10, with 0.08). The first burst is raised by 0.55 of m_20206_.
     */
    private void spawnYamatoDoppelgangerParticles(ServerLevel serverLevel, Vec3 pos, boolean arrival) {
        serverLevel.m_8767_(ParticleTypes.f_123760_, pos.f_82479_, pos.f_82480_ + this.m_20206_() * 0.55D,
                pos.f_82481_, arrival ? 48 : 28, 0.35D, 0.55D, 0.35D, arrival ? 0.18D : 0.08D);
        serverLevel.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_ + 0.25D,
                pos.f_82481_, arrival ? 18 : 10, 0.25D, 0.15D, 0.25D, 0.02D);
    }

    /**
     * Uses the same exclusions as canAttractHostileMob up to the m_7307_ check, then accepts only
     * mobs whose m_5448_ is already this mob, whatever their category.
     */
    private boolean isMobActivelyHostileToThis(Mob mob) {
        if (mob == this || mob instanceof LesserWarriorEntity) {
            return false;
        }
        if (mob instanceof BossWarriorEntity || isHostileAttractionExcludedBoss(mob)) {
            return false;
        }
        if (!mob.m_6084_() || mob.m_21525_()) {
            return false;
        }
        if (mob.m_7307_(this) || this.m_7307_(mob)) {
            return false;
        }

        return mob.m_5448_() == this;
    }

    /**
     * A mob qualifies only if it is an Enemy or in the MONSTER category and is not a NeutralMob, a
     * tamed animal, an owned entity or an excluded boss. It must also not be engaged: its m_5448_
     * must be null or fail m_6084_. A mob already targeting this one is skipped, since there is
     * nothing to change.
     */
    private boolean canAttractHostileMob(Mob mob) {
        if (mob == this || mob instanceof LesserWarriorEntity) {
            return false;
        }
        if (mob instanceof BossWarriorEntity || isHostileAttractionExcludedBoss(mob)) {
            return false;
        }
        if (!mob.m_6084_() || mob.m_21525_()) {
            return false;
        }
        if (mob.m_7307_(this) || this.m_7307_(mob)) {
            return false;
        }
        if (mob instanceof NeutralMob) {
            return false;
        }
        if (mob instanceof TamableAnimal tamableAnimal && tamableAnimal.m_21824_()) {
            return false;
        }
        if (mob instanceof OwnableEntity ownableEntity && ownableEntity.m_269323_() != null) {
            return false;
        }
        if (!isHostileAttractionCandidate(mob)) {
            return false;
        }

        LivingEntity mobTarget = mob.m_5448_();
        return mobTarget != this && (mobTarget == null || !mobTarget.m_6084_());
    }

    private static boolean isHostileAttractionCandidate(Mob mob) {
        return mob instanceof Enemy || mob.m_6095_().m_20674_() == MobCategory.MONSTER;
    }

    /**
     * Excludes EntityType.f_20496_ and any registered type whose key has boss in its m_135815_
     * part, whatever the namespace. Types without a registry key are not excluded by name.
     */
    private static boolean isHostileAttractionExcludedBoss(Mob mob) {
        if (mob.m_6095_() == EntityType.f_20496_) {
            return true;
        }
        ResourceLocation entityTypeKey = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        return entityTypeKey != null && entityTypeKey.m_135815_().contains("boss");
    }

    /**
     * Non-clones get m_21530_; clones are flagged before this call in trySummonYamatoDoppelganger,
     * so they skip it. Every spawn gets the Yamato item or its fallback in the main hand, an
     * m_21409_ value of 0.08 (0 for clones), and m_21153_ with m_21233_.
     */
    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor accessor, DifficultyInstance difficulty, MobSpawnType mobSpawnType,
                                  @Nullable SpawnGroupData spawnGroupData, @Nullable CompoundTag compoundTag) {
        SpawnGroupData data = super.m_6518_(accessor, difficulty, mobSpawnType, spawnGroupData, compoundTag);
        if (!this.isYamatoDoppelgangerClone()) {
            this.m_21530_();
        }

        Item yamato = ForgeRegistries.ITEMS.getValue(YAMATO_DMC4_IN_SHEATH);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(yamato != null && yamato != Items.f_41852_ ? yamato : Items.f_42383_));
        this.m_21409_(EquipmentSlot.MAINHAND, this.isYamatoDoppelgangerClone() ? 0.0F : 0.08F);
        this.m_21153_(this.m_21233_());
        return data;
    }

    /**
     * Only the clone flag, life, side and owner UUID are written. The summon and separation
     * cooldowns are not, so after loading they start from zero.
     */
    @Override
    public void m_7380_(CompoundTag nbt) {
        super.m_7380_(nbt);
        nbt.m_128379_(TAG_YAMATO_DOPPELGANGER_CLONE, this.yamatoDoppelgangerClone);
        nbt.m_128405_(TAG_YAMATO_DOPPELGANGER_LIFE, this.yamatoDoppelgangerLifeTicks);
        nbt.m_128405_(TAG_YAMATO_DOPPELGANGER_SIDE, this.yamatoDoppelgangerSide);
        if (this.yamatoDoppelgangerOwnerId != null) {
            nbt.m_128362_(TAG_YAMATO_DOPPELGANGER_OWNER, this.yamatoDoppelgangerOwnerId);
        }
    }

    /**
     * A missing side tag reads as 1, and any stored value is normalised to 1 or -1. A missing
     * owner tag gives a null owner, which makes a loaded clone discard itself on its first
     * lifecycle call.
     */
    @Override
    public void m_7378_(CompoundTag nbt) {
        super.m_7378_(nbt);
        this.yamatoDoppelgangerClone = nbt.m_128471_(TAG_YAMATO_DOPPELGANGER_CLONE)
                || nbt.m_128471_("YamatoEntityDoppelgangerClone");
        this.yamatoDoppelgangerLifeTicks = nbt.m_128451_(TAG_YAMATO_DOPPELGANGER_LIFE);
        this.yamatoDoppelgangerSide = nbt.m_128441_(TAG_YAMATO_DOPPELGANGER_SIDE)
                ? (nbt.m_128451_(TAG_YAMATO_DOPPELGANGER_SIDE) >= 0 ? 1 : -1)
                : 1;
        this.yamatoDoppelgangerOwnerId = nbt.m_128403_(TAG_YAMATO_DOPPELGANGER_OWNER)
                ? nbt.m_128342_(TAG_YAMATO_DOPPELGANGER_OWNER)
                : null;
        if (this.isYamatoDoppelgangerClone()) {
            this.f_21364_ = 0;
            this.m_20331_(false);
            this.m_20242_(false);
        }
    }

    /**
     * Damage from this mob's own clone is ignored outright. Otherwise, for positive amounts while
     * f_46443_ is false: Judgement Cut End and the execution lock take the hit without
     * interruption, and so does any hit from a non-player attacker passing m_6084_. Only the
     * remaining hits reach the three dodges, and each dodge cancels the damage by returning false.
     */
    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        if (this.isDamageFromOwnedYamatoDoppelganger(damageSource)) {
            return false;
        }

        if (!this.m_9236_().f_46443_ && amount > 0.0F) {
            LivingEntity attacker = this.getLivingDamageAttacker(damageSource);
            CECombatBehaviors.Behavior<?> yamatoBehavior = this.getCurrentCEBehavior();
            if (this.isYamatoJudgementCutEndBehavior(yamatoBehavior)) {
                return this.hurtWithoutYamatoInterruption(damageSource, amount, attacker, yamatoBehavior, YAMATO_JUDGEMENT_CUT_END_STUN_IMMUNITY_TICKS);
            }
            if (this.isLesserExecutionLocked()) {
                return this.hurtDuringLesserExecution(damageSource, amount, yamatoBehavior);
            }
            // Because this check comes before the dodges, hits from non-player attackers are never
            // dodged here, even projectile ones; the per-call projectile scan can still handle
            // their projectiles.
            if (this.shouldSuppressNonPlayerHitReaction(attacker)) {
                return this.hurtWithoutYamatoInterruption(damageSource, amount, attacker, yamatoBehavior, YAMATO_NON_PLAYER_HIT_STUN_IMMUNITY_TICKS);
            }
            if (this.tryYamatoProjectileDodge(damageSource)) {
                return false;
            }
            if (this.tryYamatoPerfectDodge(damageSource)) {
                return false;
            }
            if (this.tryYamatoHitPressureEscape(damageSource)) {
                return false;
            }
        }

        return super.m_6469_(damageSource, amount);
    }

    /**
     * Checks both m_7639_ and m_7640_, so a clone's hit is recognised whichever field carries it.
     * Only the owner whose UUID the clone carries is spared.
     */
    private boolean isDamageFromOwnedYamatoDoppelganger(DamageSource damageSource) {
        if (damageSource.m_7639_() instanceof LesserWarriorEntity attacker
                && attacker.isYamatoDoppelgangerClone()
                && this.m_20148_().equals(attacker.yamatoDoppelgangerOwnerId)) {
            return true;
        }
        return damageSource.m_7640_() instanceof LesserWarriorEntity directClone
                && directClone.isYamatoDoppelgangerClone()
                && this.m_20148_().equals(directClone.yamatoDoppelgangerOwnerId);
    }

    /**
     * Prefers m_7639_ over m_7640_, and each must be a LivingEntity that passes m_6084_.
     */
    @Nullable
    private LivingEntity getLivingDamageAttacker(DamageSource damageSource) {
        if (damageSource.m_7639_() instanceof LivingEntity livingAttacker && livingAttacker.m_6084_()) {
            return livingAttacker;
        }
        if (damageSource.m_7640_() instanceof LivingEntity livingDirectEntity && livingDirectEntity.m_6084_()) {
            return livingDirectEntity;
        }
        return null;
    }

    private boolean shouldSuppressNonPlayerHitReaction(@Nullable LivingEntity attacker) {
        return attacker != null
                && attacker != this
                && !(attacker instanceof Player)
                && attacker.m_6084_();
    }

    /**
     * Sets the attacker as target before and again after super.m_6469_, so the attacker is the
     * target when this returns whatever super changed. Protection is applied on both sides of the
     * call for the same reason. A behavior that super stopped is put back through
     * restoreYamatoBehaviorIfInterrupted.
     */
    private boolean hurtWithoutYamatoInterruption(DamageSource damageSource, float amount,
                                                 @Nullable LivingEntity attacker,
                                                 @Nullable CECombatBehaviors.Behavior<?> yamatoBehavior,
                                                 int immunityTicks) {
        if (attacker != null && attacker != this && attacker.m_6084_()) {
            this.m_6710_(attacker);
            this.m_21561_(true);
        }

        this.applyYamatoNoHitReactionProtection(immunityTicks);
        boolean hurt = super.m_6469_(damageSource, amount);
        this.applyYamatoNoHitReactionProtection(immunityTicks);
        if (attacker != null && attacker != this && attacker.m_6084_()) {
            this.m_6710_(attacker);
            this.m_21561_(true);
        }
        this.restoreYamatoBehaviorIfInterrupted(yamatoBehavior);
        return hurt;
    }

    /**
     * Same protection and restore as hurtWithoutYamatoInterruption, but the target is left
     * unchanged, so the execution keeps its victim.
     */
    private boolean hurtDuringLesserExecution(DamageSource damageSource, float amount,
                                              @Nullable CECombatBehaviors.Behavior<?> yamatoBehavior) {
        this.applyYamatoNoHitReactionProtection(LESSER_EXECUTION_STUN_IMMUNITY_TICKS);
        boolean hurt = super.m_6469_(damageSource, amount);
        this.applyYamatoNoHitReactionProtection(LESSER_EXECUTION_STUN_IMMUNITY_TICKS);
        this.restoreYamatoBehaviorIfInterrupted(yamatoBehavior);
        return hurt;
    }

    /**
     * Zeroes f_20916_ and f_20917_ and passes m_7292_ a FULL_STUN_IMMUNITY MobEffectInstance of
     * the given length, with amplifier 0 and all three flags false.
     */
    private void applyYamatoNoHitReactionProtection(int immunityTicks) {
        this.f_20916_ = 0;
        this.f_20917_ = 0;
        this.m_7292_(new MobEffectInstance(CEMobEffects.FULL_STUN_IMMUNITY.get(), immunityTicks, 0, false, false, false));
    }

    /**
     * Restores only when a behavior was running before the hit, the mob still passes m_6084_, and
     * nothing is running now. A behavior that super replaced is left alone.
     */
    private void restoreYamatoBehaviorIfInterrupted(@Nullable CECombatBehaviors.Behavior<?> yamatoBehavior) {
        if (yamatoBehavior == null || !this.m_6084_() || this.getCurrentCEBehavior() != null) {
            return;
        }

        MobPatch<?> mobPatch = this.getMobPatch();
        if (mobPatch != null) {
            this.executeStoredYamatoComboBehavior(mobPatch, yamatoBehavior);
        }
    }

    @Nullable
    private LivingEntityPatch<?> getLivingPatch() {
        return EpicFightCapabilities.getEntityPatch(this, LivingEntityPatch.class);
    }

    @Nullable
    private MobPatch<?> getMobPatch() {
        return EpicFightCapabilities.getEntityPatch(this, MobPatch.class);
    }

    /**
     * Null when the mob has no combat-behavior holder or nothing is running.
     */
    @Nullable
    private CECombatBehaviors.Behavior<?> getCurrentCEBehavior() {
        CECombatBehaviors behaviors = BehaviorUtils.getCECombatBehaviors(this);
        return behaviors == null ? null : behaviors.getCurrentBehavior();
    }

    /**
     * Only combo steps and Judgement Cut End turn the mob toward the target on each call; other
     * behaviors keep their own facing.
     */
    private void tickYamatoComboFacing(@Nullable LivingEntity target,
                                      @Nullable CECombatBehaviors.Behavior<?> currentBehavior) {
        if (target == null || !target.m_6084_() || !this.isYamatoFacingBehavior(currentBehavior)) {
            return;
        }
        this.faceYamatoTarget(target);
    }

    /**
     * The lock counter ticks down first. The out-of-range count resets when the behavior is
     * Judgement Cut End, the target is missing, a chase, resume or lock is active, the behavior is
     * not a combo, the combo has no next step, or the target is within 4.5. For example, a target
     * at 5.0 for two consecutive calls starts re-engagement on the second call.
     */
    private void tickYamatoComboRangeInterrupt(@Nullable LivingEntity target,
                                              @Nullable CECombatBehaviors.Behavior<?> currentBehavior) {
        if (this.yamatoComboReengageLockTicks > 0) {
            this.yamatoComboReengageLockTicks--;
        }

        if (this.isYamatoJudgementCutEndBehavior(currentBehavior)) {
            this.yamatoComboOutOfRangeTicks = 0;
            return;
        }

        if (target == null || !target.m_6084_()) {
            this.yamatoComboOutOfRangeTicks = 0;
            if (this.yamatoComboReengageActive) {
                this.clearYamatoComboReengage();
            }
            return;
        }

        if (this.yamatoStepChaseActive || this.yamatoComboReengageActive || this.yamatoComboReengageLockTicks > 0) {
            this.yamatoComboOutOfRangeTicks = 0;
            return;
        }

        if (!this.isYamatoComboBehavior(currentBehavior)) {
            this.yamatoComboOutOfRangeTicks = 0;
            return;
        }

        CECombatBehaviors.Behavior<?> yamatoCombo = currentBehavior;
        if (yamatoCombo.getNextBehaviors().isEmpty()) {
            this.yamatoComboOutOfRangeTicks = 0;
            return;
        }

        double distance = this.horizontalDistanceTo(target);
        if (distance <= COMBO_REENGAGE_TRIGGER_DISTANCE) {
            this.yamatoComboOutOfRangeTicks = 0;
            return;
        }

        this.yamatoComboOutOfRangeTicks++;
        if (this.yamatoComboOutOfRangeTicks >= COMBO_REENGAGE_OUT_OF_RANGE_TICKS) {
            this.startYamatoComboReengage(yamatoCombo, target);
        }
    }

    /**
     * Movement since the previous call is measured and the position stored before any early
     * return, so each measurement always covers one call. The counter grows only on consecutive
     * calls with no behavior, chase or resume, once f_19797_ reaches 20 and outside the cooldown.
     */
    private void tickYamatoTerrainRecovery(@Nullable LivingEntity target,
                                          @Nullable CECombatBehaviors.Behavior<?> currentBehavior) {
        double moveX = this.m_20185_() - this.yamatoLastTerrainX;
        double moveY = this.m_20186_() - this.yamatoLastTerrainY;
        double moveZ = this.m_20189_() - this.yamatoLastTerrainZ;
        double movedSqr = moveX * moveX + moveY * moveY + moveZ * moveZ;
        this.yamatoLastTerrainX = this.m_20185_();
        this.yamatoLastTerrainY = this.m_20186_();
        this.yamatoLastTerrainZ = this.m_20189_();

        if (target == null || !target.m_6084_() || currentBehavior != null
                || this.yamatoStepChaseActive || this.yamatoComboReengageActive
                || this.f_19797_ < 20 || this.yamatoTerrainRecoveryCooldown > 0) {
            this.yamatoTerrainRecoveryTicks = 0;
            return;
        }

        boolean terrainBlocked = this.isYamatoTerrainBlocked(target);
        // Stuck means between 4.5 and 18.0 away horizontally, having moved at most about 0.11
        // since the last call, and either failing m_142582_ or facing an m_20186_ gap over 1.35.
        boolean stuckOutOfReach = this.horizontalDistanceTo(target) <= YAMATO_TERRAIN_RECOVERY_MAX_DISTANCE
                && this.horizontalDistanceTo(target) > ATTACK_BEHAVIOR_START_DISTANCE
                && movedSqr <= YAMATO_TERRAIN_RECOVERY_STUCK_DISTANCE_SQR
                && (!this.m_142582_(target)
                || Math.abs(target.m_20186_() - this.m_20186_()) > YAMATO_TERRAIN_RECOVERY_VERTICAL_GAP);

        if (terrainBlocked || stuckOutOfReach) {
            this.yamatoTerrainRecoveryTicks++;
        } else {
            this.yamatoTerrainRecoveryTicks = 0;
        }
    }

    /**
     * Blocked when within 18.0 and either the m_20186_ gap exceeds 1.35 within 6.0, or m_142582_
     * fails within 5.25. For example, a target 1.5 higher at 5.0 away is blocked, while the same
     * target at 7.0 is not.
     */
    private boolean isYamatoTerrainBlocked(LivingEntity target) {
        double horizontalDistance = this.horizontalDistanceTo(target);
        if (horizontalDistance > YAMATO_TERRAIN_RECOVERY_MAX_DISTANCE) {
            return false;
        }

        boolean verticalGap = Math.abs(target.m_20186_() - this.m_20186_()) > YAMATO_TERRAIN_RECOVERY_VERTICAL_GAP
                && horizontalDistance <= 6.0D;
        boolean noLineOfSight = horizontalDistance <= YAMATO_HIT_PRESSURE_TRIGGER_DISTANCE
                && !this.m_142582_(target);
        return verticalGap || noLineOfSight;
    }

    /**
     * Uses Math.max so a reset never shortens a running cooldown, and stores the current position
     * so the next movement measurement starts from here.
     */
    private void resetYamatoTerrainRecovery(int cooldownTicks) {
        this.yamatoTerrainRecoveryTicks = 0;
        this.yamatoTerrainRecoveryCooldown = Math.max(this.yamatoTerrainRecoveryCooldown, cooldownTicks);
        this.yamatoLastTerrainX = this.m_20185_();
        this.yamatoLastTerrainY = this.m_20186_();
        this.yamatoLastTerrainZ = this.m_20189_();
    }

    /**
     * Both the name prefix and the root must agree. ThirdYamatoLongCombo_02_AerialRaveOne under
     * root YamatoThirdLongCombo matches, while the same name under any other root does not.
     */
    private boolean isYamatoComboBehavior(@Nullable CECombatBehaviors.Behavior<?> behavior) {
        if (behavior == null || behavior.getBehaviorRoot() == null) {
            return false;
        }

        String name = behavior.getBehaviorName();
        String rootName = behavior.getBehaviorRoot().getRootName();
        return name != null && (
                name.startsWith("FirstYamatoLongCombo_") && YAMATO_FIRST_COMBO_ROOT.equals(rootName)
                        || name.startsWith("SecondYamatoLongCombo_") && YAMATO_SECOND_COMBO_ROOT.equals(rootName)
                        || name.startsWith("ThirdYamatoLongCombo_") && YAMATO_THIRD_COMBO_ROOT.equals(rootName)
                        || name.startsWith("FourthYamatoLongCombo_") && YAMATO_FOURTH_COMBO_ROOT.equals(rootName)
                        || name.startsWith("FifthYamatoLongCombo_") && YAMATO_FIFTH_COMBO_ROOT.equals(rootName)
                        || name.startsWith("SixthYamatoLongCombo_") && YAMATO_SIXTH_COMBO_ROOT.equals(rootName)
                        || name.startsWith("SeventhYamatoLongCombo_") && YAMATO_SEVENTH_COMBO_ROOT.equals(rootName)
                        || name.startsWith("EighthYamatoLongCombo_") && YAMATO_EIGHTH_COMBO_ROOT.equals(rootName));
    }

    private boolean isYamatoFacingBehavior(@Nullable CECombatBehaviors.Behavior<?> behavior) {
        return this.isYamatoComboBehavior(behavior) || this.isYamatoJudgementCutEndBehavior(behavior);
    }

    /**
     * Only the start step of the Judgement Cut End root matches.
     */
    private boolean isYamatoJudgementCutEndBehavior(@Nullable CECombatBehaviors.Behavior<?> behavior) {
        if (behavior == null || behavior.getBehaviorRoot() == null) {
            return false;
        }

        return YAMATO_JUDGEMENT_CUT_END_START.equals(behavior.getBehaviorName())
                && YAMATO_JUDGEMENT_CUT_END_ROOT.equals(behavior.getBehaviorRoot().getRootName());
    }

    /**
     * Each call while Judgement Cut End runs renews the 14-call immunity and clears the range and
     * hit-pressure counters, so neither an interrupt nor a pressure escape can build up during it.
     */
    private void tickYamatoJudgementCutEndPoise(@Nullable CECombatBehaviors.Behavior<?> currentBehavior) {
        if (this.isYamatoJudgementCutEndBehavior(currentBehavior)) {
            this.applyYamatoNoHitReactionProtection(YAMATO_JUDGEMENT_CUT_END_STUN_IMMUNITY_TICKS);
            this.yamatoComboOutOfRangeTicks = 0;
            this.yamatoHitPressureTicks = 0;
            this.yamatoHitPressureCount = 0;
        }
    }

    /**
     * Saves the step to resume and the target UUID, stops the running behavior and starts a step
     * chase. When the chase finishes, it calls tryResumeYamatoComboReengage.
     */
    private void startYamatoComboReengage(CECombatBehaviors.Behavior<?> currentBehavior, LivingEntity target) {
        CECombatBehaviors.Behavior<?> resumeBehavior = this.selectYamatoComboResumeBehavior(currentBehavior);
        if (resumeBehavior == null) {
            return;
        }

        this.yamatoComboResumeBehavior = resumeBehavior;
        this.yamatoComboResumeTargetId = target.m_20148_();
        this.yamatoComboReengageActive = true;
        this.yamatoComboOutOfRangeTicks = 0;
        BehaviorUtils.stopCurrentBehavior(this);
        this.startYamatoStepChase(target);
    }

    /**
     * From a combo's start step, returns the matching second step from getNextBehaviors. From any
     * other step, or when that second step is not listed, it returns the stopped step itself,
     * which is then replayed. Example: interrupted during FirstYamatoLongCombo_01_RapidEntry, the
     * mob later resumes at FirstYamatoLongCombo_02_SlasherDraw.
     */
    @Nullable
    private CECombatBehaviors.Behavior<?> selectYamatoComboResumeBehavior(CECombatBehaviors.Behavior<?> behavior) {
        if (behavior.getNextBehaviors().isEmpty()) {
            return null;
        }

        if (YAMATO_FIRST_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_FIRST_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        if (YAMATO_SECOND_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_SECOND_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        if (YAMATO_THIRD_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_THIRD_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        if (YAMATO_FOURTH_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_FOURTH_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        if (YAMATO_FIFTH_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_FIFTH_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        if (YAMATO_SIXTH_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_SIXTH_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        if (YAMATO_SEVENTH_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_SEVENTH_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        if (YAMATO_EIGHTH_COMBO_START.equals(behavior.getBehaviorName())) {
            for (CECombatBehaviors.Behavior<?> next : behavior.getNextBehaviors()) {
                if (YAMATO_EIGHTH_COMBO_SECOND.equals(next.getBehaviorName())) {
                    return next;
                }
            }
        }

        return behavior;
    }

    /**
     * Tries up to MAX_ATTEMPTS_PER_ROUND distinct skills, never retrying a name within one round,
     * and reports each success or failure to the scheduler. Distance is measured once before the
     * loop. It refuses while a behavior runs, while terrain blocks the target, or after 12 stuck
     * calls. It returns true as soon as any behavior becomes current, even after a reported
     * failure.
     */
    private boolean forceExecuteYamatoRandomSkill(LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }

        double distanceToTarget = this.horizontalDistanceTo(target);
        if (this.getCurrentCEBehavior() != null) {
            return false;
        }

        if (this.isYamatoTerrainBlocked(target) || this.yamatoTerrainRecoveryTicks >= YAMATO_TERRAIN_RECOVERY_TRIGGER_TICKS) {
            return false;
        }

        MobPatch<?> mobPatch = this.getMobPatch();
        if (mobPatch == null) {
            return false;
        }

        Set<String> triedSkills = new HashSet<>();
        for (int attempt = 0; attempt < LesserWarriorSkillScheduler.MAX_ATTEMPTS_PER_ROUND; attempt++) {
            if (this.getCurrentCEBehavior() != null) {
                return true;
            }

            LesserWarriorSkillScheduler.SkillCandidate selected = this.skillScheduler.selectNext(distanceToTarget, triedSkills);
            if (selected == null) {
                return false;
            }

            triedSkills.add(selected.name());
            if (this.tryStartScheduledYamatoSkill(mobPatch, target, selected.name())) {
                this.skillScheduler.recordSuccess(selected);
                return true;
            }

            this.skillScheduler.recordFailure(selected);
            if (this.getCurrentCEBehavior() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Names other than Judgement Cut End and the eight combo roots return false, and the caller
     * records them as failures.
     */
    private boolean tryStartScheduledYamatoSkill(MobPatch<?> mobPatch, LivingEntity target, String skillName) {
        if (YAMATO_JUDGEMENT_CUT_END_ROOT.equals(skillName)) {
            return this.tryStartYamatoJudgementCutEnd(mobPatch, target);
        }

        for (int i = 0; i < YAMATO_COMBO_ROOTS.length; i++) {
            if (YAMATO_COMBO_ROOTS[i].equals(skillName)) {
                return this.tryStartYamatoCombo(mobPatch, target, i);
            }
        }

        return false;
    }

    /**
     * Success is judged by reading back the current behavior after changeCurrentBehavior, not from
     * that call itself, so a start the holder does not take counts as failed.
     */
    private boolean tryStartYamatoCombo(MobPatch<?> mobPatch, LivingEntity target, int index) {
        String behaviorRoot = YAMATO_COMBO_ROOTS[index];
        String behaviorStart = YAMATO_COMBO_STARTS[index];
        this.faceYamatoTarget(target);
        BehaviorUtils.changeCurrentBehavior(mobPatch, behaviorRoot, behaviorStart, true);
        return this.isCurrentYamatoComboStart(behaviorRoot, behaviorStart);
    }

    private boolean isCurrentYamatoComboStart(String behaviorRoot, String behaviorStart) {
        CECombatBehaviors.Behavior<?> currentBehavior = this.getCurrentCEBehavior();
        return currentBehavior != null
                && currentBehavior.getBehaviorRoot() != null
                && behaviorStart.equals(currentBehavior.getBehaviorName())
                && behaviorRoot.equals(currentBehavior.getBehaviorRoot().getRootName());
    }

    /**
     * The hit-pressure count is cleared on any call where the window is already zero, so an
     * expired window forgets earlier hits even without a new hit.
     */
    private void tickYamatoDefensiveDodgeCooldowns() {
        if (this.yamatoPerfectDodgeCooldown > 0) {
            this.yamatoPerfectDodgeCooldown--;
        }
        if (this.yamatoHitPressureEscapeCooldown > 0) {
            this.yamatoHitPressureEscapeCooldown--;
        }
        if (this.yamatoProjectileDodgeAnimationCooldown > 0) {
            this.yamatoProjectileDodgeAnimationCooldown--;
        }
        if (this.yamatoHitPressureTicks > 0) {
            this.yamatoHitPressureTicks--;
        } else {
            this.yamatoHitPressureCount = 0;
        }
    }

    /**
     * Handles at most one entity per call: the nearest by m_20280_ among those passing
     * isIncomingYamatoProjectileEntity. That entity is removed and the mob dodges relative to it
     * and its owner. The loop body always returns, so farther entities wait for later calls.
     */
    private void tickYamatoProjectileDodgeDetection() {
        if (!this.m_6084_() || this.m_21525_()) {
            return;
        }

        AABB searchBox = this.m_20191_().m_82377_(
                YAMATO_PROJECTILE_DODGE_SCAN_RANGE,
                YAMATO_PROJECTILE_DODGE_VERTICAL_RANGE,
                YAMATO_PROJECTILE_DODGE_SCAN_RANGE);
        List<Entity> incomingProjectiles = this.m_9236_().m_6443_(Entity.class, searchBox,
                this::isIncomingYamatoProjectileEntity);
        incomingProjectiles.sort(Comparator.comparingDouble(this::m_20280_));

        for (Entity projectile : incomingProjectiles) {
            LivingEntity owner = this.getYamatoProjectileLivingOwner(projectile);
            this.neutralizeYamatoProjectileEntity(projectile);
            this.performYamatoProjectileDodge(owner, projectile);
            return;
        }
    }

    /**
     * Returns true for every hit classed as projectile damage, which makes m_6469_ cancel the
     * damage whether or not the mob can step away. The owner comes from m_7639_, or failing that
     * from the direct entity's owner, and a non-living direct entity is removed.
     */
    private boolean tryYamatoProjectileDodge(DamageSource damageSource) {
        if (!this.isYamatoProjectileDamage(damageSource)) {
            return false;
        }

        Entity directEntity = damageSource.m_7640_();
        LivingEntity owner = damageSource.m_7639_() instanceof LivingEntity livingOwner && livingOwner.m_6084_()
                ? livingOwner
                : null;
        if (owner == null && directEntity != null) {
            owner = this.getYamatoProjectileLivingOwner(directEntity);
        }
        if (directEntity != null && directEntity != this && !(directEntity instanceof LivingEntity)) {
            this.neutralizeYamatoProjectileEntity(directEntity);
        }

        this.performYamatoProjectileDodge(owner, directEntity);
        return true;
    }

    /**
     * Any one of five tests is enough: the damage type tag, a Projectile direct entity, a
     * projectile-like non-living direct entity, a keyword in m_19385_, or a LivingEntity attacker
     * more than 4.5 away horizontally.
     */
    private boolean isYamatoProjectileDamage(DamageSource damageSource) {
        if (damageSource.m_269533_(DamageTypeTags.f_268524_)) {
            return true;
        }

        Entity directEntity = damageSource.m_7640_();
        if (directEntity instanceof Projectile) {
            return true;
        }
        if (directEntity != null && directEntity != this && !(directEntity instanceof LivingEntity)
                && this.isYamatoProjectileLikeEntity(directEntity)) {
            return true;
        }
        if (this.containsYamatoProjectileKeyword(damageSource.m_19385_(), YAMATO_PROJECTILE_DAMAGE_KEYWORDS)) {
            return true;
        }
        return damageSource.m_7639_() instanceof LivingEntity attacker
                && attacker != this
                && attacker.m_6084_()
                && this.horizontalDistanceTo(attacker) > YAMATO_REMOTE_DAMAGE_DODGE_MIN_DISTANCE;
    }

    /**
     * Requires a projectile-like entity not owned by this mob, moving faster than 0.08, and
     * between 0.25 and 14.0 from a point half of m_20206_ above the mob. It must also be heading
     * toward that point and either pass close to it or already be within 3.4.
     */
    private boolean isIncomingYamatoProjectileEntity(Entity entity) {
        if (!this.isYamatoProjectileLikeEntity(entity)) {
            return false;
        }

        if (entity instanceof Projectile projectile && projectile.m_19749_() == this) {
            return false;
        }

        Vec3 velocity = entity.m_20184_();
        if (velocity.m_82556_() < YAMATO_PROJECTILE_DODGE_MIN_SPEED_SQR) {
            return false;
        }

        Vec3 toSelf = this.m_20182_().m_82520_(0.0D, this.m_20206_() * 0.5D, 0.0D).m_82546_(entity.m_20182_());
        double distanceToSelf = toSelf.m_82553_();
        if (distanceToSelf <= 0.25D || distanceToSelf > YAMATO_PROJECTILE_DODGE_TRIGGER_DISTANCE) {
            return false;
        }

        Vec3 velocityDirection = velocity.m_82541_();
        Vec3 selfDirection = toSelf.m_82541_();
        // Both vectors come from m_82541_, so this compares their dot product with 0.12; anything
        // at or below is rejected as not approaching.
        if (velocityDirection.m_82526_(selfDirection) <= YAMATO_PROJECTILE_DODGE_APPROACH_DOT) {
            return false;
        }

        // Distance of this mob's center from the projectile's line of flight.
        double pathDistance = toSelf.m_82537_(velocityDirection).m_82553_();
        return pathDistance <= YAMATO_PROJECTILE_DODGE_PATH_RADIUS + this.m_20205_() * 0.5D
                || distanceToSelf <= 3.4D;
    }

    /**
     * Projectile instances always qualify. Other non-living entities qualify by keyword, checked
     * against the registry key string or, for a type without a key, the type's toString.
     */
    private boolean isYamatoProjectileLikeEntity(Entity entity) {
        if (entity == this || entity instanceof LivingEntity || !entity.m_6084_()) {
            return false;
        }
        if (entity instanceof Projectile) {
            return true;
        }

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        String path = key == null ? entity.m_6095_().toString() : key.toString();
        return this.containsYamatoProjectileKeyword(path, YAMATO_PROJECTILE_ENTITY_KEYWORDS);
    }

    /**
     * Null or empty text never matches. Matching ignores case through Locale.ROOT: ArrowEntity
     * becomes arrowentity, which contains arrow.
     */
    private boolean containsYamatoProjectileKeyword(@Nullable String sourceText, String[] keywords) {
        if (sourceText == null || sourceText.isEmpty()) {
            return false;
        }

        String normalized = sourceText.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (normalized.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only Projectile instances can report an owner here, so other projectile-like entities give
     * null.
     */
    @Nullable
    private LivingEntity getYamatoProjectileLivingOwner(Entity projectile) {
        if (projectile instanceof Projectile vanillaProjectile
                && vanillaProjectile.m_19749_() instanceof LivingEntity owner
                && owner.m_6084_()) {
            return owner;
        }
        return null;
    }

    /**
     * Does nothing for null, this mob, living entities, entities whose level has f_46443_ set,
     * projectiles owned by this mob, and entities failing isYamatoProjectileLikeEntity. Otherwise
     * the entity's motion is zeroed before m_146870_.
     */
    private void neutralizeYamatoProjectileEntity(Entity projectile) {
        if (projectile == null || projectile == this || projectile.m_9236_().f_46443_ || projectile instanceof LivingEntity) {
            return;
        }
        if (projectile instanceof Projectile vanillaProjectile && vanillaProjectile.m_19749_() == this) {
            return;
        }
        if (!this.isYamatoProjectileLikeEntity(projectile)) {
            return;
        }

        projectile.m_20334_(0.0D, 0.0D, 0.0D);
        projectile.m_146870_();
    }

    /**
     * Always returns true. Protection is applied first on every call, but movement is skipped
     * while the 6-call animation cooldown runs or m_21525_ holds. The sides are tried in random
     * order before back. If none is accepted and there is a threat, a plain defensive step
     * relative to it is tried; otherwise the cooldown is set shorter so the next attempt comes
     * sooner.
     */
    private boolean performYamatoProjectileDodge(@Nullable LivingEntity threatTarget, @Nullable Entity projectile) {
        if (threatTarget != null && threatTarget.m_6084_()) {
            this.m_6710_(threatTarget);
            this.faceYamatoTarget(threatTarget);
        }

        this.applyYamatoProjectileDodgeProtection();
        if (this.yamatoProjectileDodgeAnimationCooldown > 0 || this.m_21525_()) {
            return true;
        }

        int[] directions = this.f_19796_.m_188499_()
                ? new int[] { YAMATO_DODGE_LEFT, YAMATO_DODGE_RIGHT, YAMATO_DODGE_BACK }
                : new int[] { YAMATO_DODGE_RIGHT, YAMATO_DODGE_LEFT, YAMATO_DODGE_BACK };

        for (int direction : directions) {
            Vec3 stepPosition = this.findYamatoProjectileDodgePosition(threatTarget, projectile, direction);
            if (stepPosition == null) {
                continue;
            }

            this.m_21573_().m_26573_();
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            this.playEpicFightAnimation(this.getYamatoDefensiveStepAnimation(direction));
            this.m_6021_(stepPosition.f_82479_, stepPosition.f_82480_, stepPosition.f_82481_);
            this.f_19812_ = true;
            this.yamatoProjectileDodgeAnimationCooldown = YAMATO_PROJECTILE_DODGE_ANIMATION_COOLDOWN_TICKS;
            this.spawnYamatoProjectileDodgeFeedback();
            return true;
        }

        if (threatTarget != null && this.performYamatoDefensiveStep(threatTarget, false)) {
            this.yamatoProjectileDodgeAnimationCooldown = YAMATO_PROJECTILE_DODGE_ANIMATION_COOLDOWN_TICKS;
            this.spawnYamatoProjectileDodgeFeedback();
            return true;
        }

        // 6 / 2 is 3 in integer division, and Math.max keeps the result at least 1.
        this.yamatoProjectileDodgeAnimationCooldown = Math.max(1, YAMATO_PROJECTILE_DODGE_ANIMATION_COOLDOWN_TICKS / 2);
        return true;
    }

    @Nullable
    private Vec3 findYamatoProjectileDodgePosition(@Nullable LivingEntity threatTarget,
                                                   @Nullable Entity projectile,
                                                   int direction) {
        Vec3 dodgeDirection = this.getYamatoProjectileDodgeDirection(threatTarget, projectile, direction);
        if (dodgeDirection.m_82556_() < 1.0E-4D) {
            return null;
        }

        Vec3 stepPosition = this.m_20182_().m_82549_(dodgeDirection.m_82541_().m_82490_(YAMATO_PROJECTILE_DODGE_STEP_DISTANCE));
        return this.findSafeYamatoStepPosition(stepPosition.f_82479_, this.m_20186_(), stepPosition.f_82481_);
    }

    /**
     * Forward follows the projectile's horizontal motion. A nearly still projectile uses the
     * negation of fromProjectile instead. With no projectile direction, a threat falls back to
     * getYamatoDefensiveStepDirection, and without a threat the mob's m_146908_ is used. Left is
     * (-f_82481_, 0, f_82479_) and right is its negation, so a forward of (1, 0, 0) gives left (0,
     * 0, 1) and right (0, 0, -1).
     */
    private Vec3 getYamatoProjectileDodgeDirection(@Nullable LivingEntity threatTarget,
                                                   @Nullable Entity projectile,
                                                   int direction) {
        Vec3 forward = Vec3.f_82478_;
        if (projectile != null) {
            Vec3 projectileVelocity = projectile.m_20184_();
            Vec3 horizontalVelocity = new Vec3(projectileVelocity.f_82479_, 0.0D, projectileVelocity.f_82481_);
            if (horizontalVelocity.m_82556_() >= 1.0E-4D) {
                forward = horizontalVelocity.m_82541_();
            } else {
                Vec3 fromProjectile = new Vec3(this.m_20185_() - projectile.m_20185_(), 0.0D,
                        this.m_20189_() - projectile.m_20189_());
                if (fromProjectile.m_82556_() >= 1.0E-4D) {
                    forward = fromProjectile.m_82541_().m_82490_(-1.0D);
                }
            }
        }

        if (forward.m_82556_() < 1.0E-4D && threatTarget != null) {
            return this.getYamatoDefensiveStepDirection(threatTarget, direction, false);
        }
        if (forward.m_82556_() < 1.0E-4D) {
            double radians = Math.toRadians(this.m_146908_());
            forward = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
        }

        if (direction == YAMATO_DODGE_BACK) {
            return forward.m_82490_(-1.0D);
        }
        return direction == YAMATO_DODGE_LEFT
                ? new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_)
                : new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_);
    }

    /**
     * The same stun protection as applyYamatoNoHitReactionProtection for 10 calls, plus f_19802_
     * raised to at least 4.
     */
    private void applyYamatoProjectileDodgeProtection() {
        this.f_20916_ = 0;
        this.f_20917_ = 0;
        this.f_19802_ = Math.max(this.f_19802_, 4);
        this.m_7292_(new MobEffectInstance(CEMobEffects.FULL_STUN_IMMUNITY.get(),
                YAMATO_PROJECTILE_DODGE_STUN_IMMUNITY_TICKS,
                0,
                false,
                false,
                false));
    }

    /**
     * Only plays in a ServerLevel; the particles are centred 0.55 of m_20206_ above the mob.
     */
    private void spawnYamatoProjectileDodgeFeedback() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.m_8767_(ParticleTypes.f_276452_,
                this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.55D, this.m_20189_(),
                8, 0.18D, 0.35D, 0.18D, 0.22D);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12317_, SoundSource.HOSTILE, 0.75F, 1.45F);
    }

    /**
     * Needs no running behavior, chase or resume, and an attacker passing m_6084_ within 5.6 that
     * also passes m_142582_. The attacker becomes the target even when no step spot is found. The
     * 10-call cooldown is set, and the damage cancelled, only after a successful step.
     */
    private boolean tryYamatoPerfectDodge(DamageSource damageSource) {
        if (this.yamatoPerfectDodgeCooldown > 0 || this.getCurrentCEBehavior() != null
                || this.yamatoStepChaseActive || this.yamatoComboReengageActive) {
            return false;
        }
        if (!(damageSource.m_7639_() instanceof LivingEntity attacker) || !attacker.m_6084_()) {
            return false;
        }
        if (this.horizontalDistanceTo(attacker) > YAMATO_PERFECT_DODGE_TRIGGER_DISTANCE
                || !this.m_142582_(attacker)) {
            return false;
        }

        this.m_6710_(attacker);
        if (!this.performYamatoDefensiveStep(attacker, false)) {
            return false;
        }

        this.yamatoPerfectDodgeCooldown = YAMATO_PERFECT_DODGE_COOLDOWN_TICKS;
        return true;
    }

    /**
     * Every qualifying hit renews the window to 30 calls and adds to the count. Hits on calls 0,
     * 10 and 25 reach three and escape. Hits on calls 0 and 35 find the window expired, so the
     * count restarts at one. Below three hits, or during the 34-call escape cooldown, this returns
     * false and the damage goes through.
     */
    private boolean tryYamatoHitPressureEscape(DamageSource damageSource) {
        if (!(damageSource.m_7639_() instanceof LivingEntity attacker) || !attacker.m_6084_()) {
            return false;
        }
        if (this.horizontalDistanceTo(attacker) > YAMATO_HIT_PRESSURE_TRIGGER_DISTANCE
                || !this.m_142582_(attacker)) {
            return false;
        }

        if (this.yamatoHitPressureTicks <= 0) {
            this.yamatoHitPressureCount = 0;
        }
        this.yamatoHitPressureTicks = YAMATO_HIT_PRESSURE_WINDOW_TICKS;
        this.yamatoHitPressureCount++;

        if (this.yamatoHitPressureCount < YAMATO_HIT_PRESSURE_ESCAPE_HITS
                || this.yamatoHitPressureEscapeCooldown > 0
                || !this.canYamatoPressureEscape()) {
            return false;
        }

        // After a successful escape step, the mob gets 18 calls of stun immunity, f_19802_ of at
        // least 8, cleared pressure counters, the escape cooldown, and at least 8 calls before a
        // perfect dodge.
        this.m_6710_(attacker);
        if (!this.performYamatoDefensiveStep(attacker, true)) {
            return false;
        }

        this.m_7292_(new MobEffectInstance(CEMobEffects.FULL_STUN_IMMUNITY.get(),
                YAMATO_HIT_PRESSURE_STUN_IMMUNITY_TICKS,
                0,
                false,
                false,
                false));
        this.f_20916_ = 0;
        this.f_20917_ = 0;
        this.f_19802_ = Math.max(this.f_19802_, 8);
        this.yamatoHitPressureTicks = 0;
        this.yamatoHitPressureCount = 0;
        this.yamatoHitPressureEscapeCooldown = YAMATO_HIT_PRESSURE_ESCAPE_COOLDOWN_TICKS;
        this.yamatoPerfectDodgeCooldown = Math.max(this.yamatoPerfectDodgeCooldown, 8);
        return true;
    }

    private boolean canYamatoPressureEscape() {
        return this.m_6084_() && !this.m_21525_();
    }

    /**
     * Faces the target first, so the step direction starts from the current bearing. The first
     * direction with an accepted spot wins. A pressure escape also drops any chase or pending
     * resume and locks the range check for at least 4 calls, since the step moves the mob away
     * from the target.
     */
    private boolean performYamatoDefensiveStep(LivingEntity target, boolean pressureEscape) {
        this.faceYamatoTarget(target);
        int[] directions = this.chooseYamatoDefensiveDirections(pressureEscape);
        for (int direction : directions) {
            Vec3 stepPosition = this.findYamatoDefensiveStepPosition(target, direction, pressureEscape);
            if (stepPosition == null) {
                continue;
            }

            if (pressureEscape) {
                this.cancelYamatoStepChase();
                this.clearYamatoComboReengage();
                this.yamatoComboReengageLockTicks = Math.max(this.yamatoComboReengageLockTicks,
                        COMBO_REENGAGE_RESUME_LOCK_TICKS);
            }

            this.m_21573_().m_26573_();
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            this.playEpicFightAnimation(this.getYamatoDefensiveStepAnimation(direction));
            this.m_6021_(stepPosition.f_82479_, stepPosition.f_82480_, stepPosition.f_82481_);
            this.f_19812_ = true;
            return true;
        }
        return false;
    }

    /**
     * Pressure escapes always try back first, then the sides in random order. Plain defensive
     * steps try the sides first and back last.
     */
    private int[] chooseYamatoDefensiveDirections(boolean pressureEscape) {
        if (pressureEscape) {
            return this.f_19796_.m_188499_()
                    ? new int[] { YAMATO_DODGE_BACK, YAMATO_DODGE_LEFT, YAMATO_DODGE_RIGHT }
                    : new int[] { YAMATO_DODGE_BACK, YAMATO_DODGE_RIGHT, YAMATO_DODGE_LEFT };
        }

        return this.f_19796_.m_188499_()
                ? new int[] { YAMATO_DODGE_LEFT, YAMATO_DODGE_RIGHT, YAMATO_DODGE_BACK }
                : new int[] { YAMATO_DODGE_RIGHT, YAMATO_DODGE_LEFT, YAMATO_DODGE_BACK };
    }

    @Nullable
    private Vec3 findYamatoDefensiveStepPosition(LivingEntity target, int direction, boolean pressureEscape) {
        Vec3 stepDirection = this.getYamatoDefensiveStepDirection(target, direction, pressureEscape);
        if (stepDirection.m_82556_() < 1.0E-4D) {
            return null;
        }

        double distance = pressureEscape ? YAMATO_PRESSURE_ESCAPE_STEP_DISTANCE : YAMATO_DEFENSIVE_STEP_DISTANCE;
        Vec3 stepPosition = this.m_20182_().m_82549_(stepDirection.m_82541_().m_82490_(distance));
        return this.findSafeYamatoStepPosition(stepPosition.f_82479_, this.m_20186_(), stepPosition.f_82481_);
    }

    /**
     * Forward points toward the target; back is its negation. Pressure
     * escapes blend 0.35 of back into the sidestep so the step moves away as well.
     */
    private Vec3 getYamatoDefensiveStepDirection(LivingEntity target, int direction, boolean pressureEscape) {
        Vec3 toTarget = new Vec3(target.m_20185_() - this.m_20185_(), 0.0D, target.m_20189_() - this.m_20189_());
        if (toTarget.m_82556_() < 1.0E-4D) {
            double radians = Math.toRadians(this.m_146908_());
            toTarget = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
        }
        if (toTarget.m_82556_() < 1.0E-4D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }

        Vec3 forward = toTarget.m_82541_();
        if (direction == YAMATO_DODGE_BACK) {
            return forward.m_82490_(-1.0D);
        }

        Vec3 side = direction == YAMATO_DODGE_LEFT
                ? new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_)
                : new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_);
        // Example: a forward of (0, 0, 1) gives left (-1, 0, 0), and a pressure escape turns that
        // into (-1, 0, -0.35). findYamatoDefensiveStepPosition passes the result through m_82541_
        // before scaling it to 3.45.
        if (pressureEscape) {
            return side.m_82549_(forward.m_82490_(-YAMATO_PRESSURE_SIDE_BACK_BLEND));
        }
        return side;
    }

    /**
     * BACK maps to the back animation, LEFT to the left one, and every other code to the right
     * one.
     */
    private String getYamatoDefensiveStepAnimation(int direction) {
        if (direction == YAMATO_DODGE_BACK) {
            return YAMATO_STEP_BACK_ANIMATION;
        }
        return direction == YAMATO_DODGE_LEFT ? YAMATO_STEP_LEFT_ANIMATION : YAMATO_STEP_RIGHT_ANIMATION;
    }

    private boolean tryStartYamatoJudgementCutEnd(MobPatch<?> mobPatch, LivingEntity target) {
        this.faceYamatoTarget(target);
        BehaviorUtils.changeCurrentBehavior(mobPatch, YAMATO_JUDGEMENT_CUT_END_ROOT, YAMATO_JUDGEMENT_CUT_END_START, true);
        return this.isCurrentYamatoComboStart(YAMATO_JUDGEMENT_CUT_END_ROOT, YAMATO_JUDGEMENT_CUT_END_START);
    }

    /**
     * Each call either waits out the delay between hops in place while facing the target, or
     * re-locks the forward and moves. The chase finishes with a final step when the goal is within
     * 7.5, when the mob is already in the back arc within 4.75, or once five hops have been made.
     * Otherwise it makes one hop, flips side and waits 4 calls. Returning false lets m_8119_ fall
     * back to a random skill.
     */
    private boolean tickYamatoStepChase() {
        LivingEntity target = this.m_5448_();
        if (!this.yamatoStepChaseActive && !this.canStartYamatoStepChase(target)) {
            return false;
        }

        // Abandoning the chase, here or when no goal or hop spot is found, also sets the terrain
        // cooldown and drops any stored combo, so chases triggered by terrain pause for 45 calls.
        if (this.yamatoStepChaseActive && !this.canContinueYamatoStepChase(target)) {
            this.cancelYamatoStepChase();
            this.resetYamatoTerrainRecovery(YAMATO_TERRAIN_RECOVERY_COOLDOWN_TICKS);
            this.clearYamatoComboReengage();
            return false;
        }

        if (!this.yamatoStepChaseActive) {
            this.startYamatoStepChase(target);
        }

        if (this.yamatoStepChaseDelay > 0) {
            this.yamatoStepChaseDelay--;
            this.m_21573_().m_26573_();
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            this.faceYamatoTarget(target);
            return true;
        }

        // Re-locked before every hop, so the goal follows the target's current forward from one
        // hop to the next.
        this.refreshYamatoStepBackDirection(target);
        Vec3 backPosition = this.findYamatoStepBackPosition(target);
        if (backPosition == null) {
            this.cancelYamatoStepChase();
            this.resetYamatoTerrainRecovery(YAMATO_TERRAIN_RECOVERY_COOLDOWN_TICKS);
            this.clearYamatoComboReengage();
            return false;
        }
        // Example: with the goal 6.0 away, the chase ends at once with a single step; with the
        // goal 15.0 away, it hops up to 7.0 and continues.
        if (this.horizontalDistanceTo(backPosition) <= YAMATO_STEP_DIRECT_FINISH_DISTANCE
                || (this.isInYamatoStepBackArc(target) && this.horizontalDistanceTo(target) <= 4.75D)
                || this.yamatoStepChaseSteps >= YAMATO_STEP_MAX_STEPS - 1) {
            this.finishYamatoStepChase(target, backPosition);
            return true;
        }

        Vec3 intermediatePosition = this.findYamatoStepIntermediatePosition(target);
        if (intermediatePosition == null) {
            this.cancelYamatoStepChase();
            this.resetYamatoTerrainRecovery(YAMATO_TERRAIN_RECOVERY_COOLDOWN_TICKS);
            this.clearYamatoComboReengage();
            return false;
        }

        this.performYamatoStep(intermediatePosition);
        this.yamatoStepChaseSteps++;
        this.yamatoStepChaseSide = -this.yamatoStepChaseSide;
        this.yamatoStepChaseDelay = YAMATO_STEP_SEGMENT_DELAY_TICKS;
        return true;
    }

    /**
     * Needs a target passing m_6084_ and no running behavior, then either a distance above 4.5 or
     * 12 stuck calls.
     */
    private boolean canStartYamatoStepChase(@Nullable LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (this.getCurrentCEBehavior() != null) {
            return false;
        }

        return this.horizontalDistanceTo(target) > YAMATO_STEP_CHASE_TRIGGER_DISTANCE
                || this.yamatoTerrainRecoveryTicks >= YAMATO_TERRAIN_RECOVERY_TRIGGER_TICKS;
    }

    /**
     * Continuing does not check distance. The chase ends only if the target fails m_6084_, a
     * behavior starts, or the mob's target changes to another UUID.
     */
    private boolean canContinueYamatoStepChase(@Nullable LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (this.getCurrentCEBehavior() != null) {
            return false;
        }
        return this.yamatoStepChaseTargetId == null || this.yamatoStepChaseTargetId.equals(target.m_20148_());
    }

    /**
     * Also used by tryResumeYamatoComboReengage to restart a chase with a fresh hop count when the
     * target is out of reach again, while the re-engagement state stays active.
     */
    private void startYamatoStepChase(LivingEntity target) {
        this.yamatoStepChaseActive = true;
        this.yamatoStepChaseSteps = 0;
        this.yamatoStepChaseSide = this.f_19796_.m_188499_() ? 1 : -1;
        this.yamatoStepChaseDelay = 0;
        this.yamatoStepChaseTargetId = target.m_20148_();
        this.refreshYamatoStepBackDirection(target);
    }

    private void cancelYamatoStepChase() {
        this.yamatoStepChaseActive = false;
        this.yamatoStepChaseSteps = 0;
        this.yamatoStepChaseDelay = 0;
        this.yamatoStepChaseTargetId = null;
        this.yamatoStepLockedForwardX = 0.0D;
        this.yamatoStepLockedForwardZ = 1.0D;
    }

    /**
     * The final step, the terrain cooldown and the cancel all happen before the resume, so a
     * resume that finds the target out of reach can start a new chase from cleared state.
     */
    private void finishYamatoStepChase(LivingEntity target, @Nullable Vec3 backPosition) {
        if (backPosition != null) {
            this.performYamatoStep(backPosition);
        }
        this.resetYamatoTerrainRecovery(YAMATO_TERRAIN_RECOVERY_COOLDOWN_TICKS);
        this.cancelYamatoStepChase();
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        this.faceYamatoTarget(target);
        if (!this.tryResumeYamatoComboReengage(target)) {
            this.forceExecuteYamatoRandomSkill(target);
        }
    }

    /**
     * Returns false only when no resume is pending, which lets finishYamatoStepChase start a
     * random skill. Every other path returns true, even when the stored step is dropped because
     * the target is missing or changed, so nothing new starts in that call. Within reach, the
     * stored step runs with the 4-call range lock, and a random skill is tried only if running it
     * fails.
     */
    private boolean tryResumeYamatoComboReengage(@Nullable LivingEntity target) {
        if (!this.yamatoComboReengageActive || this.yamatoComboResumeBehavior == null) {
            return false;
        }
        if (target == null || !target.m_6084_()) {
            this.clearYamatoComboReengage();
            return true;
        }
        if (this.yamatoComboResumeTargetId != null && !this.yamatoComboResumeTargetId.equals(target.m_20148_())) {
            this.clearYamatoComboReengage();
            return true;
        }
        if (this.horizontalDistanceTo(target) > COMBO_REENGAGE_RESUME_DISTANCE) {
            this.startYamatoStepChase(target);
            return true;
        }

        MobPatch<?> mobPatch = this.getMobPatch();
        if (mobPatch == null) {
            this.clearYamatoComboReengage();
            return true;
        }

        CECombatBehaviors.Behavior<?> resumeBehavior = this.yamatoComboResumeBehavior;
        this.clearYamatoComboReengage();
        this.yamatoComboReengageLockTicks = COMBO_REENGAGE_RESUME_LOCK_TICKS;
        this.faceYamatoTarget(target);
        if (!this.executeStoredYamatoComboBehavior(mobPatch, resumeBehavior)) {
            this.forceExecuteYamatoRandomSkill(target);
        }
        return true;
    }

    /**
     * The field is set before execute so the holder reports the resumed step as current. Any
     * ReflectiveOperationException or ClassCastException returns false without running the step,
     * and restoreYamatoBehaviorIfInterrupted uses the same path.
     */
    private boolean executeStoredYamatoComboBehavior(MobPatch<?> mobPatch, CECombatBehaviors.Behavior<?> behavior) {
        CECombatBehaviors combatBehaviors = BehaviorUtils.getCECombatBehaviors(this);
        if (combatBehaviors == null || behavior == null) {
            return false;
        }

        // The active behavior field is private, so it is set reflectively to resume mid-combo.
        try {
            Field currentBehaviorField = CECombatBehaviors.class.getDeclaredField("currentBehavior");
            currentBehaviorField.setAccessible(true);
            currentBehaviorField.set(combatBehaviors, behavior);
            behavior.execute(mobPatch);
            return true;
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return false;
        }
    }

    /**
     * Also clears the out-of-range count, so after a clear a new interrupt needs two fresh
     * out-of-reach calls.
     */
    private void clearYamatoComboReengage() {
        this.yamatoComboReengageActive = false;
        this.yamatoComboResumeBehavior = null;
        this.yamatoComboResumeTargetId = null;
        this.yamatoComboOutOfRangeTicks = 0;
    }

    /**
     * Chase hops pick the animation from yamatoStepChaseSide, right when positive and left
     * otherwise; the mob is then moved with m_6021_ and f_19812_ is set.
     */
    private void performYamatoStep(Vec3 stepPosition) {
        this.m_21573_().m_26573_();
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        this.playEpicFightAnimation(this.yamatoStepChaseSide > 0
                ? YAMATO_STEP_RIGHT_ANIMATION
                : YAMATO_STEP_LEFT_ANIMATION);
        this.m_6021_(stepPosition.f_82479_, stepPosition.f_82480_, stepPosition.f_82481_);
        this.f_19812_ = true;
    }

    /**
     * The yaw is atan2 of the negated m_20185_ difference and the m_20189_ difference, in degrees.
     * A target offset only by a positive m_20189_ difference gives 0, and one offset only by a
     * positive m_20185_ difference gives -90. The same yaw is written to every rotation field, so
     * none of them lags behind the others.
     */
    private void faceYamatoTarget(@Nullable LivingEntity target) {
        if (target == null) {
            return;
        }

        float yaw = (float)(Math.atan2(-(target.m_20185_() - this.m_20185_()),
                target.m_20189_() - this.m_20189_()) * (180.0D / Math.PI));
        this.m_146922_(yaw);
        this.f_19859_ = yaw;
        this.f_20883_ = yaw;
        this.f_20884_ = yaw;
        this.m_5616_(yaw);
        this.f_20885_ = yaw;
        this.f_20886_ = yaw;
        this.m_21563_().m_24960_(target, 30.0F, 30.0F);
    }

    private void refreshYamatoStepBackDirection(LivingEntity target) {
        Vec3 forward = this.getYamatoStepTargetForward(target);
        this.yamatoStepLockedForwardX = forward.f_82479_;
        this.yamatoStepLockedForwardZ = forward.f_82481_;
    }

    /**
     * Flattens the target's m_20154_. If that is too short, it builds (-sin, 0, cos) from
     * m_146908_ converted to radians, so a yaw of 90 gives (-1, 0, 0).
     */
    private Vec3 getYamatoStepTargetForward(LivingEntity target) {
        Vec3 targetLook = target.m_20154_();
        Vec3 flatLook = new Vec3(targetLook.f_82479_, 0.0D, targetLook.f_82481_);
        if (flatLook.m_82556_() < 1.0E-4D) {
            float yawRad = target.m_146908_() * ((float)Math.PI / 180.0F);
            flatLook = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        }
        if (flatLook.m_82556_() < 1.0E-4D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return flatLook.m_82541_();
    }

    /**
     * Falls back to the target's current forward only when the stored components are near zero.
     */
    private Vec3 getYamatoStepLockedForward(LivingEntity target) {
        Vec3 locked = new Vec3(this.yamatoStepLockedForwardX, 0.0D, this.yamatoStepLockedForwardZ);
        if (locked.m_82556_() < 1.0E-4D) {
            return this.getYamatoStepTargetForward(target);
        }
        return locked.m_82541_();
    }

    /**
     * A mob at exactly the target's m_20185_ and m_20189_ counts as inside the arc.
     */
    private boolean isInYamatoStepBackArc(LivingEntity target) {
        Vec3 awayFromTarget = new Vec3(this.m_20185_() - target.m_20185_(), 0.0D,
                this.m_20189_() - target.m_20189_());
        if (awayFromTarget.m_82556_() < 1.0E-4D) {
            return true;
        }
        return awayFromTarget.m_82541_().m_82526_(this.getYamatoStepLockedForward(target))
                <= YAMATO_STEP_BACK_ARC_DOT;
    }

    /**
     * The goal is taken at the target's m_20186_ and snapped by findSafeYamatoStepPosition. A null
     * result means no accepted spot exists near the goal, which ends the chase.
     */
    @Nullable
    private Vec3 findYamatoStepBackPosition(LivingEntity target) {
        Vec3 forward = this.getYamatoStepLockedForward(target);
        Vec3 position = target.m_20182_().m_82546_(forward.m_82490_(YAMATO_STEP_BACK_DISTANCE));
        return this.findSafeYamatoStepPosition(position.f_82479_, target.m_20186_(), position.f_82481_);
    }

    /**
     * A hop heads straight toward the goal for at most 7.0 and is snapped at the target's
     * m_20186_. Only if no spot within the 2.25 search ring is accepted is a sideways shift on the
     * current side tried. A goal under 0.1 away is returned as is.
     */
    @Nullable
    private Vec3 findYamatoStepIntermediatePosition(LivingEntity target) {
        Vec3 backPosition = this.findYamatoStepBackPosition(target);
        if (backPosition == null) {
            return null;
        }

        Vec3 toBack = new Vec3(backPosition.f_82479_ - this.m_20185_(), 0.0D,
                backPosition.f_82481_ - this.m_20189_());
        double distanceToBack = toBack.m_82553_();
        if (distanceToBack < 0.1D) {
            return backPosition;
        }

        Vec3 forward = toBack.m_82541_();
        double advance = Math.min(distanceToBack, YAMATO_STEP_ADVANCE_DISTANCE);
        Vec3 basePosition = this.m_20182_().m_82549_(forward.m_82490_(advance));
        Vec3 safePosition = this.findSafeYamatoStepPosition(basePosition.f_82479_, target.m_20186_(), basePosition.f_82481_);
        if (safePosition != null) {
            return safePosition;
        }

        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double sideOffset = this.getYamatoStepSideOffset(distanceToBack);
        Vec3 sidePosition = basePosition.m_82549_(side.m_82490_(this.yamatoStepChaseSide * sideOffset));
        return this.findSafeYamatoStepPosition(sidePosition.f_82479_, target.m_20186_(), sidePosition.f_82481_);
    }

    /**
     * The side shift shrinks as the chase progresses and as the goal nears. With 2 hops done and
     * the goal 3.0 away: stage 2/5 = 0.4, side bias 1 - 0.3 = 0.7, distance bias 3.0/4.5 ≈ 0.67,
     * so the shift is 3.5 × 0.67 ≈ 2.33. With no hops and the goal 9.0 away, both biases are 1 and
     * the shift is 3.5.
     */
    private double getYamatoStepSideOffset(double distanceToBack) {
        double stageRatio = Math.min(1.0D, this.yamatoStepChaseSteps / Math.max(1.0D, YAMATO_STEP_MAX_STEPS - 1.0D));
        double sideBias = 1.0D - (stageRatio * 0.75D);
        double distanceBias = Math.min(1.0D, Math.max(0.2D, distanceToBack / YAMATO_STEP_CHASE_TRIGGER_DISTANCE));
        return YAMATO_STEP_SIDE_OFFSET * Math.min(sideBias, distanceBias);
    }

    /**
     * Tries the exact column, then rings of radius 0.75, 1.5 and 2.25 at eight angles 45 degrees
     * apart, starting at angle 0. The first accepted column of these 25 wins, so nearer rings take
     * precedence.
     */
    @Nullable
    private Vec3 findSafeYamatoStepPosition(double x, double y, double z) {
        Vec3 direct = this.findSafeYamatoStepPositionAt(x, y, z);
        if (direct != null) {
            return direct;
        }

        double[] offsets = new double[] { 0.75D, 1.5D, 2.25D };
        for (double offset : offsets) {
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2.0D * i / 8.0D;
                Vec3 candidate = this.findSafeYamatoStepPositionAt(
                        x + Math.cos(angle) * offset,
                        y,
                        z + Math.sin(angle) * offset);
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Scans six levels downward, starting two above floor(y): for y = 64.7 that is 66 down to 61.
     * The returned point keeps x and z and takes the integer level found.
     */
    @Nullable
    private Vec3 findSafeYamatoStepPositionAt(double x, double y, double z) {
        int startY = (int)Math.floor(y) + 2;
        for (int i = 0; i < 6; i++) {
            BlockPos below = BlockPos.m_274561_(x, startY - i, z);
            if (isSafeYamatoStepBlock(x, below.m_123342_(), z)) {
                return new Vec3(x, below.m_123342_(), z);
            }
        }
        return null;
    }

    /**
     * The ground cell must pass m_280296_ and the body and head cells must fail it. The mob's own
     * box, shifted to the candidate, must then pass m_45756_, so the check fits this mob's size
     * rather than a fixed one.
     */
    private boolean isSafeYamatoStepBlock(double x, double y, double z) {
        BlockPos body = BlockPos.m_274561_(x, y, z);
        BlockPos ground = body.m_7495_();
        BlockPos head = body.m_7494_();

        if (!this.m_9236_().m_8055_(ground).m_280296_()) {
            return false;
        }
        if (this.m_9236_().m_8055_(body).m_280296_()
                || this.m_9236_().m_8055_(head).m_280296_()) {
            return false;
        }

        AABB candidateBox = this.m_20191_()
                .m_82386_(x - this.m_20185_(), y - this.m_20186_(), z - this.m_20189_());
        return this.m_9236_().m_45756_(this, candidateBox);
    }

    /**
     * Uses only the m_20185_ and m_20189_ differences, so m_20186_ never affects reach checks that
     * go through this method.
     */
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
     * Returns false with no effect when the mob has no patch or the key does not resolve. Callers
     * ignore the result, so a missing animation never blocks a step.
     */
    private boolean playEpicFightAnimation(String animationKey) {
        LivingEntityPatch<?> patch = this.getLivingPatch();
        if (patch == null) {
            return false;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        AssetAccessor animation = AnimationManager.byKey(animationKey);
        if (animation == null || animation.isEmpty()) {
            return false;
        }

        patch.playAnimationSynchronized(animation, 0.0F);
        return true;
    }
}
