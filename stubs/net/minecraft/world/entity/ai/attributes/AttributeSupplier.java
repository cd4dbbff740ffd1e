// Stand-in for Minecraft's AttributeSupplier (Minecraft can't be had here): the attributes an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    public static Builder m_22244_() { return new Builder(); } // builder

    public Map<Attribute, Double> baseValues() { return baseValues; }

    /**
     * Takes only the attribute, while Minecraft's createInstance also takes a callback that is
     * told when the instance changes.
     */
    public AttributeInstance m_22250_(Attribute attribute) { // createInstance
        Double base = baseValues.get(attribute);
        if (base == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.m_22100_(base);
        return instance;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() { }

        public Builder(AttributeSupplier from) { values.putAll(from.baseValues); }

        public Builder m_22266_(Attribute attribute) { values.put(attribute, attribute.m_22082_()); return this; } // add
        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; } // add
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); } // build
    }
}
