package com.example.examplemod.entity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.damagesource.StunType;

public class BossWarriorEntity extends Monster {
    private boolean yamatoStepChaseActive = false;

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
    private static Method getCECombatBehaviorsMethod;
    private static Method clearCurrentBehaviorMethod;
    private boolean wasInCombo = false;
    private boolean comboJustFinished = false;

    private static Object neutralizeEnum;

    private int antitheusBlackholeWarmupTicks = 0;
    private int antitheusBlackholeTicks = 0;

    private double antitheusBlackholeX = 0;
    private double antitheusBlackholeY = 0;
    private double antitheusBlackholeZ = 0;

    private int spawnAnimationTimer = 0;
    private static final EntityDataAccessor<Boolean> DATA_SPAWN_ANIMATION_ACTIVE =
            SynchedEntityData.m_135353_(BossWarriorEntity.class, EntityDataSerializers.f_135035_);
    private int lastDueAttackerTick = -1;

    private static final Logger LOGGER = LoggerFactory.getLogger(BossWarriorEntity.class);

    private void startAntitheusBlackhole() {
        Vec3 eyeDir = this.m_20154_();
        Vec3 horizontalDir = new Vec3(eyeDir.f_82479_, 0.0D, eyeDir.f_82481_);

        // A near-zero horizontal look vector (looking straight up or down) cannot be normalized,
        // so the facing is rebuilt from yaw: yaw 0 gives (0, 0, 1), yaw 90 gives (-1, 0, 0).
        if (horizontalDir.m_82556_() < 1.0E-4D) {
            float yawRad = this.m_146908_() * ((float) Math.PI / 180F);
            horizontalDir = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        } else {
            horizontalDir = horizontalDir.m_82541_();
        }

        // The centre sits 3.5 blocks ahead of the boss at 1.6 above its feet, fixed once here;
        // later ticks never follow the boss as it moves.
        this.antitheusBlackholeX = this.m_20185_() + horizontalDir.f_82479_ * 3.5D;
        this.antitheusBlackholeY = this.m_20186_() + 1.6D;
        this.antitheusBlackholeZ = this.m_20189_() + horizontalDir.f_82481_ * 3.5D;
        // 150 ticks of pull; since damage lands when the remaining count is a multiple of 10, that
        // is 15 pulses including the one at 0, followed by the finishing burst.
        this.antitheusBlackholeTicks = 150;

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

        // Warmup counts down to 0 and starts the blackhole exactly once; a warmup already at 0
        // never restarts it.
        if (this.antitheusBlackholeWarmupTicks > 0) {
            this.antitheusBlackholeWarmupTicks--;

            if (this.antitheusBlackholeWarmupTicks == 0) {
                startAntitheusBlackhole();
            }
        }

        if (this.antitheusBlackholeTicks <= 0) {
            return;
        }

        // Decrement before pulling, so the last pull happens with the counter at 0 and the
        // finisher runs in the same tick.
        this.antitheusBlackholeTicks--;

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        spawnAntitheusBlackholeParticles(serverLevel);

        // The box is only a broad query; isValidAntitheusBlackholeTarget trims it to a 16-block
        // sphere, so the two ranges must change together.
        double range = 16.0D;
        AABB area = new AABB(
                this.antitheusBlackholeX - range, this.antitheusBlackholeY - range, this.antitheusBlackholeZ - range,
                this.antitheusBlackholeX + range, this.antitheusBlackholeY + range, this.antitheusBlackholeZ + range
        );

        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                area,
                candidate -> isValidAntitheusBlackholeTarget(candidate)
        );

        for (LivingEntity target : targets) {
            pullEntityIntoAntitheusBlackhole(serverLevel, target);
        }

