/*
 * Replaces ExecutionHandler.getEntityInView entirely. It clips a ray against block colliders,
 * ignoring fluids, from the attacker's head position to checkEntity.m_146892_(). The target, cast
 * to LivingEntity, is returned only if it is closer than the first block hit; otherwise null is
 * returned.
 */
package com.example.examplemod.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.shelmarow.combat_evolution.execution.ExecutionHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(value = ExecutionHandler.class, remap = false)
public abstract class CEExecutionHandlerMixin {
    @Overwrite
    private static LivingEntity getEntityInView(LivingEntity checkAttacker, Vec3 checkAttackerHeadPos, Entity checkEntity) {
        final Vec3 checkEntityHeadPos = checkEntity.m_146892_();
        BlockHitResult blockhitresult = checkAttacker.m_9236_().m_45547_(new ClipContext(
                checkAttackerHeadPos, checkEntityHeadPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, checkAttacker
        ));
        // Distances are compared squared.
        double dist;
        // A miss sets the distance to Double.MAX_VALUE, so the target always counts as visible.
        if (blockhitresult.m_6662_() != HitResult.Type.MISS) {
            dist = checkAttackerHeadPos.m_82557_(blockhitresult.m_82450_());
        } else {
            dist = Double.MAX_VALUE;
        }

        // The 1.0E-6 margin makes a hit at the target position block the view. For example, a
        // target at squared distance 25.0 and a hit at 25.0000005 give 25.000001, which is not
        // smaller, so the result is null.
        if (checkAttackerHeadPos.m_82557_(checkEntityHeadPos) + 1.0E-6D < dist) {
            return (LivingEntity) checkEntity;
        }
        return null;
    }
}
