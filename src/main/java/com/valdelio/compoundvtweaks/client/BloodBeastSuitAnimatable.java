/*
 * Drives a GeckoLib animation for a player suit that plays a one-shot form animation on request
 * and otherwise keeps its controller stopped. playForm only raises a flag. The controller handler
 * consumes that flag on its next evaluation, restarts and holds FORM until GeckoLib reports it
 * finished, then falls back to stopping. isPlayerFollowMode is true only when no form is requested
 * or running, and the suit model reads it to decide whether to copy the player's pose onto its
 * bones.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtils;

public final class BloodBeastSuitAnimatable implements GeoReplacedEntity {
    private static final RawAnimation FORM = RawAnimation.begin().thenPlay("suit.form");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);
    private boolean formRequested;
    private boolean forming;

    public void playForm() {
        formRequested = true;
    }

    public boolean isPlayerFollowMode() {
        return !formRequested && !forming;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "suit", 0, state -> {
            if (formRequested) {
                formRequested = false;
                forming = true;
                // Restarting the controller makes a repeated request replay FORM from its first
                // frame instead of continuing a finished run.
                state.getController().forceAnimationReset();
                return state.setAndContinue(FORM);
            }
            if (forming) {
                if (!state.getController().hasAnimationFinished()) {
                    return state.setAndContinue(FORM);
                }
                forming = false;
            }
            return PlayState.STOP;
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }

    @Override
    public EntityType<?> getReplacingEntityType() {
        return EntityType.f_20532_;
    }

    @Override
    public double getTick(Object object) {
        // A Player uses its own f_19797_ as the animation clock; any other object uses GeckoLib's
        // current render tick.
        return object instanceof Player player ? player.f_19797_ : RenderUtils.getCurrentTick();
    }
}
