// Stand-in for Minecraft's AttributeInstance (Minecraft can't be had here): a base value plus modifiers.
// getValue: base, plus every ADDITION; then + base-sum * each MULTIPLY_BASE; then * (1 + each MULTIPLY_TOTAL); then sanitized.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public void m_22100_(double value) { this.baseValue = value; } // setBaseValue
    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); } // getModifier

    public void m_22118_(AttributeModifier modifier) { // addTransientModifier
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void m_22125_(AttributeModifier modifier) { // addPermanentModifier
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22120_(UUID id) { modifiers.remove(id); permanent.remove(id); } // removeModifier

    public Collection<AttributeModifier> m_22104_(AttributeModifier.Operation op) { // getModifiers(operation)
        Collection<AttributeModifier> out = new ArrayList<>();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == op) out.add(m);
        return out;
    }

    /**
     * The value is recomputed on every call, while Minecraft caches it until the base or a
     * modifier changes; the result is the same.
     */
    public double m_22135_() { // getValue
        double value = baseValue;
        for (AttributeModifier m : m_22104_(AttributeModifier.Operation.ADDITION)) value += m.m_22218_();
        double total = value;
        for (AttributeModifier m : m_22104_(AttributeModifier.Operation.MULTIPLY_BASE)) total += value * m.m_22218_();
        for (AttributeModifier m : m_22104_(AttributeModifier.Operation.MULTIPLY_TOTAL)) total *= 1.0 + m.m_22218_();
        return attribute.m_6740_(total);
    }

}
