// Stand-in for Combat Evolution's ExecutionTask: an execution over its ticks: both play the type's animations, the executor holds its spot and the target stands still, one execution hit halfway and the finishing hit at the end.
package net.shelmarow.combat_evolution.execution;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypes;
import net.shelmarow.combat_evolution.tickTask.TickTask;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ExecutionTask extends TickTask {
    private final LivingEntity executor;
    private final LivingEntity target;
    private final ExecutionTypeManager.Type type;
    private final ExecutionHandler.ExecutionTransform transform;

    public ExecutionTask(LivingEntity executor, LivingEntity target, ExecutionTypeManager.Type type, ExecutionHandler.ExecutionTransform transform, int totalTick) {
        super(totalTick);
        this.executor = executor;
        this.target = target;
        this.type = type;
        this.transform = transform;
    }

    public LivingEntity getExecutor() {
        return executor;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public ExecutionTypeManager.Type getType() {
        return type;
    }

    @Override
    protected boolean shouldStop() {
        return !executor.m_6084_() || !target.m_6084_() || executor.m_9236_() != target.m_9236_();
    }

    @Override
    protected void onTick(int tick) {
        if (tick == 0) {
            play(executor, type.executorAnimation().toString());
            play(target, type.targetAnimation().toString());
        }
        Vec3 position = transform.position();
        executor.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
        executor.m_146922_(transform.yRot());
        executor.m_20256_(Vec3.f_82478_);
        target.m_20256_(Vec3.f_82478_);
        if (tick == getTotalTick() / 2) {
            target.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION, executor), attackDamage());
        }
    }

    @Override
    protected void onFinish() {
        target.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION_FINISHED, executor), attackDamage() * type.damageMultiplier());
    }

    /** The executor's attack damage; 1, a bare hand's, when it has no such attribute. */
    private float attackDamage() {
        AttributeInstance attack = executor.m_21051_(Attributes.f_22281_);
        return attack == null ? 1.0F : (float) attack.m_22135_();
    }

    private static void play(LivingEntity entity, String animation) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null) {
            patch.playAnimationSynchronized(AnimationManager.byKey(animation), 0.0F);
        }
    }
}
