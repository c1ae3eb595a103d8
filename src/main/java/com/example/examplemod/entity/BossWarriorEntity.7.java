package com.example.examplemod.entity;

import com.example.examplemod.init.ModEffects;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class BossWarriorEntity extends Monster {
    private static final Logger LOGGER = LoggerFactory.getLogger(BossWarriorEntity.class);
    private record MeenAreaStunTrigger(String animation, float eventAnimationTime, double radius,
                                       List<String> permittedAnimations) {
    }

    private static final class ActiveMeenAreaStun {
        private final MeenAreaStunTrigger trigger;
        private final BossAreaStunTimeline timeline = new BossAreaStunTimeline();

        private ActiveMeenAreaStun(MeenAreaStunTrigger trigger) {
            this.trigger = trigger;
            this.timeline.arm();
        }
    }

    private final List<ActiveMeenAreaStun> activeMeenAreaStuns = new ArrayList<>();

    /**
     * 技能中断后待恢复的行为与目标。
     */
    @Nullable
    private CECombatBehaviors.Behavior<?> skillResumeBehavior;
    @Nullable
    private UUID skillResumeTargetId;

    /**
     * Runs only on the server side and returns early when nothing is armed. Each entry leaves the
     * list either once its stun fires, so it fires at most once, or once its timeline disarms
     * itself.
     */
    private void tickMeenAreaStuns() {
        if (this.m_9236_().f_46443_ || this.activeMeenAreaStuns.isEmpty()) {
            return;
        }

        Iterator<ActiveMeenAreaStun> iterator = this.activeMeenAreaStuns.iterator();
        while (iterator.hasNext()) {
            ActiveMeenAreaStun stun = iterator.next();
            if (this.shouldTriggerMeenAreaStun(stun)) {
                this.applyMeenAreaStun(stun.trigger);
                iterator.remove();
                continue;
            }

            if (!stun.timeline.isArmed()) {
                iterator.remove();
            }
        }
    }

    private void applyMeenAreaStun(MeenAreaStunTrigger trigger) {
        // The bounding box is grown by the radius on every axis, so the area is a box and not a
        // sphere. A radius of 3 also reaches 3 blocks above and below the entity.
        AABB area = this.m_20191_().m_82400_(trigger.radius());
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, area,
                candidate -> candidate != this && candidate.m_6084_());
        for (LivingEntity target : targets) {
            // The effect lasts 60 ticks, about 3 seconds at 20 ticks per second, at amplifier 0.
            // The three false flags suppress its ambient, particle and icon display.
            target.m_7292_(new MobEffectInstance(ModEffects.SOUL_MURASAMA_HOLD.get(), 60, 0, false, false, false));
        }
    }

    private boolean shouldTriggerMeenAreaStun(ActiveMeenAreaStun stun) {
        MeenAreaStunTrigger trigger = stun.trigger;
        LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(this, LivingEntityPatch.class);
        if (entityPatch == null || entityPatch.getAnimator() == null) {
            // When the entity has no animation state yet, the timeline is still ticked with every
            // flag false and zero times. This lets it disarm the stun instead of leaving the entry
            // waiting forever.
            return stun.timeline.tick(false, false, false, 0.0F, 0.0F, trigger.eventAnimationTime());
        }

        AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null || animationPlayer.getAnimation() == null) {
            return stun.timeline.tick(false, false, false, 0.0F, 0.0F, trigger.eventAnimationTime());
        }

        var realAnimation = animationPlayer.getRealAnimation();
        // Every link in the animation chain can be null. Any missing link counts as "not playing",
        // so the stun follows the same path as when no animator exists.
        if (realAnimation == null || realAnimation.get() == null || realAnimation.get().getRegistryName() == null) {
            return stun.timeline.tick(false, false, false, 0.0F, 0.0F, trigger.eventAnimationTime());
        }

        String currentAnimationId = realAnimation.get().getRegistryName().toString();
        boolean configuredAnimationStillActive = trigger.animation().equals(currentAnimationId);
        // Matching the configured id is not enough for the strict flag. A link animation that
        // blends into the configured one shares its id, so it is excluded here.
        boolean configuredAnimationReallyActive = configuredAnimationStillActive
                && !animationPlayer.getAnimation().get().isLinkAnimation();
        // Animations listed as permitted can keep a stun armed without being the configured
        // animation. The timeline decides how each flag is weighed.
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
     * Runs a stored behavior by putting it into the combat-behavior holder through reflection. It
     * keeps the swap only if the behavior is still current afterwards and a blocking attack
     * animation is really playing; in every other case it puts the previous value back and returns
     * false.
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
            // Setting the cache tick to -1 forces the next lookup to read the live animation name.
            // Otherwise a name cached earlier in this tick could wrongly pass the check below.
            this.animCacheTick = -1;
            String animationName = this.getCurrentAnimationName();
            if (resumedBehavior != behavior || !this.isBlockingEpicFightAnimationName(animationName)) {
                boolean rollbackSafe = true;
                try {
                    currentBehaviorField.set(combatBehaviors, previousBehavior);
                    // The rollback counts as successful only if reading the field back returns the
                    // same object. An identity check is used because that is the only way to be
                    // sure the restore took effect.
                    rollbackSafe = currentBehaviorField.get(combatBehaviors) == previousBehavior;
                } catch (Exception rollbackError) {
                    rollbackSafe = false;
                    LOGGER.error("[BossWarrior] Failed to restore CE behavior after resume verification failure", rollbackError);
                }
                // When there was no previous behavior, no behavior owns the animation that was
                // just started. It is stopped here so it does not keep playing without one.
                if (rollbackSafe && previousBehavior == null) {
                    this.stopCurrentActionAnimation();
                }
                LOGGER.warn("[BossWarrior] Resumed CE behavior did not enter a verified attack animation (anim='{}', currentMatches={}, rollbackSafe={})",
                        animationName, resumedBehavior == behavior, rollbackSafe);
                return false;
            }

            // On success the animation cache is filled with the name already read. The combo and
            // idle-skill state is updated as if the boss had chained into this attack normally.
            this.cachedAnimationName = animationName;
            this.animCacheTick = this.f_19797_;
            this.wasInCombo = true;
            this.comboJustFinished = false;
            this.idleSkillTimer = 0;
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            boolean rollbackSafe = true;
            // A rollback is attempted only when the swap actually happened. If reading the
            // original value failed, the holder was never changed.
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

    private enum ScytheGrabState {
        NONE,
        PRE,
        SECOND_PHASE,
        ENDING
    }

    private static Field currentBehaviorField;

    // 字段
    private boolean domainActive = false;
    private boolean feignDeathActive = false;
    private ScytheGrabState scytheGrabState = ScytheGrabState.NONE;
    private int idleSkillTimer = 0;
    private boolean wasInCombo = false;
    private boolean comboJustFinished = false;
    private int yamatoPerfectDodgeCooldown = 0;
    private int yamatoHitPressureTicks = 0;
    private int yamatoHitPressureCount = 0;
    private int yamatoHitPressureEscapeCooldown = 0;
    private boolean yamatoStepChaseActive = false;
    private int yamatoStepChaseSteps = 0;
    private int yamatoStepChaseSide = 1;
    private int yamatoStepChaseDelay = 0;
    private UUID yamatoStepChaseTargetId = null;
    private double yamatoStepLockedForwardX = 0.0;
    private double yamatoStepLockedForwardZ = 1.0;
    private int skillOutOfRangeTicks = 0;
    private int skillResumeDelayTicks = 0;
    private boolean skillReengageActive = false;

    // 动画缓存
    private String cachedAnimationName = "";
    private int animCacheTick = -1;

    /**
     * 清理技能接管状态。
     */
    private void clearSkillReengage() {
        this.skillReengageActive = false;
        this.skillResumeBehavior = null;
        this.skillResumeTargetId = null;
        this.skillOutOfRangeTicks = 0;
        this.skillResumeDelayTicks = 0;
    }

    private boolean tickYamatoStepChase() {
        if (this.m_9236_().f_46443_) {
            return false;
        }

        LivingEntity target = this.m_5448_();
        // This is the re-engage path after an interrupted skill. It is dropped as soon as the
        // target dies, is replaced, or no longer matches the stored target UUID.
        if (this.skillReengageActive && !this.yamatoStepChaseActive) {
            if (target == null || !target.m_6084_() || (this.skillResumeTargetId != null && !this.skillResumeTargetId.equals(target.m_20148_()))) {
                this.clearSkillReengage();
                return false;
            }

            if (this.skillResumeDelayTicks > 0) {
                --this.skillResumeDelayTicks;
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                this.faceYamatoStepTarget(target);
                // The return happens only while the delay is still above zero. On the tick it
                // reaches zero, the code falls through to the range check in that same tick.
                if (this.skillResumeDelayTicks > 0) {
                    return true;
                }
            }

            // The resume range of 4.75 is wider than the start threshold of 4.0. A target standing
            // between the two resumes the skill at once instead of starting another chase.
            if (this.horizontalDistanceTo(target) <= 4.75) {
                // 进入距离后立即接回原技能。
                this.resumeInterruptedSkill(target);
                return true;
            }

            this.startYamatoStepChase(target);
        }
        if (!this.yamatoStepChaseActive && !this.canStartYamatoStepChase(target)) {
            return false;
        }
        if (this.yamatoStepChaseActive && !this.canContinueYamatoStepChase(target)) {
            this.cancelYamatoStepChase();
            this.clearSkillReengage();
            return false;
        }

        if (!this.yamatoStepChaseActive) {
            this.startYamatoStepChase(target);
        }

        if (this.yamatoStepChaseDelay > 0) {
            --this.yamatoStepChaseDelay;
            this.m_21573_().m_26573_();
            this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
            this.faceYamatoStepTarget(target);
            return true;
        }

        this.refreshYamatoStepBackDirection(target);
        Vec3 backPos = this.findYamatoStepBackPosition(target);
        if (backPos == null) {
            this.cancelYamatoStepChase();
            this.clearSkillReengage();
            return false;
        }

        boolean nearTargetBack = this.horizontalDistanceTo(backPos) <= 7.5;
        boolean nearTarget = this.isInYamatoStepBackArc(target) && this.horizontalDistanceTo(target) <= 4.25;
        // The chase ends after at most 5 steps even if the boss never got close, so it cannot step
        // around forever.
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

        this.performYamatoStep(stepPos);
        ++this.yamatoStepChaseSteps;
        // The sidestep direction alternates each step, which makes the chase zigzag. It also
        // decides which dodge animation plays next.
        this.yamatoStepChaseSide = -this.yamatoStepChaseSide;
        // 停步动画播放期间暂停追击。
        this.yamatoStepChaseDelay = 4;
        return true;
    }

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
        return this.horizontalDistanceTo(target) > 4.0;
    }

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
        // The first side is random, with 1 meaning right and -1 meaning left.
        this.yamatoStepChaseSide = this.f_19796_.m_188499_() ? 1 : -1;
        this.yamatoStepChaseDelay = 0;
        this.yamatoStepChaseTargetId = target.m_20148_();
        this.refreshYamatoStepBackDirection(target);
        // 重置空闲技能计时。
        this.idleSkillTimer = 0;
    }

    private void cancelYamatoStepChase() {
        this.yamatoStepChaseActive = false;
        this.yamatoStepChaseSteps = 0;
        this.yamatoStepChaseDelay = 0;
        this.yamatoStepChaseTargetId = null;
        this.yamatoStepLockedForwardX = 0.0;
        // The locked forward vector is reset to (0, 1), the same default the field starts with.
        this.yamatoStepLockedForwardZ = 1.0;
    }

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
            this.skillResumeDelayTicks = 4;
            return;
        }
        this.forceExecuteYamatoStepFinisher(target);
    }

    private void performYamatoStep(Vec3 targetPos) {
        this.m_21573_().m_26573_();
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.playEpicFightAnimation(this.yamatoStepChaseSide > 0
                ? "efn:biped/dodge/dmcyamato_dodge_r"
                : "efn:biped/dodge/dmcyamato_dodge_l");
        this.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        this.f_19812_ = true;
    }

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

    private void refreshYamatoStepBackDirection(LivingEntity target) {
        Vec3 forward = this.getYamatoStepTargetForward(target);
        this.yamatoStepLockedForwardX = forward.f_82479_;
        this.yamatoStepLockedForwardZ = forward.f_82481_;
    }

    private Vec3 getYamatoStepTargetForward(LivingEntity target) {
        Vec3 look = target.m_20154_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When the target looks almost straight up or down, its horizontal look vector is close to
        // zero. The yaw is used instead, and +Z is the last fallback.
        if (horizontal.m_82556_() < 1.0E-4) {
            float yawRadians = target.m_146908_() * ((float) Math.PI / 180F);
            horizontal = new Vec3(-Math.sin(yawRadians), 0.0, Math.cos(yawRadians));
        }
        if (horizontal.m_82556_() < 1.0E-4) {
            return new Vec3(0.0, 0.0, 1.0);
        }
        return horizontal.m_82541_();
    }

    private Vec3 getYamatoStepLockedForward(LivingEntity target) {
        Vec3 locked = new Vec3(this.yamatoStepLockedForwardX, 0.0, this.yamatoStepLockedForwardZ);
        if (locked.m_82556_() < 1.0E-4) {
            return this.getYamatoStepTargetForward(target);
        }
        return locked.m_82541_();
    }

    private boolean isInYamatoStepBackArc(LivingEntity target) {
        Vec3 selfHorizontal = new Vec3(this.m_20185_() - target.m_20185_(), 0.0, this.m_20189_() - target.m_20189_());
        if (selfHorizontal.m_82556_() < 1.0E-4) {
            return true;
        }
        Vec3 toSelf = selfHorizontal.m_82541_();
        Vec3 targetForward = this.getYamatoStepLockedForward(target);
        // A dot product of -0.55 or less means the boss is within about 57 degrees of directly
        // behind the target's locked facing. Standing exactly on the target counts as being
        // behind.
        return toSelf.m_82526_(targetForward) <= -0.55;
    }

    private Vec3 findYamatoStepBackPosition(LivingEntity target) {
        Vec3 forward = this.getYamatoStepLockedForward(target);
        // The back point is 2 blocks behind the target along the locked facing, taken at the
        // target's own height.
        Vec3 behind = target.m_20182_().m_82546_(forward.m_82490_(2.0));
        return this.findSafeYamatoStepPosition(behind.f_82479_, target.m_20186_(), behind.f_82481_);
    }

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
        // A single step covers at most 7 blocks. For a back point 10 blocks away, the step lands 7
        // blocks along the direct line.
        double stepDistance = Math.min(distance, 7.0);
        Vec3 basePos = this.m_20182_().m_82549_(direction.m_82490_(stepDistance));

        Vec3 baseSafe = this.findSafeYamatoStepPosition(basePos.f_82479_, target.m_20186_(), basePos.f_82481_);
        if (baseSafe != null) {
            return baseSafe;
        }

        // The sideways fallback is tried only when the point on the direct line has no safe spot.
        double sideOffset = this.getYamatoStepSideOffset(distance);
        Vec3 side = new Vec3(-direction.f_82481_, 0.0, direction.f_82479_);
        Vec3 sidePos = basePos.m_82549_(side.m_82490_(this.yamatoStepChaseSide * sideOffset));
        return this.findSafeYamatoStepPosition(sidePos.f_82479_, target.m_20186_(), sidePos.f_82481_);
    }

    private double getYamatoStepSideOffset(double distance) {
        // The decay works out to a constant 5. The side offset shrinks over the first 5 steps and
        // then stays flat.
        double decay = Math.max(1.0, 5.0);
        double progress = Math.min(1.0, this.yamatoStepChaseSteps / decay);
        double strength = 1.0 - progress * 0.75;
        // Examples: at step 0 with distance 8, the offset is 3.5 × min(1, 1) = 3.5. At step 5 the
        // strength is 0.25, giving 0.875. At distance 0.4 the distance factor is clamped to 0.2,
        // giving 0.7.
        return 3.5 * Math.min(strength, Math.min(1.0, Math.max(0.2, distance / 4.0)));
    }

    private Vec3 findSafeYamatoStepPosition(double x, double y, double z) {
        Vec3 direct = this.findSafeYamatoStepPositionAt(x, y, z);
        if (direct != null) {
            return direct;
        }
        // The exact point is tried first, then 3 rings of 8 samples, 24 candidates in all. The
        // first safe one wins, and each ring starts from the +X side.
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

    private Vec3 findSafeYamatoStepPositionAt(double x, double y, double z) {
        // Scans 6 feet heights, starting 2 above the floored Y and going down. For y = 64.3 that
        // means heights 66 down to 61, so the boss can step up or drop a little.
        int startY = (int) Math.floor(y) + 2;
        for (int i = 0; i < 6; ++i) {
            BlockPos feet = BlockPos.m_274561_(x, startY - i, z);
            if (this.isSafeYamatoStepBlock(x, feet.m_123342_(), z)) {
                return new Vec3(x, feet.m_123342_(), z);
            }
        }
        return null;
    }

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
        // The box check moves the boss's current bounding box to the candidate point. This catches
        // entities and collisions that the three block checks would miss.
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
            // The pressure count resets only after the pressure window has fully run out.
            this.yamatoHitPressureCount = 0;
        }
    }

    /**
     * 完美闪避：伤害到达时检定。距离 ≤4.85格。
     * CD = 22 ticks。
     * 返回 true 表示闪避成功，需取消该次伤害。
     */
    private boolean tryYamatoPerfectDodge(DamageSource source) {
        if (!this.canYamatoDefensiveDodge() || this.yamatoPerfectDodgeCooldown > 0) {
            return false;
        }
        if (!(source.m_7639_() instanceof LivingEntity attacker) || !attacker.m_6084_()) {
            return false;
        }
        // 距离 ≤ 4.85 格
        if (this.horizontalDistanceTo(attacker) > 4.85) {
            return false;
        }
        if (!this.m_142582_(attacker)) {
            return false;
        }
        // The attacker becomes the target before the dodge step runs, so the step is aimed at it.
        this.m_6710_(attacker);
        if (!this.performYamatoDefensiveStep(attacker, false)) {
            return false;
        }
        // The cooldown starts only after a dodge succeeds. A failed step can be retried on the
        // next hit.
        this.yamatoPerfectDodgeCooldown = 22;
        return true;
    }

}
