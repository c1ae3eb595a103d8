// Stand-in for Minecraft's GoalSelector: a mob's goals by priority; each tick stops those that cannot go on, starts those that can, and ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        availableGoals.removeIf(wrapped -> {
            if (wrapped.m_26015_() != goal) {
                return false;
            }
            if (wrapped.m_7620_()) {
                wrapped.stop();
            }
            return true;
        });
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    public void m_25373_() {
        List<WrappedGoal> goals = availableGoals.stream().sorted(Comparator.comparingInt(WrappedGoal::m_26012_)).toList();
        for (WrappedGoal goal : goals) {
            if (goal.m_7620_() && !goal.m_26015_().m_8045_()) {
                goal.stop();
            }
        }
        for (WrappedGoal goal : goals) {
            // Every usable goal starts; unlike Minecraft, no goal blocks or interrupts another
            // over shared control flags, so priority only sets the order.
            if (!goal.m_7620_() && goal.m_26015_().m_8036_()) {
                goal.start();
            }
        }
        for (WrappedGoal goal : goals) {
            if (goal.m_7620_()) {
                goal.m_26015_().m_8037_();
            }
        }
    }
}
