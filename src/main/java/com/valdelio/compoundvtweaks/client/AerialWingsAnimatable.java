/*
 * Provides the GeckoLib replaced-entity animatable for the aerial assault wings. It registers one
 * controller that loops a single idle animation and keeps a per-instance animation cache. It also
 * holds each wearer's `deploy` and `lastUpdateTick`, which `AerialWingsModel` reads and writes
 * while posing bones.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtils;

public final class AerialWingsAnimatable implements GeoReplacedEntity {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("aerial_assault_wings.idle");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);
    // Each wearer's wing deploy, eased by the shared model once per tick of that player.
    float deploy;
    /**
     * Starting at `Long.MIN_VALUE` guarantees the first tick value seen by `updateDeploy` differs,
     * so easing starts on the first frame.
     */
    long lastUpdateTick = Long.MIN_VALUE;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 enters `IDLE` immediately, and `setAndContinue` keeps the loop
        // playing on every frame.
        controllers.add(new AnimationController<>(this, "wings", 0, state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public EntityType<?> getReplacingEntityType() {
        return EntityType.f_20532_;
    }

    @Override
    public double getTick(Object object) {
        // A `Player` gets animation time from its own `f_19797_` value, so each wearer has a
        // separate clock. Any other object falls back to the global render tick.
        if (object instanceof Player player) {
            return player.f_19797_;
        }
        return RenderUtils.getCurrentTick();
    }
}
