package com.example.examplemod.entity;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class BossWarriorEntity extends Monster {
    private static final Logger LOGGER = LoggerFactory.getLogger(BossWarriorEntity.class);

    private final BossSkillScheduler skillScheduler = new BossSkillScheduler(() -> f_19796_.m_188500_());
    private int skillStartAttemptBudgetTick = Integer.MIN_VALUE;
    private int skillStartAttemptsThisTick = 0;
    private boolean lastSkillExecutionRollbackUnsafe = false;

    // 出生动画相关字段
    private static final EntityDataAccessor<Boolean> DATA_SPAWN_ANIMATION_ACTIVE =
        SynchedEntityData.m_135353_(BossWarriorEntity.class, EntityDataSerializers.f_135035_);
    private int spawnAnimationTimer = 0;
    private double spawnCenterX, spawnCenterY, spawnCenterZ;

    // 出生动画：分阶段生成粒子并向附近玩家播放台词，满 600 tick 后结束
    private void tickSpawnAnimation() {
        // The centre is captured only on the first tick, so the effect stays anchored to the spawn
        // point even if the entity moves during the animation.
        if (spawnAnimationTimer == 0) {
            spawnCenterX = m_20185_();
            spawnCenterY = m_20186_();
            spawnCenterZ = m_20189_();
        }
        spawnAnimationTimer++;

        // Four lines of dialogue are sent, one every 100 ticks, and all of them finish before the
        // animation ends at 600.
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
                // Only players inside the bounding box inflated by 64 blocks get the lines.
                // Players further away see the particles but not the text.
                AABB range = m_20191_().m_82400_(64);
                for (Player p : sl.m_45976_(Player.class, range)) {
                    p.m_213846_(msg);
                }
            }
        }

        // This cast is unchecked, unlike the guarded one above, so this method must only run on
        // the server level.
        ServerLevel sl = (ServerLevel) m_9236_();
        // Progress splits the 600 ticks into stages. Below 0.8 (about ticks 1–479) the particles
        // converge. Below 0.95 (about ticks 480–569) they burst outward. After that comes the
        // final flash.
        float progress = spawnAnimationTimer / 600.0F;

        if (progress < 0.8f) {
            float stage1Progress = progress / 0.8f;
            // The radius shrinks from 8 toward 1.6. For example, at stage1Progress 0.5 it is 8 ×
            // 0.6 = 4.8.
            double currentRadius = 8.0 * (1.0 - stage1Progress * 0.8);
            // The count grows from 15 toward 50 particles per tick. At stage1Progress 0.5 it is
            // (int) 32.5 = 32.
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
                // The velocity points back toward a spot 1 block above the centre, so particles
                // drift inward. The vertical pull is weaker than the horizontal one.
                double velX = (targetX - x) * 0.05;
                double velY = (targetY - y) * 0.03;
                double velZ = (targetZ - z) * 0.05;

                sl.m_8767_(ParticleTypes.f_276452_,
                    x, y, z,
                    1, velX, velY, velZ,
                    0.02);
            }

            // The second ring uses half the count and a slightly higher band and target. Its pull
            // is gentler than the first ring's.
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
                // This stays at 0 until stage1Progress passes 0.3, then grows to about 14 per
                // tick. At 0.8 it is (int) 10.0 = 10.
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
            // This rescales 0.8–0.95 to 0–1. For example, progress 0.875 gives 0.5.
            float stage2Progress = (progress - 0.8f) / 0.15f;
            // The ring widens from 2 to 14 blocks while the count drops from 40 to 20. At 0.5 the
            // radius is 8 and the count is 30.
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

            // The outer particles fall from 30 to 21 per tick over this stage.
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

        // The end runs on the same tick the timer reaches 600, after that tick's flash particles.
        if (spawnAnimationTimer >= 600) {
            endSpawnAnimation();
        }
    }

    private void endSpawnAnimation() {
        this.f_19804_.m_135381_(DATA_SPAWN_ANIMATION_ACTIVE, false);
        m_20331_(false);
        this.m_21557_(false);
        this.m_6842_(false);

        // The weapon is set before the AI is rebuilt, so the rebuilt AI starts with the current
        // weapon.
        setCurrentWeapon();

        // 出生动画结束时满血
        this.m_21153_(this.m_21233_());

        // 通过反射调用 MobPatch.initAI() 重新初始化 AI
        if (!m_9236_().f_46443_) {
            // The AI is reinitialised on the server only. On the client this whole block is
            // skipped.
            getCapability(EpicFightCapabilities.CAPABILITY_ENTITY).ifPresent(patch -> {
                if (patch instanceof MobPatch<?> mobPatch) {
                    try {
                        // getMethod finds only public methods, including inherited ones. If that
                        // fails, getDeclaredMethod looks only on the runtime class itself and not
                        // on its superclasses.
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
                            // If both lookups fail, the error is only logged. The rest of the end
                            // sequence still runs.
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
        if (m_9236_().f_46443_) return;
        // While locked, the lock advances here and no skill is scheduled on that tick.
        if (isBossExecutionLocked()) {
            tickBossExecutionLock();
            return;
        }
        // During the neutralize stun, any CE behavior is cleared and nothing new starts.
        if (isNeutralizeStunActive()) {
            clearCEBehaviorForNeutralize();
            return;
        }
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) return;

        double distance = m_20270_(target);
        // Only targets strictly closer than 4 blocks qualify. At exactly 4.0 the method returns.
        if (distance >= 4.0) return;

        // 若 CE 当前仍有行为，跳过
        if (getCurrentCEBehavior() != null) return;

        tryExecuteScheduledSkill(target, distance, false);
    }

    /**
     * 阎魔刀步终结：面向给定目标后从技能池调度一个技能。
     */
    private void forceExecuteYamatoStepFinisher(LivingEntity target) {
        if (m_9236_().f_46443_) return;
        if (isBossExecutionLocked()) {
            tickBossExecutionLock();
            return;
        }
        if (target == null || !target.m_6084_()) return;

        double distance = m_20270_(target);
        if (distance >= 4.0) return;

        // 检查 CE 的 currentBehavior 引用
        if (getCurrentCEBehavior() != null) return;

        tryExecuteScheduledSkill(target, distance, true);
    }

    // 每 tick 最多尝试启动 3 次技能；失败的候选在本轮内不再选取
    private boolean tryExecuteScheduledSkill(LivingEntity target, double distance, boolean yamatoFinisher) {
        // The attempt budget is keyed to the tick count. Every call within one tick, from both the
        // normal path and the finisher path, shares the same 3 attempts.
        if (skillStartAttemptBudgetTick != f_19797_) {
            skillStartAttemptBudgetTick = f_19797_;
            skillStartAttemptsThisTick = 0;
        }

        // This exclusion set lives only for this call. A candidate that failed here can be picked
        // again on a later call, subject to the scheduler's own failure cooldown.
        HashSet<String> attemptedSkills = new HashSet<>();
        while (skillStartAttemptsThisTick < 3) {
            // This is re-checked on every pass, because a failed start may leave CE holding a
            // behavior.
            if (getCurrentCEBehavior() != null) {
                return false;
            }

            BossSkillScheduler.SkillCandidate scheduled = skillScheduler.selectNext(distance, attemptedSkills);
            // A null means no candidate fits this distance outside the excluded set, so the round
            // ends without using up the budget.
            if (scheduled == null) {
                return false;
            }
            attemptedSkills.add(scheduled.name());

            List<String> recent = skillScheduler.recentHistory();
            // The history is read before recordSuccess, so the log shows the picks that came
            // before this one. The subList is a view of the last two entries.
            List<String> recentTwoBefore = recent.size() <= 2 ? recent : recent.subList(recent.size() - 2, recent.size());

            // Facing is set before the start call, so the skill begins turned toward the target.
            if (yamatoFinisher) {
                faceYamatoStepTarget(target);
            } else {
                m_21391_(target, 360.0f, 360.0f);
                m_5618_(m_146908_());
            }

            // The attempt is counted before the start call, so successes and failures both use up
            // the budget.
            skillStartAttemptsThisTick++;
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

            skillScheduler.recordFailure(scheduled);
            int failures = skillScheduler.consecutiveFailures(scheduled.name());
            LOGGER.warn("[BossWarrior] Skill execution failed: {}, attempt: {}/{}, consecutiveFailures: {}, retryCooldown: {}",
                scheduled.name(), skillStartAttemptsThisTick, 3, failures,
                skillScheduler.failureCooldownRemaining(scheduled.name()));
            // Once a rollback has been flagged unsafe, no further candidate is tried this round.
            if (lastSkillExecutionRollbackUnsafe) {
                LOGGER.warn("[BossWarrior] Aborting skill retry round because CE currentBehavior rollback was unsafe after '{}'", scheduled.name());
                return false;
            }
            if (getCurrentCEBehavior() != null) {
                LOGGER.warn("[BossWarrior] Aborting skill retry round because CE retained a current behavior after '{}' failed", scheduled.name());
                return false;
            }
        }

        return false;
    }

    private record MeenAreaStunTrigger(String animation, float eventAnimationTime, double radius,
            List<String> permittedAnimations) {}

    private static final class ActiveMeenAreaStun {
        private final MeenAreaStunTrigger trigger;
        private final BossAreaStunTimeline timeline = new BossAreaStunTimeline();

        /**
         * The timeline is armed on construction. Every ActiveMeenAreaStun starts with an armed
         * timeline.
         */
        private ActiveMeenAreaStun(MeenAreaStunTrigger trigger) {
            this.trigger = trigger;
            timeline.arm();
        }
    }

    private static final class FlightSuppressionState {
        private boolean originalMayfly;
        private boolean originalFlying;
        @Nullable private String originalGameMode;
        /**
         * These are owner UUIDs kept in a set, so the same owner added twice counts once.
         */
        private final HashSet<UUID> owners = new HashSet<>();

        private FlightSuppressionState(boolean originalMayfly, boolean originalFlying, @Nullable String originalGameMode) {
            this.originalMayfly = originalMayfly;
            this.originalFlying = originalFlying;
            this.originalGameMode = originalGameMode;
        }

        /**
         * This overwrites the saved flight flags and game mode with the player's current values. A
         * null game type is stored as a null mode name.
         */
        private void rebase(Player player) {
            this.originalMayfly = player.m_150110_().f_35936_;
            this.originalFlying = player.m_150110_().f_35935_;
            GameType gameType = getCurrentGameType(player);
            this.originalGameMode = gameType == null ? null : gameType.m_46405_();
        }
    }

    private enum ScytheGrabState {
        NONE,
        PRE,
        SECOND_PHASE,
        ENDING
    }
}
