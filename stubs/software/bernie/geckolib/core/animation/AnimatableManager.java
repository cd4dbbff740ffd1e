// Stand-in for GeckoLib's AnimatableManager (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The controllers of one instance of an animatable, as its registerControllers named them. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar();
        animatable.registerControllers(registrar);
        for (AnimationController<?> controller : registrar.controllers) {
            if (controllers.put(controller.getName(), (AnimationController<T>) controller) != null) {
                throw new IllegalArgumentException("Two animation controllers named " + controller.getName());
            }
        }
    }

    /** Ticks every controller at the clock's tick, each with its own state for the frame. */
    public void tickControllers(T animatable, double tick, float limbSwing, float limbSwingAmount, float partialTick,
            boolean isMoving) {
        for (AnimationController<T> controller : controllers.values()) {
            controller.tick(new AnimationState<>(animatable, limbSwing, limbSwingAmount, partialTick, isMoving), tick);
        }
    }

    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controllers = new ArrayList<>();

        public ControllerRegistrar add(AnimationController<?>... added) {
            controllers.addAll(List.of(added));
            return this;
        }
    }
}
