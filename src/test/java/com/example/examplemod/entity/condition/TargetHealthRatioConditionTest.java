/*
 * Tests the condition that passes while a mob's target is at or below a health ratio, and the
 * checks made when its max parameter is read.
 */
package com.example.examplemod.entity.condition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTest;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModEntities;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class TargetHealthRatioConditionTest extends HostTest {
    /**
     * Builds a condition from a tag holding a double max. read returns the condition itself, ready
     * to use.
     */
    private static TargetHealthRatioCondition withMax(double max) {
        CompoundTag parameters = new CompoundTag();
        parameters.m_128347_("max", max);
        return new TargetHealthRatioCondition().read(parameters);
    }

    @Test
    void passesOnlyWhileTheTargetIsAtOrBelowTheRatio() {
        LesserWarriorEntity warrior = ModEntities.LESSER_WARRIOR.get().m_20615_(host.player.m_9236_());
        // host.player becomes the warrior's target. The warrior is never added to the level,
        // because only its patch and its target are read.
        warrior.m_6710_(host.player);
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(warrior, LivingEntityPatch.class);
        TargetHealthRatioCondition half = withMax(0.5D);

        // For a player with 20 max health: 11 health gives 0.55 and fails; 10 gives exactly 0.5
        // and passes, so the bound is inclusive; 0 fails, so a target with no health never passes.
        host.player.m_21153_(11.0F);
        assertFalse(half.predicate(patch));
        host.player.m_21153_(10.0F);
        assertTrue(half.predicate(patch));
        host.player.m_21153_(0.0F);
        assertFalse(half.predicate(patch));
        // Serializing writes max back unchanged.
        assertEquals(0.5D, half.serializePredicate().m_128459_("max"));
    }

    @Test
    void readRefusesMissingMistypedAndOutOfRangeValues() {
        // Four inputs are refused with IllegalArgumentException: no max key, max stored as a
        // string, a ratio above 1, and NaN.
        assertThrows(IllegalArgumentException.class, () -> new TargetHealthRatioCondition().read(new CompoundTag()));
        CompoundTag text = new CompoundTag();
        text.m_128359_("max", "half");
        assertThrows(IllegalArgumentException.class, () -> new TargetHealthRatioCondition().read(text));
        assertThrows(IllegalArgumentException.class, () -> withMax(1.5D));
        assertThrows(IllegalArgumentException.class, () -> withMax(Double.NaN));
    }
}
