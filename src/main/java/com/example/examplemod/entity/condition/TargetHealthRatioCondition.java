/*
 * A data-driven condition on an entity patch's current target. read parses the max parameter and
 * checks it, predicate compares a ratio of two target values against max, and serializePredicate
 * writes max back under the same key. Client code gets no editable parameters.
 */
package com.example.examplemod.entity.condition;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class TargetHealthRatioCondition extends Condition.EntityPatchCondition
{
    /**
     * Ceiling for the ratio. It is 1.0 until read runs, and read keeps it between 0.0 and 1.0
     * inclusive.
     */
    private double max = 1.0D;

    @Override
    public TargetHealthRatioCondition read(CompoundTag parameters) throws IllegalArgumentException
    {
        this.max = assertTag("max", "decimal", parameters, NumericTag.class, CompoundTag::m_128459_);

        // This rejects NaN, both infinities and anything outside 0.0 to 1.0, so predicate always
        // compares against a bounded finite ceiling.
        if (Double.isFinite(this.max) == false || this.max < 0.0D || this.max > 1.0D)
        {
            throw new IllegalArgumentException("TargetHealthRatioCondition max must be between 0.0 and 1.0");
        }

        return this;
    }

    @Override
    public CompoundTag serializePredicate()
    {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("max", this.max);
        return tag;
    }

    @Override
    public boolean predicate(LivingEntityPatch<?> entitypatch)
    {
        LivingEntity target = entitypatch.getTarget();
        // With no target, or when this check on the target fails, the condition is false rather
        // than comparing anything.
        if (target == null || target.m_6084_() == false)
        {
            return false;
        }

        // The divisor is floored at 1.0 so it can never be zero. For example, values 10 and 40
        // give 0.25, which passes when max is 0.25 or more.
        float maxHealth = Math.max(1.0F, target.m_21233_());
        return target.m_21223_() / maxHealth <= this.max;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public List<Condition.ParameterEditor> getAcceptingParameters(Screen editorScreen)
    {
        return List.of();
    }
}
