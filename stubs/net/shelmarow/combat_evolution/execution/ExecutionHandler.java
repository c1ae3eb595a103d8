// Stand-in for Combat Evolution's ExecutionHandler: whether a target is guard broken or may be executed, who is executing whom, the type for a weapon, and where the executor stands.
package net.shelmarow.combat_evolution.execution;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import net.shelmarow.combat_evolution.tickTask.TickTask;
import net.shelmarow.combat_evolution.tickTask.TickTaskManager;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class ExecutionHandler {
    private ExecutionHandler() {
    }

    /** Guard broken: the patch plays one of Epic Fight's guard break animations (biped/skill/guard_break1, guard_break2, ...). */
    public static boolean isTargetGuardBreak(AssetAccessor<?> animation, LivingEntityPatch<?> targetPatch) {
        if (animation == null || targetPatch == null || animation.registryName() == null) {
            return false;
        }
        String path = animation.registryName().m_135815_();
        return path.substring(path.lastIndexOf('/') + 1).startsWith("guard_break");
    }

    /** Both alive in one level, neither already in an execution, the executor not stunned and the target in its view. */
    public static boolean canExecute(LivingEntity executor, LivingEntityPatch<?> executorPatch, LivingEntity target, LivingEntityPatch<?> targetPatch) {
        if (executor == null || target == null || executor == target || executorPatch == null || targetPatch == null
                || !executor.m_6084_() || !target.m_6084_() || executor.m_9236_() != target.m_9236_()) {
            return false;
        }
        if (executorPatch.isStunned() || isInExecution(executor) || isInExecution(target)) {
            return false;
        }
        Vec3 head = executor.m_20182_().m_82520_(0.0D, executor.m_20206_() * 0.85D, 0.0D);
        return getEntityInView(executor, head, target) != null;
    }

    public static boolean isExecutingTarget(LivingEntity executor, LivingEntity target) {
        for (TickTask task : TickTaskManager.getTasks(target.m_20148_())) {
            if (task instanceof ExecutionTask execution && execution.getExecutor() == executor && execution.getTarget() == target) {
                return true;
            }
        }
        return false;
    }

    /** The type for the executor's main-hand weapon, or null when no type suits it. */
    public static ExecutionTypeManager.Type getExecutionType(LivingEntityPatch<?> executorPatch, LivingEntityPatch<?> targetPatch) {
        ResourceLocation item = ForgeRegistries.ITEMS.getKey(executorPatch.getOriginal().m_21205_().m_41720_());
        return ExecutionTypeManager.byWeapon(item);
    }

    /** The executor stands offset blocks from the target on its own side, facing it; null when the target is elsewhere or the spot is inside a block. */
    public static ExecutionTransform calculateExecutionPosition(Level level, LivingEntity executor, LivingEntity target, double offset) {
        if (target.m_9236_() != level) {
            return null;
        }
        Vec3 away = new Vec3(executor.m_20185_() - target.m_20185_(), 0.0D, executor.m_20189_() - target.m_20189_());
        if (away.m_82556_() < 1.0E-6D) {
            Vec3 look = target.m_20154_();
            away = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        }
        Vec3 position = target.m_20182_().m_82549_(away.m_82541_().m_82490_(offset));
        if (level.m_8055_(BlockPos.m_274446_(position)).m_280296_()) {
            return null;
        }
        double dx = target.m_20185_() - position.f_82479_;
        double dz = target.m_20189_() - position.f_82481_;
        return new ExecutionTransform(position, (float) Math.toDegrees(Math.atan2(-dx, dz)));
    }

    private static boolean isInExecution(LivingEntity entity) {
        for (TickTask task : TickTaskManager.getTasks()) {
            if (task instanceof ExecutionTask execution && (execution.getExecutor() == entity || execution.getTarget() == entity)) {
                return true;
            }
        }
        return false;
    }

    /** The entity, when it is a living one that the attacker can see from its head. */
    private static LivingEntity getEntityInView(LivingEntity checkAttacker, Vec3 checkAttackerHeadPos, Entity checkEntity) {
        return checkEntity instanceof LivingEntity living && checkAttacker.m_142582_(living) ? living : null;
    }

    public record ExecutionTransform(Vec3 position, float yRot) {
    }
}
