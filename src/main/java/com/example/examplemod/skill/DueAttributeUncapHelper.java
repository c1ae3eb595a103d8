/*
 * Decides how far an attribute value is clamped. It applies the attribute's own sanitizing unless
 * the instance carries the growth modifier tied to that attribute. With that modifier present, a
 * non-finite value becomes m_22082_(), and a RangedAttribute keeps only its lower bound.
 */
package com.example.examplemod.skill;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * Small attribute policy layer for DUE growth.
 *
 * This helper exposes the stable growth modifier identifiers and the one tiny
 * policy for attribute sanitizing: allow a DUE growth buff to exceed the
 * attribute's upper cap.
 */
public final class DueAttributeUncapHelper {
    /**
     * The identifiers must match the UUIDs of the modifiers attached to the instances;
     * hasUnboundedDueGrowth looks modifiers up by these values alone.
     */
    public static final UUID GROWTH_HEALTH_MODIFIER =
            UUID.fromString("c3d4e5f6-a7b8-9012-cdef-123456789014");
    public static final UUID GROWTH_ATTACK_MODIFIER =
            UUID.fromString("d4e5f6a7-b8c9-0123-defa-234567890125");
    public static final UUID GROWTH_TOUGHNESS_MODIFIER =
            UUID.fromString("e5f6a7b8-c9d0-1234-efab-567890123456");

    private DueAttributeUncapHelper() {
    }

    /**
     * Example with the modifier present on a RangedAttribute whose lower bound is 1: 5000 stays
     * 5000 and -3 becomes 1. Without the modifier, or for a non-ranged attribute, m_6740_ decides.
     */
    public static double sanitizeDueGrowthValue(AttributeInstance instance, Attribute attribute, double value) {
        if (!hasUnboundedDueGrowth(instance, attribute)) {
            return attribute.m_6740_(value);
        }
        if (!Double.isFinite(value)) {
            return attribute.m_22082_();
        }
        if (attribute instanceof RangedAttribute ranged) {
            return Math.max(ranged.m_147361_(), value);
        }
        return attribute.m_6740_(value);
    }

    /**
     * Each of the three attributes is paired with one identifier; a modifier with a different
     * UUID, or any other attribute, gives false.
     */
    private static boolean hasUnboundedDueGrowth(AttributeInstance instance, Attribute attribute) {
        if (instance == null) {
            return false;
        }
        if (attribute == Attributes.f_22276_) {
            return instance.m_22111_(GROWTH_HEALTH_MODIFIER) != null;
        }
        if (attribute == Attributes.f_22281_) {
            return instance.m_22111_(GROWTH_ATTACK_MODIFIER) != null;
        }
        if (attribute == Attributes.f_22285_) {
            return instance.m_22111_(GROWTH_TOUGHNESS_MODIFIER) != null;
        }
        return false;
    }
}