        // The finisher reuses this tick's target list instead of querying again, so only entities
        // pulled this tick get the final hit.
        if (this.antitheusBlackholeTicks == 0) {
            finishAntitheusBlackhole(serverLevel, targets);
        }
    }

    /**
     * Excludes the boss itself, dead entities, creative or spectator players, tamed animals and
     * traders; also checked again at the finish because earlier damage may have killed a target.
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

        return target.m_20275_(this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ) <= 16.0D * 16.0D;
    }

    private void pullEntityIntoAntitheusBlackhole(ServerLevel serverLevel, LivingEntity target) {
        Vec3 center = new Vec3(this.antitheusBlackholeX, this.antitheusBlackholeY, this.antitheusBlackholeZ);
        Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 toCenter = center.m_82546_(targetPos);

        // Distance is floored at 0.75 so a target at the centre still gets a finite direction;
        // normalizing a zero vector would give no useful pull.
        double distance = Math.max(0.75D, toCenter.m_82553_());
        double maxRange = 16.0D;
        // Pull grows linearly as targets get closer: at 16 blocks 0.28, at 8 blocks 0.88, at 0.75
        // blocks about 1.42; the 1.85 cap is never reached inside the 16-block range.
        double pullStrength = 0.28D + (maxRange - Math.min(distance, maxRange)) * 0.075D;
        pullStrength = Math.min(pullStrength, 1.85D);

        Vec3 pull = toCenter.m_82541_().m_82490_(pullStrength);
        // Old velocity is damped to 35% before the pull is added, so targets cannot build up speed
        // and shoot past the centre.
        target.m_20256_(target.m_20184_().m_82490_(0.35D).m_82549_(pull));
        // Both flags make the new motion go to clients this tick; without them the pull may not
        // show on the client.
        target.f_19812_ = true;
        target.f_19864_ = true;

        if (this.antitheusBlackholeTicks % 10 == 0) {
            // Pulse damage is 65% of attack damage but never below 9, so an attack value of 20
            // gives 13 and an attack value of 10 still gives 9.
            float damage = Math.max(9.0F, (float) this.m_21133_(Attributes.f_22281_) * 0.65F);
            DamageSource source = serverLevel.m_269111_().m_269333_(this);
            target.m_6469_(source, damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 1, false, true));
            serverLevel.m_8767_(ParticleTypes.f_123798_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 4, 0.35D, 0.35D, 0.35D, 0.0D);
        }
    }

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

            // The finishing hit is 220% of attack damage with a floor of 45, so an attack value of
            // 30 gives 66.
            float damage = Math.max(45.0F, (float) this.m_21133_(Attributes.f_22281_) * 2.2F);
            DamageSource source = serverLevel.m_269111_().m_269333_(this);
            target.m_6469_(source, damage);

            // The stun goes through Epic Fight only when the target has a patch; any failure is
            // swallowed so the remaining targets still take their finishing damage.
            try {
                LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
                if (patch != null) {
                    patch.applyStun(StunType.HOLD, 30.0F);
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void spawnAntitheusBlackholeParticles(ServerLevel serverLevel) {
        // Core particles every 2 ticks and the inward ring every 4 ticks keep packet volume down
        // over the 150-tick run.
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
                // With count 1, the offset arguments act as a velocity, so each particle moves
                // toward the centre at 8% of its distance.
                serverLevel.m_8767_(ParticleTypes.f_123760_, px, py, pz, 1, (this.antitheusBlackholeX - px) * 0.08D, (this.antitheusBlackholeY - py) * 0.08D, (this.antitheusBlackholeZ - pz) * 0.08D, 0.15D);
            }
        }
    }

    private Object cachedCECombatBehaviors;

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
            // A new behaviors instance means the combo tracking belonged to the old one, so both
            // flags reset on each swap.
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

        // Matches are collected first and removed after the loop so the goal set is not changed
        // while it is being iterated.
        ArrayList<Goal> toRemove = new ArrayList<>();
        boolean[] found = new boolean[2];

        // Drop Combat Evolution's own attack and chase goals so this entity drives its combat itself.
        f_21345_.m_148105_().forEach(goal -> {
            Goal g = goal.m_26015_();
            String className = g.getClass().getName();
            // Goals are matched by full class name, so renaming these Combat Evolution classes
            // silently leaves their goals in place.
            if ("net.shelmarow.combat_evolution.ai.goal.CEAnimationAttackGoal".equals(className)) {
                toRemove.add(g);
                found[0] = true;
            } else if ("net.shelmarow.combat_evolution.ai.goal.CommonChasingGoal".equals(className)) {
                toRemove.add(g);
                found[1] = true;
            }
        });

        for (Goal g : toRemove) {
            this.f_21345_.m_25363_(g);
        }

        if (!toRemove.isEmpty()) {
            LOGGER.info("[BossWarrior] Custom combat AI took control (attackGoal={}, chasingGoal={})", found[0], found[1]);
        }
    }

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

            // Order matters: the player's real animation first, then its plain animation, then the
            // animator's playing-animation field; the first non-empty name wins.
            if (animationPlayerField != null) {
                Object currentPlayer = animationPlayerField.get(animator);
                if (currentPlayer != null && getAnimationMethod != null) {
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

    private String resolveAnimationName(Object value) {
        return resolveAnimationName(value, 0);
    }

    // Unwraps animation holders and accessors until a registry name is found, falling back to toString().
    private String resolveAnimationName(Object value, int depth) {
        // The depth limit of 4 stops wrapper chains that loop back through different objects;
        // direct self-references are already skipped below.
        if (value == null || depth > 4) {
            return "";
        }

        String directName = invokeNoArgToString(value, "registryName");
        if (!directName.isEmpty()) {
            return directName.toLowerCase();
        }

        String getterName = invokeNoArgToString(value, "getRegistryName");
        if (!getterName.isEmpty()) {
            return getterName.toLowerCase();
        }

        Object realAnimation = invokeNoArg(value, "getRealAnimation");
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

        // Any object with no registry name still yields a non-empty name through toString, so
        // callers match substrings against either form.
        return value.toString().toLowerCase();
    }

    private Object invokeNoArg(Object target, String methodName) {
        if (target == null) {
            return null;
        }

        try {
            // Public methods, including inherited ones, are tried first; declared non-public
            // methods are tried only on failure. Any failure returns null, the same as a method
            // that returns null.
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

    private String invokeNoArgToString(Object target, String methodName) {
        Object value = invokeNoArg(target, methodName);
        return value == null ? "" : value.toString();
    }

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

    private boolean isInAttackAnimation() {
        String name = getCachedAnimationName();
        if (!isBlockingEpicFightAnimationName(name)) {
            return false;
        }

        // Hit, knockdown, guard-break and neutralize animations also block movement, but they
        // count as stuns, not attacks; this list must match isInStunAnimation.
        return !name.contains("hit_short")
                && !name.contains("hit_long")
                && !name.contains("knockdown")
                && !name.contains("guard_break")
                && !name.contains("neutralize");
    }

    private boolean isInStunAnimation() {
        String name = getCachedAnimationName();
        if (name.contains("hit_short")
                || name.contains("hit_long")
                || name.contains("knockdown")
                || name.contains("guard_break")
                || name.contains("neutralize")) {
            return true;
        }

        // The animation name is checked first; the reflective stun query is only used when no
        // stun-type name matches.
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

    private boolean isNeutralizeStunActive() {
        Object stunType = getStunTypeValue();
        // Compared by identity, which works for enum constants; the name check below still catches
        // neutralize when the enum was not resolved.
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

    private void clearCurrentCEBehavior(String reason) {
        // The step chase and skill re-engage are cleared even when no CE behaviors are present,
        // and combo flags always reset on every path.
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
            if (behavior instanceof CECombatBehaviors.Behavior combatBehavior
                    && patch instanceof MobPatch mobPatch) {
                combatBehavior.stopGuardAndWander(mobPatch);
                combatBehavior.behaviorFinished();
            }
        } catch (RuntimeException e) {
            LOGGER.warn("[BossWarrior] Failed to finish CE behavior during {}: {}", reason, e.getMessage());
        }

        // Clearing runs even when finishing the behavior threw, so a failed finish never leaves a
        // stale current behavior.
        try {
            clearCurrentBehaviorMethod.invoke(behaviors);
        } catch (Exception e) {
            LOGGER.warn("[BossWarrior] Failed to clear CE behavior during {}: {}", reason, e.getMessage());
        }

        this.wasInCombo = false;
        this.comboJustFinished = false;
    }

    private void resetEpicFightStun() {
        initReflection();
        Object patch = getEntityPatch();
        if (patch == null) {
            return;
        }

        try {
            if (getMaxStunShieldMethod != null && setStunShieldMethod != null) {
                float maxStunShield = (Float) getMaxStunShieldMethod.invoke(patch);
                // The shield is set to at least 100 even when the reported maximum is lower.
                setStunShieldMethod.invoke(patch, Math.max(maxStunShield, 100.0F));
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to reset Epic Fight stun shield.", e);
        }
    }

    private void forceCancelStunAnimation() {
        // Neutralize stuns are never cancelled, so guard breaks still punish the boss.
        if (isNeutralizeStunActive()) {
            return;
        }

        initReflection();
        Object patch = getEntityPatch();
        if (patch == null) {
            return;
        }

        try {
            // The setter is preferred; the raw field is written only when no setter was resolved.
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

    public boolean isSpawnAnimationActive() {
        return this.f_19804_.m_135370_(DATA_SPAWN_ANIMATION_ACTIVE);
    }

    public BossWarriorEntity(EntityType<? extends BossWarriorEntity> entityType, Level level) {
        super(entityType, level);
        // XP reward of 500 on death.
        this.f_21364_ = 500;

        this.m_274367_(1.25F);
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

    private boolean isDuePlayerActiveThisTick() {
        int tick = this.f_19797_;

        // An attacker recorded within the last 20 ticks keeps this true; -1 means none recorded
        // yet.
        if (this.lastDueAttackerTick >= 0 && tick - this.lastDueAttackerTick < 20) {
            return true;
        }

        LivingEntity currentTarget = this.m_21188_();
        if (currentTarget instanceof Player player && isDuePlayerCached(player)) {
            // A cached current target also counts if the boss was hurt within the last 20 ticks.
            if (tick - this.f_20889_ < 20) {
                return true;
            }
        }

        return false;
    }

}
