package com.example.examplemod.entity;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class BossWarriorEntity extends Monster {
    private static final EntityDataAccessor<Boolean> DATA_SPAWN_ANIMATION_ACTIVE;
    private int invulnerableTimer = 0;
    private int awakeningArmorTimer = 0;
    private boolean isAwakened = false;
    private int domainCooldown = 0;
    private int domainTimer = 0;
    private boolean domainActive = false;
    private boolean domainAvailable = true;
    private float domainHealedAmount = 0.0F;
    private boolean feignDeathActive = false;
    private int feignDeathTimer = 0;
    private boolean feignDeathTriggered = false;
    private int projectileDodgeCooldown = 0;
    private String currentScythePhase = "";
    private boolean scythePhaseApplied = false;
    private int scytheComboCooldown = 0;
    private ScytheGrabState scytheGrabState = ScytheGrabState.NONE;
    private UUID scytheGrabTargetId = null;
    private float scytheGrabLockYRot = 0.0F;
    private int thunderSpearCooldown = 0;
    private int idleSkillTimer = 0;
    private int yamatoPerfectDodgeCooldown = 0;
    private int yamatoHitPressureTicks;
    private int yamatoHitPressureCount;
    private int yamatoHitPressureEscapeCooldown;
    private boolean yamatoStepChaseActive;
    private static Object ceFullStunImmunityEffect;
    private static MobEffect efnHorizontalStopEffect;
    private static MobEffect efnVerticalStopEffect;
    private int spawnAnimationTimer;

    private enum ScytheGrabState {
        NONE,
        PRE,
        SECOND_PHASE,
        ENDING;
    }

    /**
     * Counts hits that arrive within 30 ticks of each other from a living, alive attacker within
     * 5.25 blocks horizontally and in line of sight. The third such hit triggers a defensive step,
     * only when the escape cooldown is zero and allowEscape holds. Returns true only when the step
     * actually happened.
     */
    private boolean tryYamatoHitPressureEscape(DamageSource damageSource, boolean allowEscape) {
        if (!(damageSource.m_7639_() instanceof LivingEntity attacker)) {
            return false;
        }

        if (!attacker.m_6084_()) {
            return false;
        } else if (this.horizontalDistanceTo(attacker) > 5.25) {
            return false;
        } else if (!this.m_142582_(attacker)) {
            return false;
        } else {
            // A gap longer than the 30-tick window restarts the count, so only rapid consecutive
            // hits build pressure.
            if (this.yamatoHitPressureTicks <= 0) {
                this.yamatoHitPressureCount = 0;
            }

            this.yamatoHitPressureTicks = 30;
            ++this.yamatoHitPressureCount;
            // With the count at 3 or more, every further hit retries the escape until the cooldown
            // allows it or the window lapses.
            if (this.yamatoHitPressureCount >= 3 && this.yamatoHitPressureEscapeCooldown <= 0 && allowEscape && this.canYamatoPressureEscape()) {
                this.m_6710_(attacker);
                // If no step position is found in any direction, the counters are left as they
                // are, so the next hit within the window tries again.
                if (!this.performYamatoDefensiveStep(attacker, true)) {
                    return false;
                } else {
                    this.applyYamatoPressureStunImmunity();
                    // These resets run only after a successful step, so a failed escape keeps the
                    // hit-reaction state and the pressure count.
                    this.f_20916_ = 0;
                    this.f_20917_ = 0;
                    // Keeps at least 8 ticks on this counter without shortening a longer value
                    // already set.
                    this.f_19802_ = Math.max(this.f_19802_, 8);
                    this.yamatoHitPressureTicks = 0;
                    this.yamatoHitPressureCount = 0;
                    // 34 ticks must pass before another pressure escape, and the perfect-dodge
                    // cooldown below is raised to at least 8 so the two dodges do not chain.
                    this.yamatoHitPressureEscapeCooldown = 34;
                    this.yamatoPerfectDodgeCooldown = Math.max(this.yamatoPerfectDodgeCooldown, 8);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Same gates as canYamatoPressureEscape, plus no stun animation and no blocking Epic Fight
     * animation. The pressure escape skips those two checks so it can break out of a stun or a hit
     * reaction.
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
     * Tries each direction from chooseYamatoDefensiveDirections in order and teleports to the
     * first one with a usable position. Returns false only when every direction fails, and in that
     * case nothing is changed except the facing.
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
                // Stops pathing and horizontal velocity before the teleport so leftover movement
                // does not carry the boss away from the chosen spot. Vertical velocity is kept.
                this.m_21573_().m_26573_();
                this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);
                this.playEpicFightAnimation(this.getYamatoDefensiveStepAnimation(direction));
                this.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
                // Marks the position change for syncing to clients after the direct position set
                // above.
                this.f_19812_ = true;
                this.idleSkillTimer = 0;
                return true;
            }
        }
    }

    // Direction codes: 0 = back, -1 = left, 1 = right
    private int[] chooseYamatoDefensiveDirections(boolean backBias) {
        if (backBias) {
            return this.f_19796_.m_188499_() ? new int[]{0, -1, 1} : new int[]{0, 1, -1};
        } else {
            return this.f_19796_.m_188499_() ? new int[]{-1, 1, 0} : new int[]{1, -1, 0};
        }
    }

    @Nullable
    private Vec3 findYamatoDefensiveStepPosition(LivingEntity target, int direction, boolean backBias) {
        Vec3 directionVector = this.getYamatoDefensiveStepDirection(target, direction, backBias);
        // A near-zero direction cannot be normalized, so this direction is treated as unusable.
        if (directionVector.m_82556_() < 1.0E-4) {
            return null;
        } else {
            // Escapes from pressure step farther (3.45 blocks) than ordinary dodges (2.65 blocks).
            // The step stays at the current Y and the final spot is left to
            // findSafeYamatoStepPosition, which may return null.
            double distance = backBias ? 3.45 : 2.65;
            Vec3 candidate = this.m_20182_().m_82549_(directionVector.m_82541_().m_82490_(distance));
            return this.findSafeYamatoStepPosition(candidate.f_82479_, this.m_20186_(), candidate.f_82481_);
        }
    }

    /**
     * Returns a horizontal vector and does not normalize the result. If the target stands on the
     * boss, the boss's own yaw is used as forward (yaw 0 gives (0, 0, 1)), with +Z as a last
     * fallback.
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
            if (direction == 0) {
                return forward.m_82490_(-1.0);
            } else {
                // The two side vectors are forward rotated 90 degrees each way in the XZ plane.
                // For forward (1, 0, 0), -1 gives (0, 0, 1) and 1 gives (0, 0, -1).
                Vec3 lateral = direction == -1 ? new Vec3(-forward.f_82481_, 0.0, forward.f_82479_) : new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
                if (backBias) {
                    // With backBias, the side step also drifts backward. The length becomes about
                    // 1.06, which is fine because the caller normalizes it.
                    lateral = lateral.m_82549_(forward.m_82490_(-0.35));
                }

                return lateral;
            }
        }
    }

    private String getYamatoDefensiveStepAnimation(int direction) {
        if (direction == 0) {
            return "efn:biped/dodge/dmcyamato_dodge_b";
        } else {
            return direction == -1 ? "efn:biped/dodge/dmcyamato_dodge_l" : "efn:biped/dodge/dmcyamato_dodge_r";
        }
    }

    private void applyYamatoPressureStunImmunity() {
        initCEReflection();
        // The effect is looked up by reflection and may be absent. In that case no immunity is
        // applied and the escape still counts as done.
        if (ceFullStunImmunityEffect instanceof MobEffect effect) {
            // 18 ticks of the effect with no ambient state, particles or icon.
            this.m_7292_(new MobEffectInstance(effect, 18, 0, false, false, false));
        }

    }

    /**
     * Matches animation names by substring, so any path that contains these dodge names counts,
     * whatever its namespace.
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

    private void tickCombatTracking() {
        // Target handling runs on the server only.
        if (!this.m_9236_().f_46443_) {
            LivingEntity target = this.m_5448_();
            if (target != null && target.m_6084_()) {
                // Drops the target once it is more than 128 blocks away.
                if (target.m_20270_(this) > 128.0) {
                    this.m_6710_(null);
                } else if (!this.isInEpicFightAnimation()) {
                    this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                    // Re-pathing only every 5 ticks keeps the navigator from recomputing a path
                    // each tick. Within 3 blocks the boss stops and stays in place.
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

    private void tickThunderSpear() {
        if (!this.m_9236_().f_46443_) {
            // Each gate returns early without rolling, so the 15% chance is only rolled on ticks
            // when all gates pass.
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
                    // Fires only when the target is between 3 and 20 blocks away inclusive. Once
                    // the cast fires, the cooldown is 300 to 399 ticks.
                    if (!(distance > 20.0) && !(distance < 3.0)) {
                        if (this.f_19796_.m_188501_() > 0.15F) {
                            return;
                        }

                        this.thunderSpearCooldown = 300 + this.f_19796_.m_188503_(100);
                        this.performThunderSpear(serverLevel, target);
                    }
                }
            }
        }
    }

    private void performThunderSpear(ServerLevel serverLevel, LivingEntity target) {
        Vec3 start = this.m_20182_().m_82520_(0.0, 1.5, 0.0);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0, 1.0, 0.0);
        Vec3 direction = targetPos.m_82546_(start).m_82541_();
        double maxDist = this.m_20270_(target);
        double step = 1.5;
        double offset = 1.0;

        // Particles are placed every 1.5 blocks along the line from chest height to the target,
        // starting 1 block out, each jittered by up to ±0.25.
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

        LightningBolt lightning = (LightningBolt)EntityType.f_20465_.m_20615_(serverLevel);
        if (lightning != null) {
            lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            // The bolt is spawned with no owner and as visual only, so the bolt itself deals no
            // damage. The damage is applied directly below.
            lightning.m_20879_(null);
            lightning.m_20874_(true);
            serverLevel.m_7967_(lightning);
        }

        // Awakened bosses hit harder, 35 versus 25, using the lightning-bolt damage source.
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
     * Writes the state that must survive a save. Yamato pressure and dodge counters, the awakening
     * armor timer, the idle timer and the chase flag are not written, so they restart from their
     * initial values after a load.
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

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("IsAwakened")) {
            this.isAwakened = tag.m_128471_("IsAwakened");
            // Attribute modifiers are re-applied on load on the server side only, because the
            // modifiers follow the saved flag.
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
            // The synched flag and the invulnerable, no-AI and silent states are set together so a
            // reload restores the spawn-animation lock consistently, or clears all of it.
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
                // An unknown stored name falls back to NONE instead of failing the load.
                this.scytheGrabState = ScytheGrabState.valueOf(tag.m_128461_("ScytheGrabState"));
            } catch (IllegalArgumentException e) {
                this.scytheGrabState = ScytheGrabState.NONE;
            }
        }

        // A missing key clears any previous target, unlike the other fields, which keep their
        // current values when absent.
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

        // Removes a leftover compound (tag type 10) from the loaded tag, so it is never read back.
        if (tag.m_128425_("SuppressedFlight", 10)) {
            tag.m_128473_("SuppressedFlight");
        }

    }

    public boolean m_21532_() {
        return true;
    }

    public boolean m_6785_(double distanceToPlayer) {
        return false;
    }

    public boolean m_8023_() {
        return true;
    }

    /**
     * Domain flight is turned off and suppressed flight is restored before removal, so nothing
     * stays altered after the boss is gone.
     */
    public void m_142687_(Entity.RemovalReason reason) {
        if (this.domainActive) {
            this.domainActive = false;
            this.m_20242_(false);
        }

        this.restoreAllSuppressedFlight();
        super.m_142687_(reason);
    }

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
     * Spawn animation overrides the base visibility check, forcing a true result.
     */
    public boolean m_20177_(Player player) {
        return this.isSpawnAnimationActive() || super.m_20177_(player);
    }

    public int getAwakeningArmorTimer() {
        return this.awakeningArmorTimer;
    }

    public boolean m_7301_(MobEffectInstance effectInstance) {
        // Refuses the listed vanilla effects and, when resolved, the two Epic Fight stop effects.
        // All other effects fall through to the default rule.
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

    /**
     * Left empty so knockback never moves the boss.
     */
    public void m_147240_(double directionX, double directionY, double directionZ) {
    }

    /**
     * Left empty so other entities cannot push the boss.
     */
    public void m_7334_(Entity entityIn) {
    }

    /**
     * Jumping is suppressed while a blocking animation plays.
     */
    public void m_6135_() {
        if (!this.isInEpicFightAnimation()) {
            super.m_6135_();
        }

    }

    public boolean m_6147_() {
        return false;
    }

    private boolean isInEpicFightAnimation() {
        return this.isBlockingEpicFightAnimationName(this.getCachedAnimationName());
    }

    /**
     * An empty, "empty" (including the "emtpy" spelling), living-motion or movement animation does
     * not block. Any other non-empty name does. Backslashes are normalized to slashes first.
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

    private boolean isMovementEpicFightAnimationName(String anim) {
        // The endsWith checks also catch bare names, for example "...:run", that have no separator
        // before the word.
        return anim.contains("_idle") || anim.contains("/idle") || anim.endsWith("idle")
            || anim.contains("_walk") || anim.contains("/walk") || anim.endsWith("walk")
            || anim.contains("_run") || anim.contains("/run") || anim.endsWith("run")
            || anim.contains("_move") || anim.contains("/move") || anim.endsWith("move");
    }

    static {
        DATA_SPAWN_ANIMATION_ACTIVE = SynchedEntityData.m_135353_(BossWarriorEntity.class, EntityDataSerializers.f_135035_);
    }
}
