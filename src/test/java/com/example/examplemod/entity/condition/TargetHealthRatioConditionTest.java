package com.example.examplemod.entity.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class TargetHealthRatioConditionTest {
    private final Level level = new Level(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld")), false);
    private final LivingEntity target = new LivingEntity(null, level) {
    };
    private final LivingEntityPatch<LivingEntity> attacker = new LivingEntityPatch<>() {
        @Override
        public LivingEntity getTarget() {
            return target;
        }
    };

    private static TargetHealthRatioCondition withMax(double max) {
        CompoundTag parameters = new CompoundTag();
        parameters.m_128347_("max", max);
        return new TargetHealthRatioCondition().read(parameters);
    }

    @Test
    void passesOnlyAtOrBelowTheRatio() {
        TargetHealthRatioCondition half = withMax(0.5D);
        target.m_21153_(11.0F);
        assertFalse(half.predicate(attacker));
        target.m_21153_(10.0F);
        assertTrue(half.predicate(attacker));
        target.m_21153_(0.0F);
        assertFalse(half.predicate(attacker));
        assertEquals(0.5D, half.serializePredicate().m_128459_("max"));
    }

    @Test
    void readRefusesMissingMistypedAndOutOfRangeValues() {
        assertThrows(IllegalArgumentException.class, () -> new TargetHealthRatioCondition().read(new CompoundTag()));
        CompoundTag text = new CompoundTag();
        text.m_128359_("max", "half");
        assertThrows(IllegalArgumentException.class, () -> new TargetHealthRatioCondition().read(text));
        assertThrows(IllegalArgumentException.class, () -> withMax(1.5D));
        assertThrows(IllegalArgumentException.class, () -> withMax(Double.NaN));
    }
}
