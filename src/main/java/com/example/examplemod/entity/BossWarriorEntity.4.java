package com.example.examplemod.entity;
import com.example.examplemod.skill.DueEventHandler;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

public class BossWarriorEntity extends Monster {

    private static final EntityDataAccessor<Boolean> DATA_SPAWN_ANIMATION_ACTIVE =
            SynchedEntityData.m_135353_(BossWarriorEntity.class, EntityDataSerializers.f_135035_);

    private int invulnerableTimer = 0;
    private float lastRecordedHealth = -1.0F;

    private int dueStunTolerance = 0;
    private int dueStunDecayTimer = 0;

    private int dueBreakFreeTimer = 0;
    private int bossExecutionCooldown = 0;
    private int bossExecutionLockTicks = 0;

    private int stunRecoveryImmunityTimer = 0;

    private int awakeningComboHitCount = 0;
    private int awakeningComboHitTimer = 0;
    private int awakeningArmorTimer = 0;
    private int awakeningArmorCooldown = 0;
    private boolean wasInStunAnimation = false;

    private boolean isAwakened = false;
    private static final UUID AWAKEN_SPEED_UUID = UUID.fromString("f7a3e1d2-9b4c-6a85-b3d7-2e8f1c4a9d06");
    private static final UUID AWAKEN_DAMAGE_UUID = UUID.fromString("8c2d5f7a-1e3b-4d96-a7c0-5f8e2b1d3c49");

    private int domainCooldown = 0;
    private int domainTimer = 0;
    private boolean domainActive = false;
    private boolean domainAvailable = true;
    private float domainHealedAmount = 0.0F;

    private boolean feignDeathActive = false;

    private int projectileDodgeCooldown = 0;
    private int scytheComboCooldown = 0;
    private int thunderSpearCooldown = 0;

    private int idleSkillTimer = 0;

    private BossTargetGoal bossTargetGoal;
    private boolean skillReengageActive = false;

    private final BossSkillScheduler skillScheduler = new BossSkillScheduler(() -> this.f_19796_.m_188500_());

    private boolean comboJustFinished = false;

    private boolean bypassDamageCap = false;
    private float damageTakenThisTick = 0.0F;
    private float maxDamageThisTick = 3.0F;
    private int lastDamageTick = -1;

    private int lastDueAttackerTick = -1;
    private UUID lastDueAttackerUUID = null;

    private float getDueHurtLimit() {
        LivingEntity target = m_21188_();
        // A due attacker recorded within the last 20 ticks takes priority over the current target
        // when choosing the cap.
        if (lastDueAttackerTick >= 0 && this.f_19797_ - lastDueAttackerTick < 20) {
            Player attacker = m_9236_().m_46003_(lastDueAttackerUUID);
            if (attacker != null && isDuePlayerCached(attacker)) {
                // The seal bonus raises the base 500 cap, but the total never exceeds 1000.
                // Example: a bonus of 700 gives min(1200, 1000) = 1000.
                return Math.min(500.0f + DueEventHandler.getSealDamageCapBonus(attacker), 1000.0f);
            }
        }
        if (target instanceof Player targetPlayer && isDuePlayerCached(targetPlayer)) {
            return Math.min(500.0f + DueEventHandler.getSealDamageCapBonus(targetPlayer), 1000.0f);
        }
        // This is the fallback when neither the recent attacker nor the target is a cached due
        // player.
        return 500.0f;
    }

