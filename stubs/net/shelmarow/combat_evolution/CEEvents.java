// Stand-in for Combat Evolution's game-bus handlers: gives a joining mob with behaviour data its attack and chase goals, and steps the tick tasks at the end of each server tick.
package net.shelmarow.combat_evolution;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import net.shelmarow.combat_evolution.ai.goal.CEAnimationAttackGoal;
import net.shelmarow.combat_evolution.ai.goal.CommonChasingGoal;
import net.shelmarow.combat_evolution.ai.util.BehaviorUtils;
import net.shelmarow.combat_evolution.tickTask.TickTaskManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public final class CEEvents {
    private CEEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof PathfinderMob mob)) {
            return;
        }
        MobPatch<?> patch = EpicFightCapabilities.getEntityPatch(mob, MobPatch.class);
        CECombatBehaviors behaviors = BehaviorUtils.getCECombatBehaviors(patch);
        if (behaviors == null) {
            return;
        }
        for (WrappedGoal goal : mob.f_21345_.m_148105_()) {
            if (goal.m_26015_() instanceof CEAnimationAttackGoal) {
                return;
            }
        }
        mob.f_21345_.m_25352_(2, new CEAnimationAttackGoal(patch, behaviors));
        mob.f_21345_.m_25352_(3, new CommonChasingGoal(mob, 1.0D, 3.0D));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            TickTaskManager.tick();
        }
    }
}
