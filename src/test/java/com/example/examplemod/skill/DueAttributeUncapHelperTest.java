/*
 * Calls DueAttributeUncapHelper.sanitizeDueGrowthValue directly on a bare AttributeInstance, with
 * no world, to check how a computed value is bounded. The cap is lifted only when the instance
 * carries the growth modifier for that attribute. Otherwise, and for a null instance, the
 * attribute's own range applies. Low values are raised to the minimum, and NaN becomes the
 * default.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

class DueAttributeUncapHelperTest {
    private static AttributeInstance withModifier(UUID id) {
        // Base 20 with a 5000 addition under the given id, so the grown value is 5020.
        AttributeInstance instance = new AttributeInstance(Attributes.f_22276_, 20.0D);
        instance.m_22125_(new AttributeModifier(id, "growth", 5000.0D, AttributeModifier.Operation.ADDITION));
        return instance;
    }

    @Test
    void capIsDroppedOnlyWhileTheMatchingGrowthModifierIsOn() {
        AttributeInstance health = withModifier(DueAttributeUncapHelper.GROWTH_HEALTH_MODIFIER);
        // With the matching id present, 5020 passes unchanged over the 1024 cap.
        assertEquals(5020.0D, DueAttributeUncapHelper.sanitizeDueGrowthValue(health, Attributes.f_22276_, 5020.0D));

        // A null instance has no modifier to look at, so 5020 is held at 1024.
        assertEquals(1024.0D, DueAttributeUncapHelper.sanitizeDueGrowthValue(null, Attributes.f_22276_, 5020.0D));
        // The health growth modifier does not lift a different attribute, whose cap of 30 holds.
        assertEquals(30.0D, DueAttributeUncapHelper.sanitizeDueGrowthValue(health, Attributes.f_22284_, 500.0D));
    }

    @Test
    void minimumIsKeptAndNanFallsBackToTheDefault() {
        AttributeInstance health = withModifier(DueAttributeUncapHelper.GROWTH_HEALTH_MODIFIER);
        // −40 is raised to the minimum of 1 even with the cap lifted.
        assertEquals(1.0D, DueAttributeUncapHelper.sanitizeDueGrowthValue(health, Attributes.f_22276_, -40.0D));
        // NaN gives the attribute's default of 20.
        assertEquals(20.0D, DueAttributeUncapHelper.sanitizeDueGrowthValue(health, Attributes.f_22276_, Double.NaN));
    }
}
