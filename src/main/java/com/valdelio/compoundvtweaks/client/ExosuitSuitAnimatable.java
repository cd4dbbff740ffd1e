/*
 * Animatable handed to the GeckoLib renderer for the player exosuit. Its only controller always
 * returns PlayState.STOP, so the suit's bone angles come from ExosuitSuitModel copying the player
 * pose rather than from an animation.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtils;

public final class ExosuitSuitAnimatable implements GeoReplacedEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);

    /**
     * Always true, so ExosuitSuitModel.setCustomAnimations never skips the pose copy for this
     * class.
     */
    public boolean isPlayerFollowMode() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "golem_exosuit", 0, state -> PlayState.STOP));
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
        // A Player supplies its f_19797_ count; anything else falls back to
        // RenderUtils.getCurrentTick().
        return object instanceof Player player ? player.f_19797_ : RenderUtils.getCurrentTick();
    }
}
