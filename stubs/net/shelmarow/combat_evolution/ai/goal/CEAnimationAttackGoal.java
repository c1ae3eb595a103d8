// Stand-in for Combat Evolution's CEAnimationAttackGoal: while the mob has a live target, ticks its combat behaviours.
package net.shelmarow.combat_evolution.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class CEAnimationAttackGoal extends Goal {
    private final MobPatch<?> mobPatch;
    private final CECombatBehaviors behaviors;

    public CEAnimationAttackGoal(MobPatch<?> mobPatch, CECombatBehaviors behaviors) {
        this.mobPatch = mobPatch;
        this.behaviors = behaviors;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mobPatch.getOriginal().m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void m_8037_() {
        behaviors.tick(mobPatch);
    }
}
