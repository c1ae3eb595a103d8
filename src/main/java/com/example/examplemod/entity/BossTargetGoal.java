/*
 * Picks and holds the boss's target and pushes every choice to boss.m_6710_. m_8036_ steps down a
 * retarget cooldown and prefers the entity from boss.m_21188_ when its m_20270_ value is under 64.
 * Failing that, it keeps a valid current target within 256, and otherwise scans once the cooldown
 * reaches zero. m_8037_ checks the target again on each call, swaps to that attacker when it is
 * under 40, and rescans after 400 calls on one target. All of these share currentTarget,
 * retargetCooldown and sameTargetDuration, so each path resets the counters it affects.
 */
package com.example.examplemod.entity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class BossTargetGoal extends Goal {
    
    private final Monster boss;
    private LivingEntity currentTarget;
    private int retargetCooldown = 0;
    private int sameTargetDuration = 0;
    
    public BossTargetGoal(Monster boss) {
        this.boss = boss;
    }
    
    @Override
    public boolean m_8036_() {
        // 冷却减少
        if (retargetCooldown > 0) {
            retargetCooldown--;
        }
        
        // 检查最后攻击者（最高优先级）
        LivingEntity lastAttacker = boss.m_21188_();
        if (lastAttacker != null && lastAttacker.m_6084_() && isValidTarget(lastAttacker)) {
            // A switch happens only when the attacker differs from the current target; otherwise
            // control falls through to the 256 range check.
            if (lastAttacker.m_20270_(boss) < 64.0D && currentTarget != lastAttacker) {
                currentTarget = lastAttacker;
                boss.m_6710_(currentTarget);
                sameTargetDuration = 0;
                return true;
            }
        }
        
        // 已有目标且有效
        if (currentTarget != null && currentTarget.m_6084_() && isValidTarget(currentTarget)) {
            if (currentTarget.m_20270_(boss) < 256.0D) {
                return true;
            }
        }
        
        // 冷却结束再找目标
        if (retargetCooldown <= 0) {
            if (findBestTarget()) {
                return true;
            }
            // After a failed scan, the next scan waits until 10 more calls have each taken one off
            // the cooldown.
            retargetCooldown = 10;
        }
        
        return false;
    }
    
    @Override
    public boolean m_8045_() {
        if (currentTarget == null) return false;
        // Each refusal sets a cooldown of 10, so m_8036_ does not rescan at once.
        if (!currentTarget.m_6084_() || !isValidTarget(currentTarget)) {
            retargetCooldown = 10;
            return false;
        }
        if (currentTarget.m_20270_(boss) > 256.0D) {
            retargetCooldown = 10;
            return false;
        }
        return true;
    }
    
    @Override
    public void m_8041_() {
        currentTarget = null;
        boss.m_6710_(null);
        // A shorter cooldown of 3 lets m_8036_ search again soon after the goal ends.
        retargetCooldown = 3;
    }
    
    @Override
    public void m_8037_() {
        if (currentTarget == null) return;
        
        sameTargetDuration++;
        
        // When the target has become invalid or out of range, a scan replaces it. If the scan
        // finds nothing, the target is cleared so the boss is left with none.
        if (!currentTarget.m_6084_() || !isValidTarget(currentTarget) ||
            currentTarget.m_20270_(boss) > 256.0D) {
            if (findBestTarget()) {
                boss.m_6710_(currentTarget);
            } else {
                currentTarget = null;
                boss.m_6710_(null);
            }
            return;
        }
        
        // 攻击者优先
        LivingEntity attacker = boss.m_21188_();
        if (attacker != null && attacker.m_6084_() && 
            isValidTarget(attacker) && attacker != currentTarget &&
            attacker.m_20270_(boss) < 40.0D) {
            // This skips the m_6710_ call here, because the call after the rotation check sends
            // whichever target is held.
            currentTarget = attacker;
            sameTargetDuration = 0;
        }
        
        // 每20秒切换
        if (sameTargetDuration >= 400) {
            // The rescan may return the same entity. If it finds nothing, currentTarget is kept,
            // but the counter still resets.
            findBestTarget();
            sameTargetDuration = 0;
        }
        
        boss.m_6710_(currentTarget);
    }
    
    /**
     * If the scan finds nothing, the boss is left with no target.
     */
    public void forceRetarget() {
        currentTarget = null;
        sameTargetDuration = 0;
        boss.m_6710_(null);
        findBestTarget();
    }

    public void clearTarget() {
        currentTarget = null;
        sameTargetDuration = 0;
        retargetCooldown = 3;
        boss.m_6710_(null);
    }

    /**
     * Applies the same test as the scan filter, so a target that passes here is one findBestTarget
     * could also choose.
     */
    public boolean isValidCurrentTarget(@Nullable LivingEntity target) {
        return target != null
                && target.m_6084_()
                && isValidTarget(target)
                && (target instanceof Player || isValidHostileTarget(target));
    }
    
    private boolean isValidTarget(LivingEntity entity) {
        // 玩家必须不是创造或旁观
        if (entity instanceof Player) {
            Player player = (Player) entity;
            // Players return here, so the self, owner and m_7307_ checks below never apply to
            // them.
            return !player.m_7500_() && !player.m_5833_();
        }
        
        // 自己不能攻击自己
        if (entity == boss) {
            return false;
        }
        
        // 不能攻击boss自己召唤的实体
        if (entity instanceof OwnableEntity) {
            OwnableEntity ownable = (OwnableEntity) entity;
            if (ownable.m_269323_() == boss) {
                return false;
            }
        }
        
        // 检查同阵营
        if (boss.m_7307_(entity)) {
            return false;
        }
        
        // 检查是否存活
        if (!entity.m_6084_()) {
            return false;
        }
        
        return true;
    }
    
    private boolean findBestTarget() {
        // Returns false whenever m_9236_ is not a ServerLevel.
        if (!(boss.m_9236_() instanceof ServerLevel)) return false;
        ServerLevel serverLevel = (ServerLevel) boss.m_9236_();
        
        // Searches a box grown by 96 around the boss's bounding box, which is narrower than the
        // 256 limit used for keeping a target.
        AABB searchBox = boss.m_20191_().m_82400_(96.0D);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, searchBox, 
            target -> target != boss &&
                     target.m_6084_() &&
                     isValidTarget(target) &&
                     (target instanceof Player || isValidHostileTarget(target)));
        
        LivingEntity bestTarget = null;
        double bestScore = Double.MAX_VALUE;
        
        for (LivingEntity target : targets) {
            double distance = target.m_20270_(boss);
            
            double score;
            // Players are favored: a player with an m_20270_ value of 30 scores 24 and beats a
            // monster at 25, which scores 30.
            if (target instanceof Player) {
                score = distance * 0.8D;
            } else {
                score = distance * 1.2D;
            }
            
            // Strict comparison keeps the earlier entity on equal scores.
            if (score < bestScore) {
                bestScore = score;
                bestTarget = target;
            }
        }
        
        if (bestTarget != null) {
            currentTarget = bestTarget;
            boss.m_6710_(currentTarget);
            retargetCooldown = 10;
            sameTargetDuration = 0;
            return true;
        }
        
        return false;
    }
    
    /**
     * Non-player entities qualify if they are a Monster, or if their m_21188_ or m_21214_ returns
     * the boss.
     */
    private boolean isValidHostileTarget(LivingEntity entity) {
        if (entity instanceof Monster) return true;
        if (entity.m_21188_() == boss) return true;
        if (entity.m_21214_() == boss) return true;
        return false;
    }
}
