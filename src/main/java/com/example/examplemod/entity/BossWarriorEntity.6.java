package com.example.examplemod.entity;
import java.util.List;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class BossWarriorEntity extends Monster {
    private static final Logger LOGGER = LoggerFactory.getLogger(BossWarriorEntity.class);
    private int bossExecutionLockTicks = 0;
    private boolean domainActive = false;
    private boolean feignDeathActive = false;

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

    private enum ScytheGrabState { NONE, PRE, SECOND_PHASE, ENDING }
    private ScytheGrabState scytheGrabState = ScytheGrabState.NONE;
    private java.util.UUID scytheGrabTargetId = null;
    private float scytheGrabLockYRot = 0f;
    private int scytheGrabIdleTicks = 0;
    private int idleSkillTimer = 0;
    private boolean targetLossCombatStateCleared = true;
    private BossTargetGoal bossTargetGoal;
    private boolean yamatoStepChaseActive = false;
    private int skillOutOfRangeTicks = 0;
    private int skillReengageLockTicks = 0;
    private int skillResumeDelayTicks = 0;
    private boolean skillReengageActive = false;
    @Nullable private CECombatBehaviors.Behavior<?> skillResumeBehavior;
    @Nullable private java.util.UUID skillResumeTargetId;
    private static Object ceFullStunImmunityEffect;
    private int antitheusBlackholeWarmupTicks = 0;
    private int antitheusBlackholeTicks = 0;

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
        if (this.m_9236_().f_46443_) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        String animName = this.getCachedAnimationName();

        // ── Step 1: Detect scythe grab phase from animation name.
        // Covers the full family: pre / grab, drain, behead.
        String phase = "";
        // The drain and behead names are checked before pre. The base "grab" case rejects any name
        // containing "grab_", so a suffixed animation never counts as the base grab.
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
            // An empty phase never overwrites currentScythePhase. After a gap with no grab
            // animation, returning to the same phase keeps scythePhaseApplied set, so that phase's
            // hit does not land a second time.
            currentScythePhase = phase;
            scythePhaseApplied = false;
            scythePhaseTickCounter = 0;        }

        // ── Step 2: PRE phase → lock target.
        if ((phase.equals("pre") || phase.equals("grab")) && scytheGrabState == ScytheGrabState.NONE) {
            // Enforce cooldown between scythe grabs.
            if (scytheComboCooldown > 0) {
                // This return ends the whole tick. While the cooldown is positive, a fresh grab
                // also skips the teleport and the phase damage further down.
                return;
            }

            LivingEntity target = this.m_5448_();
            if (target == null || !target.m_6084_()) return;

            // The state leaves NONE only here. The target id captured now is the one held and
            // damaged for the rest of the grab, even if the current target changes later.
            scytheGrabState = ScytheGrabState.PRE;
            scytheGrabTargetId = target.m_20148_();
            scytheGrabIdleTicks = 0;

            // Save current boss facing direction.
            scytheGrabLockYRot = this.m_146908_();
        }

        // ── Step 3: Enter second phase once animation advances.
        // Detect drain or behead animation to switch grabbing phase handling.
        if ((phase.equals("drain") || phase.equals("behead")) && scytheGrabState != ScytheGrabState.NONE) {
            // Promotion needs a state other than NONE. A drain or behead animation seen without a
            // preceding pre or grab starts no hold.
            scytheGrabState = ScytheGrabState.SECOND_PHASE;
            scytheGrabIdleTicks = 0;
        }

        // Enter ending state when grab animation finishes.
        if (phase.isEmpty() && scytheGrabState == ScytheGrabState.SECOND_PHASE) {
            // ENDING is reached only from SECOND_PHASE. A grab stuck in PRE with an empty phase
            // stays PRE until the idle timeout resets it.
            scytheGrabState = ScytheGrabState.ENDING;
            scytheGrabIdleTicks = 0;
        }

        // ── Step 4: Hold the grabbed target in place while a grab is active.
        if (scytheGrabState != ScytheGrabState.NONE && scytheGrabTargetId != null) {
            LivingEntity target = null;

            // Resolve target before phase-specific logic.
            Entity targetEntity = ((ServerLevel) this.m_9236_()).m_8791_(scytheGrabTargetId);
            if (targetEntity instanceof LivingEntity living) {
                target = living;
            }
            // Resetting and returning here skips the teleport and the damage for this tick as
            // well.
            if (target == null || !target.m_6084_()) {
                // Target died, despawned, or is invalid.
                resetScytheGrabState();
                return;
            }

            // ── Lock facing direction every tick.
            this.m_146922_(scytheGrabLockYRot);
            this.f_19859_ = scytheGrabLockYRot;
            this.m_146926_(0f);
            this.f_19860_ = 0f;
            this.f_20883_ = scytheGrabLockYRot;
            this.f_20884_ = scytheGrabLockYRot;

            // This converts degrees to radians. For example, a yaw of 90 gives about 1.571.
            float yawRad = scytheGrabLockYRot * ((float) Math.PI / 180f);

            // ── Place target 1.5 blocks in front of the boss and stop its motion.
            double behindX = this.m_20185_() - Math.sin(yawRad) * 1.5;
            double behindZ = this.m_20189_() + Math.cos(yawRad) * 1.5;

            // Players also get a connection teleport so the client follows.
            if (target instanceof net.minecraft.server.level.ServerPlayer sp) {
                sp.m_6021_(behindX, this.m_20186_(), behindZ);
                // The connection call uses the same coordinates as the position set above. Its yaw
                // of lock + 180 turns the player's view back toward the boss.
                sp.f_8906_.m_9774_(behindX, this.m_20186_(), behindZ,
                        scytheGrabLockYRot + 180f, 0f);
                sp.m_20334_(0, 0, 0);
                sp.f_19864_ = true;
            } else {
                // For mobs, set position and motion directly.
                target.m_6021_(behindX, this.m_20186_(), behindZ);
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
                    // The 10.0 hold is reapplied every tick the grab is active. It lapses only
                    // after the state returns to NONE.
                    targetPatch.applyStun(yesman.epicfight.world.damagesource.StunType.HOLD, 10.0f);
                }
            } catch (Exception e) {
                LOGGER.debug("Failed to apply scythe grab hold stun.", e);
            }

            // Short stun immunity for the boss while grabbing.
            if (ceFullStunImmunityEffect instanceof net.minecraft.world.effect.MobEffect ceFullStunImmunityEffectMob) {
                // The 10-tick effect is renewed each held tick. It is skipped when the static
                // field does not hold a MobEffect.
                this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(ceFullStunImmunityEffectMob, 10, 0, false, false, false));
            }
        }

        // ── PRE phase: teleport once when tracking starts.
        if (phase.equals("pre") && !scytheGrabTeleported) {
            LivingEntity target = this.m_5448_();
            if (target == null || !target.m_6084_()) return;

            scytheGrabTeleported = true;
            // Start cooldown so boss cannot grab again immediately.
            scytheComboCooldown = 300; // 15 seconds at 20 TPS

            // ── Locate a point close to the target.
            Vec3 targetPos = target.m_20182_();
            Vec3 lookDir = target.m_20154_();
            // Place boss behind the target, opposite its view direction.
            double grabDist = 1.5;
            // Subtracting the scaled look vector places the boss 1.5 blocks behind where the
            // target faces. For example, a target at (10, 64, 10) looking along +Z puts the boss
            // at (10, target Y, 8.5).
            Vec3 frontPos = targetPos.m_82546_(lookDir.m_82490_(grabDist));

            // ── Teleport boss to the grab position and freeze motion.
            this.m_6021_(frontPos.f_82479_, target.m_20186_(), frontPos.f_82481_);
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
            // With no grab active and no animation, there is nothing to hold or damage.
            if (scytheGrabState == ScytheGrabState.NONE) {
                return;
            }
        }
        // Any tick that reaches this point zeroes the idle counter. Only consecutive empty-phase
        // ticks therefore count toward a timeout.
        scytheGrabIdleTicks = 0;

        // ── Sync phase damage to EF animation frames.
        LivingEntity target = this.m_5448_();
        // Prefer the locked grab target while a grab is active.
        if (scytheGrabTargetId != null && scytheGrabState != ScytheGrabState.NONE) {
            Entity te = ((ServerLevel) this.m_9236_()).m_8791_(scytheGrabTargetId);
            if (te instanceof LivingEntity living && living.m_6084_()) {
                target = living;
            }
        }
        if (target != null && target.m_6084_()) {
            // The counter also advances on empty-phase ticks during a grab. It is zeroed only when
            // a new non-empty phase begins.
            scythePhaseTickCounter++;

            // Scythe grab PRE/GRAB: 4 ticks to grab damage
            if ((phase.equals("pre") || phase.equals("grab")) && !scythePhaseApplied && scythePhaseTickCounter >= 4) {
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
                    // Failures in the animation step are logged and swallowed. The damage below is
                    // still dealt.
                    LOGGER.warn("[BossWarrior] Failed to play EFX scythe hit animation: {}", e.getMessage());
                }

                if (phase.equals("drain")) {
                    // Drain: damage plus heal and drain particles.
                    float drainDamage = atk * 3.5f;
                    target.m_6469_(serverLevel.m_269111_().m_269333_(this), drainDamage);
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
     * The scythe combo cooldown and scythePhaseTickCounter are left unchanged. The cooldown
     * therefore carries across resets and target loss.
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
        // A retarget is forced only on the first tick after losing a target. Once cleanup has run,
        // the flag stays true until a valid target appears, so cleanup happens once per loss.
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
        LivingEntity target = this.m_5448_();
        if (target == null) {
            return null;
        }
        // A valid target must be in the same level, within 128 blocks, and accepted by the goal
        // when one exists.
        boolean valid = target.m_9236_() == this.m_9236_()
                && target.m_20270_(this) <= 128.0F
                && (this.bossTargetGoal == null || this.bossTargetGoal.isValidCurrentTarget(target));
        if (valid) {
            return target;
        }
        // An invalid target is dropped as a side effect, so callers see null afterwards rather
        // than the stale target.
        if (this.bossTargetGoal != null) {
            this.bossTargetGoal.clearTarget();
        } else {
            this.m_6710_(null);
        }
        return null;
    }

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
        // Only horizontal motion is zeroed. Vertical velocity is kept, so a falling boss keeps
        // falling.
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
        this.m_21561_(false);
    }

    private void cancelActiveSkillTimelines() {
        this.antitheusBlackholeWarmupTicks = 0;
        this.antitheusBlackholeTicks = 0;
    }

    // Force the local BossTargetGoal to seek a target immediately.
    private void forceBossRetarget() {
        if (this.bossTargetGoal != null) {
            this.bossTargetGoal.forceRetarget();
        }
    }

    // Validate the current target every half second. When there is no valid
    // target, force an immediate Goal rescan if living entities are nearby;
    // drop targets that leave combat range and rescan.
    private void tickTargetValidation() {
        if (this.m_9236_().f_46443_) return;
        // Sample at a 0.5s interval so target state stays responsive.
        if (this.f_19797_ % 10 != 0) return;

        LivingEntity target = this.getValidCombatTarget();
        if (target == null) {
            // A rescan is forced only if some other live entity is within 48 blocks of the
            // bounding box. This avoids a rescan every interval when the area is empty.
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
        if (this.m_9236_().f_46443_) return;
        // Scythe grab mode forces its own boss orientation.
        if (this.scytheGrabState != ScytheGrabState.NONE) return;

        if (this.isInEpicFightAnimation()) return;

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_() || target.m_20270_(this) > 30) return;

        // For a target straight along +Z the yaw is 0. For a target along +X it is −90.
        float targetYRot = (float) (Math.atan2(
                -(target.m_20185_() - this.m_20185_()), target.m_20189_() - this.m_20189_()) * (180 / Math.PI));
        this.m_146922_(targetYRot);
        this.f_19859_ = targetYRot;
        this.f_20883_ = targetYRot;
        this.f_20884_ = targetYRot;
        return;
    }


    private void tickSkillRangeInterrupt(@Nullable LivingEntity target, @Nullable Object dispatchedObj) {
        // The re-engage lock counts down every call, even when the target is missing.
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
        // A re-engage needs a dispatched behavior that has follow-ups, and no execution lock,
        // grab, domain or feign death may be active.
        if (!(dispatchedObj instanceof CECombatBehaviors.Behavior<?> dispatchedBehavior) || dispatchedBehavior.getNextBehaviors().isEmpty() || this.isBossExecutionLocked() || this.scytheGrabState != ScytheGrabState.NONE || this.domainActive || this.feignDeathActive) {
            this.skillOutOfRangeTicks = 0;
            return;
        }
        double dist = this.horizontalDistanceTo(target);
        if (dist <= 5.0D) {
            this.skillOutOfRangeTicks = 0;
            return;
        }
        // The target must be farther than 5 blocks on two consecutive calls. A single sample
        // within range resets the count.
        if (++this.skillOutOfRangeTicks >= 2) {
            this.startSkillReengage(dispatchedBehavior, target);
        }
    }

    private void startSkillReengage(CECombatBehaviors.Behavior<?> interruptedBehavior, LivingEntity target) {
        CECombatBehaviors.Behavior<?> resume = this.selectSkillResumeBehavior(interruptedBehavior);
        // A null resume means the behavior has no follow-ups. The current behavior is then left
        // running.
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
        List<? extends CECombatBehaviors.Behavior<?>> nextBehaviors = interruptedBehavior.getNextBehaviors();
        if (nextBehaviors.isEmpty()) return null;
        // A root-level behavior resumes with one of its follow-ups. A behavior deeper in the chain
        // resumes itself.
        if (interruptedBehavior.getBehaviorRoot() != null && interruptedBehavior.getBehaviorRoot().getBehaviors().contains(interruptedBehavior)) {
            return this.selectEligibleResumeBehavior(nextBehaviors);
        }
        return interruptedBehavior;
    }

    @SuppressWarnings("unchecked")
    private CECombatBehaviors.Behavior<?> selectEligibleResumeBehavior(List<? extends CECombatBehaviors.Behavior<?>> nextBehaviors) {
        Object combatBehaviors = this.getCachedCECombatBehaviors();
        Object entityPatch = this.getEntityPatch();
        if (combatBehaviors instanceof CECombatBehaviors ceCombatBehaviors && entityPatch instanceof MobPatch<?> mobPatch) {
            try {
                CECombatBehaviors.Behavior<?> selected = ((CECombatBehaviors)ceCombatBehaviors).selectBehavior((MobPatch<?>) mobPatch, (List) nextBehaviors, false, true);
                if (selected != null) return selected;
            } catch (RuntimeException ignored) {}
        }
        // The first follow-up is the fallback when selection returns null, throws, or the CE
        // objects are unavailable. The list is non-empty here because the caller checked it.
        return nextBehaviors.get(0);
    }

    private boolean resumeInterruptedSkill(@Nullable LivingEntity target) {
        if (!this.skillReengageActive || this.skillResumeBehavior == null) return false;
        // A different target, or a missing or invalid one, abandons the stored resume.
        if (target == null || !target.m_6084_() || (this.skillResumeTargetId != null && !this.skillResumeTargetId.equals(target.m_20148_()))) {
            this.clearSkillReengage();
            return false;
        }
        // The 4.75 threshold sits below the 5.0 trigger. Closing in therefore cannot immediately
        // satisfy the out-of-range check again.
        if (this.horizontalDistanceTo(target) > 4.75D) {
            this.startYamatoStepChase(target);
            return true;
        }
        CECombatBehaviors.Behavior<?> resume = this.skillResumeBehavior;
        this.clearSkillReengage();
        // The 4-tick lock stops tickSkillRangeInterrupt from starting another re-engage right
        // after the resume.
        this.skillReengageLockTicks = 4;
        this.faceYamatoStepTarget(target);
        if (!this.executeStoredCEBehavior(resume)) {
            this.forceExecuteAttackBehavior();
        }
        return true;
    }

}
