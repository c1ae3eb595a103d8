// Stand-in for Combat Evolution's CommonChasingGoal: walks the mob toward its live target while the target is farther than the stop distance.
package net.shelmarow.combat_evolution.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class CommonChasingGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private final double stopDistance;

    public CommonChasingGoal(PathfinderMob mob, double speed, double stopDistance) {
        this.mob = mob;
        this.speed = speed;
        this.stopDistance = stopDistance;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && mob.m_20280_(target) > stopDistance * stopDistance;
    }

    @Override
    public void m_8037_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speed);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
