// Stand-in for Combat Evolution's OnExecutionStartEvent: posted on the game bus before an execution starts; a listener may cancel it or swap its type.
package net.shelmarow.combat_evolution.api.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.shelmarow.combat_evolution.execution.ExecutionTypeManager;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Cancelable
public class OnExecutionStartEvent extends Event {
    private final LivingEntityPatch<?> executor;
    private final LivingEntityPatch<?> target;
    private ExecutionTypeManager.Type type;

    public OnExecutionStartEvent(LivingEntityPatch<?> executor, LivingEntityPatch<?> target, ExecutionTypeManager.Type type) {
        this.executor = executor;
        this.target = target;
        this.type = type;
    }

    public LivingEntityPatch<?> getExecutor() {
        return executor;
    }

    public LivingEntityPatch<?> getTarget() {
        return target;
    }

    public ExecutionTypeManager.Type getType() {
        return type;
    }

}