    /**
     * Resolves the player behind a damage source in this order: the causing entity, then the
     * direct entity, then the owner of an OwnableEntity. If none of these is a cached due player,
     * it falls back to the tick-based limit.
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

    private float getExecutionDamageLimit() {
        // Ten percent of the value from m_21233_. Example: with the base attribute of 100000 this
        // gives 10000.
        return m_21233_() * 0.10F;
    }

    // Limits how much health can be lost per tick unless the cap is bypassed.
    @Override
    public void m_21153_(float p_21154_) {
        // Incoming values that would not lower health, such as heals, skip the per-tick cap, since
        // only losses below the current value count toward it.
        if (m_9236_().f_46443_ || bypassDamageCap) {
            super.m_21153_(Math.max(p_21154_, 0.0F));
            return;
        }

        float currentHp = m_21223_();

        if (p_21154_ >= currentHp) {
            super.m_21153_(Math.max(p_21154_, 0.0F));
            return;
        }

        // The first loss in a new tick resets the budget. Later losses in the same tick share what
        // is left. Example: with a cap of 3.0, losses of 2.0 then 2.0 in one tick apply 2.0 and
        // then 1.0.
        if (f_19797_ != lastDamageTick) {
            damageTakenThisTick = 0.0F;
            // The cap is chosen once per tick, from the first loss of that tick, and is not
            // recomputed for later losses in the same tick.
            maxDamageThisTick = isDuePlayerActiveThisTick() ? getDueHurtLimit() : 3.0F;
            lastDamageTick = f_19797_;
        }

        float damageAmount = currentHp - p_21154_;
        float remaining = maxDamageThisTick - damageTakenThisTick;

        // Once the budget is spent, further losses this tick are dropped and health does not
        // change.
        if (remaining <= 0) return;

        // Only the part that fits in the budget is applied, and the budget is marked as fully
        // used. Example: at 1000 HP with 2.5 left, a drop to 900 lands at 997.5.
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
     * The flag is raised only for this single call and lowered right after, so the cap in the
     * override above stays in force for every other caller.
     */
    private void setHealthBypass(float health) {
        bypassDamageCap = true;
        super.m_21153_(Math.max(health, 0.0F));
        bypassDamageCap = false;
    }

    public void applyDueTrueDamage(float damage) {
        if (damage <= 0.0F) return;
        // True damage clamps at zero and ignores the per-tick budget. lastRecordedHealth is synced
        // afterward, so code comparing against it sees the new value.
        float newHealth = Math.max(0.0F, m_21223_() - damage);
        setHealthBypass(newHealth);
        lastRecordedHealth = m_21223_();
    }

    public void applyDueReflectDamage(float reflectDamage) {
        applyDueTrueDamage(reflectDamage);
    }

    @Override
    public void m_6074_() {
        // The flag is raised around the super call, so any health change made inside it is not
        // capped by the per-tick budget.
        bypassDamageCap = true;
        super.m_6074_();
        bypassDamageCap = false;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The spawn-animation flag starts true, so a newly created boss begins in its spawn
        // animation.
        this.f_19804_.m_135372_(DATA_SPAWN_ANIMATION_ACTIVE, true);
    }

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

    @Override
    protected void m_8099_() {
        this.bossTargetGoal = new BossTargetGoal(this);
        this.f_21346_.m_25352_(0, this.bossTargetGoal);
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData,
                                  @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, spawnGroupData, tag);

