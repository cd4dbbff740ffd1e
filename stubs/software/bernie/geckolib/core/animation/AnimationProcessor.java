// Stand-in for GeckoLib's AnimationProcessor (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * Keeps a model's bones. No model file is read here, so the model has the bones its code asks for by name,
 * each made at rest on first use and kept with the values set on it.
 */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    /**
     * An unknown name gets a new bone here; GeckoLib returns null.
     */
    public GeoBone getBone(String name) {
        return bones.computeIfAbsent(name, GeoBone::new);
    }
}
