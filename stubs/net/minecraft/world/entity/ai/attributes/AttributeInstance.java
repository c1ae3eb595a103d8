// Stand-in for Minecraft's AttributeInstance: a base value plus UUID-keyed modifiers, sanitized by its attribute.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void m_22100_(double baseValue) {
        this.baseValue = baseValue;
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** As in Minecraft, a second modifier with the same UUID is refused. */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    public double m_22135_() {
        return m_22134_();
    }

    /** Minecraft's calculateValue: the base plus the modifiers, sanitized by the attribute. */
    private double m_22134_() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            value += modifier.m_22218_();
        }
        return attribute.m_6740_(value);
    }
}
