// Stand-in for Minecraft's AttributeMap (Minecraft can't be had here): a living entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates an instance for every supplied attribute when the map is built, unlike Minecraft, which
 * creates each one on first lookup.
 */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
        for (Attribute a : supplier.baseValues().keySet()) instances.put(a, supplier.m_22250_(a));
    }

    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); } // getInstance
    public double m_22181_(Attribute attribute) { // getValue
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.m_22135_();
    }
    public Collection<AttributeInstance> instances() { return instances.values(); }
    public AttributeSupplier supplier() { return supplier; }
}
