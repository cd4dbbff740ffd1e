// Stand-in for GeckoLib's GeoAnimatable (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** Something animated: it names its controllers and keeps the cache of their managers. */
public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** The animation clock of this animatable, in ticks, for the object being drawn. */
    double getTick(Object object);
}
