// Stand-in for Minecraft's EntityModelSet (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Bakes the part tree of a model layer. No geometry is loaded here, so only the part names and rest
 * positions of the layers this mod bakes (the player and its armour) are known.
 */
public class EntityModelSet {
    private static final List<String> HUMANOID = List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg");
    private static final List<String> PLAYER_EXTRA = List.of("ear", "cloak", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket");

    private final Map<ModelLayerLocation, Supplier<ModelPart>> layers = new HashMap<>();

    public EntityModelSet() {
        layers.put(ModelLayers.f_171162_, () -> humanoid(true));
        layers.put(ModelLayers.f_171166_, () -> humanoid(true));
        layers.put(ModelLayers.f_171164_, () -> humanoid(false));
        layers.put(ModelLayers.f_171165_, () -> humanoid(false));
    }

    public ModelPart m_171103_(ModelLayerLocation layer) { // bakeLayer
        Supplier<ModelPart> baker = layers.get(layer);
        if (baker == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return baker.get();
    }

    private static ModelPart humanoid(boolean player) {
        Map<String, ModelPart> parts = new HashMap<>();
        for (String name : HUMANOID) {
            parts.put(name, new ModelPart(Map.of()));
        }
        if (player) {
            for (String name : PLAYER_EXTRA) {
                parts.put(name, new ModelPart(Map.of()));
            }
        }
        parts.get("right_arm").m_104227_(-5.0F, 2.0F, 0.0F);
        parts.get("left_arm").m_104227_(5.0F, 2.0F, 0.0F);
        parts.get("right_leg").m_104227_(-1.9F, 12.0F, 0.0F);
        parts.get("left_leg").m_104227_(1.9F, 12.0F, 0.0F);
        if (player) {
            parts.get("right_sleeve").m_104227_(-5.0F, 2.0F, 0.0F);
            parts.get("left_sleeve").m_104227_(5.0F, 2.0F, 0.0F);
            parts.get("right_pants").m_104227_(-1.9F, 12.0F, 0.0F);
            parts.get("left_pants").m_104227_(1.9F, 12.0F, 0.0F);
        }
        return new ModelPart(parts);
    }
}