        // During the spawn animation the equipment is hidden rather than set. The weapon is set
        // here only when the animation is already over.
        if (isSpawnAnimationActive()) {
            hideSpawnAnimationEquipment();
        } else {
            setCurrentWeapon();
        }
        // A zero value is passed for the main-hand slot, whatever weapon was chosen above.
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);

        return data;
    }

    @Override
    public void m_8119_() {
        // Rotation is aligned before and after the super tick, so movement inside super.m_8119_
        // cannot leave the head and body out of line with f_20883_ while a live target exists.
        if (!m_9236_().f_46443_ && m_5448_() != null && m_5448_().m_6084_()) {
            this.m_5616_(this.f_20883_);
        }

        if (!m_9236_().f_46443_) {
            // The combat AI is taken over before super.m_8119_ runs, so the inherited tick works
            // with the state set up here.
            takeOverCECombatAI();
        }

        super.m_8119_();

        if (!m_9236_().f_46443_ && m_5448_() != null && m_5448_().m_6084_()) {
            this.f_20885_ = this.f_20883_;
            this.f_20886_ = this.f_20883_;
        }

        // This runs on both sides, so visibility follows the synced spawn-animation flag.
        if (isSpawnAnimationActive()) {
            if (!m_20145_()) m_6842_(true);
        } else {
            if (m_20145_()) m_6842_(false);
        }

        if (!m_9236_().f_46443_) {
            if (isSpawnAnimationActive()) {
                hideSpawnAnimationEquipment();
                tickSpawnAnimation();
                // While the spawn animation plays, every combat, cooldown and phase check below is
                // skipped for this tick.
                return;
            }

            LivingEntity skillTarget = this.getValidCombatTarget();
            // NaN stands for "no target" and is passed to the scheduler along with canCastSkills =
            // false.
            double skillTargetDist = skillTarget == null ? Double.NaN : this.m_20270_(skillTarget);
            // Skills are blocked while feigning death, while locked in an execution, and during a
            // neutralize stun.
            boolean canCastSkills = skillTarget != null && skillTarget.m_6084_() && !feignDeathActive && !isBossExecutionLocked() && !isNeutralizeStunActive();
            skillScheduler.tick(canCastSkills, skillTargetDist);

            if (invulnerableTimer > 0) invulnerableTimer--;
            if (dueBreakFreeTimer > 0) {
                dueBreakFreeTimer--;
                // While break-free is running, an attack is forced every 10 ticks, but only when
                // not locked in an execution and the target is alive.
                if (!isBossExecutionLocked() && dueBreakFreeTimer % 10 == 0 && m_5448_() != null && m_5448_().m_6084_()) {
                    forceExecuteAttackBehavior();
                }
            }
            if (dueStunTolerance > 0) {
                dueStunDecayTimer++;
                // Stun tolerance drops by one every 60 ticks. Example: a tolerance of 3 fully
                // decays in 180 ticks with no new stuns.
                if (dueStunDecayTimer >= 60) {
                    dueStunTolerance--;
                    dueStunDecayTimer = 0;
                }
            } else {
                dueStunDecayTimer = 0;
            }

            boolean stunAnimNow = isInStunAnimation();
            // Recovery immunity starts only on the tick a stun animation ends: 25 ticks when a due
            // player is active, otherwise 40.
            if (wasInStunAnimation && !stunAnimNow) {
                stunRecoveryImmunityTimer = isDuePlayerActiveThisTick() ? 25 : 40;
            }
            wasInStunAnimation = stunAnimNow;
            if (stunRecoveryImmunityTimer > 0) stunRecoveryImmunityTimer--;
            if (awakeningComboHitTimer > 0) awakeningComboHitTimer--;
            // The combo hit count resets once its timer reaches zero, so hits only chain while the
            // timer is running.
            if (awakeningComboHitTimer <= 0) awakeningComboHitCount = 0;
            if (awakeningArmorTimer > 0) {
                awakeningArmorTimer--;
                // While awakening armor lasts, any stun animation is cancelled every tick.
                forceCancelStunAnimation();
            }
            if (awakeningArmorCooldown > 0) awakeningArmorCooldown--;
            if (!isBossExecutionLocked() && awakeningArmorTimer > 0 && getCurrentCEBehavior() == null) {
                forceExecuteAttackBehavior();
            }

            if (f_19797_ % 200 == 0) {
                // The due-player cache is cleared every 200 ticks, so the due checks above can go
                // stale for at most that long.
                clearDuePlayerCache();
            }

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

            if (tickCombatTargetState()) {
                checkStuckAndEscape();

                boolean yamatoStepStarted = false;
                if (isBossExecutionLocked()) {
                    tickBossExecutionLock();
                } else {
                    tickSkillRangeInterrupt(m_5448_(), getCurrentCEBehavior());
                    if (!skillReengageActive) {
                        tickCECombatBehaviors();
                        tickAntitheusBlackhole();
                    }
                    tickBossExecutionGuardBreakMemory();
                    // An execution is not tried during skill re-engage. An execution and a Yamato
                    // step are mutually exclusive, and the execution takes precedence.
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
                        if (idleSkillTimer >= 2) {
                            idleSkillTimer = 0;
                            forceExecuteAttackBehavior();
                        }
                    } else {
                        idleSkillTimer = 0;
                    }
                }

                // Horizontal velocity is zeroed and navigation is stopped during animations and
                // execution locks, so the boss does not slide. Vertical velocity is kept.
                if (isInEpicFightAnimation() || isBossExecutionLocked()) {
                    this.m_20334_(0, this.m_20184_().f_82480_, 0);
                    this.m_21573_().m_26573_();
                }

                if (!isBossExecutionLocked()) {
                    tickScytheGrabTeleport();
                    // Tracking, projectile checks and facing are skipped on a tick that started a
                    // Yamato step, so they do not override the step's movement.
                    if (!yamatoStepStarted) {
                        tickCombatTracking();
                        tickProjectileDetection();
                        tickThunderSpear();
                        tickForceFaceTarget();
                    }
                }
            }

            // The phase checks run even when the combat target state does not pass.
            checkAwakenPhase();
            checkDomainExpansion();
            checkFeignDeath();
            updateBattleDamage();
            checkPlayerKill();

            clearNearbyFire();
            suppressNearbyFlight();
            tickBossBuffs();
            tickMeenAreaStuns();
            if (isInEpicFightAnimation()) {
                this.m_20334_(0, this.m_20184_().f_82480_, 0);
            }
        }
    }

    private void applyAwakenAttributeModifiers() {
        AttributeInstance speedAttr = this.m_21051_(Attributes.f_22279_);
        // Each modifier is added only if its UUID is missing. This makes the call idempotent, so
        // it can be repeated every tick.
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

    private void checkAwakenPhase() {
        // After awakening, the modifiers are reapplied every tick. This restores them if they were
        // removed, for example after loading from a save.
        if (isAwakened) {
            if (!m_9236_().f_46443_) {
                applyAwakenAttributeModifiers();
            }
            return;
        }
        // Awakening happens once, at or below half health while still alive. The effects and
        // sounds play only on that transition.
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

    private void checkDomainExpansion() {
        if (!m_9236_().f_46443_) {
            // The cooldown counts down only while the domain is inactive and unavailable, that is,
            // after it has ended.
            if (!domainAvailable && !domainActive) {
                domainCooldown--;
                if (domainCooldown <= 0) {
                    domainAvailable = true;
                }
            }
            if (!domainActive && domainAvailable) {
                float healthPercent = m_21223_() / m_21233_();
                // This uses the same 50% threshold as awakening, so both can trigger on the same
                // tick. The domain can trigger again each time the cooldown ends while health is
                // still at or below half.
                if (healthPercent <= 0.5F) {
                    activateDomain();
                }
            }
        }
        // The domain runs for 200 ticks from activation. This timer block runs on both sides.
        if (domainActive) {
            domainTimer++;
            tickDomainEffects();
            if (domainTimer >= 200) {
                deactivateDomain();
            }
        }
    }

    private void activateDomain() {
        domainActive = true;
        domainTimer = 0;
        domainHealedAmount = 0.0F;
        // State is set before the server-level check, so the flags change even when no effects can
        // be shown.
        domainAvailable = false;

        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        for (int ring = 0; ring < 5; ring++) {
            double r = 3.0 + ring * 4.5;
            // The point count grows with the radius. Example: ring 0 has r = 3.0 and 18 points,
            // and ring 4 has r = 21.0 and 126 points.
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
        double maxRadius = 25.0;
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

        // The query box is the bounding box grown by 25 on each side. This matches maxRadius for
        // the scattered particles above.
        AABB domainBox = m_20191_().m_82400_(25.0);
        // The filter skips the boss itself, dead entities, players excluded by m_7500_, m_5833_ or
        // m_20147_, tamed animals for which m_21824_ is true, villagers and wandering traders.
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, domainBox, e -> e != this && e.m_6084_() && (e instanceof Player players ? !players.m_7500_() && !players.m_5833_() && !players.m_20147_() : !(e instanceof TamableAnimal tamable && tamable.m_21824_()) && !(e instanceof Villager) && !(e instanceof WanderingTrader)))) {
            if (target instanceof Player p) {
                // This repeats the player checks from the filter.
                if (p.m_7500_() || p.m_5833_() || p.m_20147_()) continue;
                // Float.MAX_VALUE is passed as the damage amount to every entity selected.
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

}
