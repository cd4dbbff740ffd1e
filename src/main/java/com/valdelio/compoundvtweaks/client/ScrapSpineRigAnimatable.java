/*
 * Drives the spine rig's GeckoLib animation through a single controller. The controller chooses a
 * one-shot assist clip when ClientScrapSpineRigVisuals reports the stored entity id as assisting,
 * and a looping idle clip otherwise. The render layer sets that id before each draw, and getTick
 * supplies the controller's time from the client.
 */
package com.valdelio.compoundvtweaks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntityType;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ScrapSpineRigAnimatable implements GeoReplacedEntity {

    private static final RawAnimation IDLE = RawAnimation.begin()
            .thenLoop("animation.scrap_spine_rig.idle_support");
    private static final RawAnimation ASSIST = RawAnimation.begin()
            .thenPlay("animation.scrap_spine_rig.assist_lift");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);
    /**
     * Stays at -1 until setEntityId is first called, and the controller passes whatever value is
     * here to isAssisting.
     */
    private int entityId = -1;

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "scrap_spine_rig", 0,
                state -> state.setAndContinue(ClientScrapSpineRigVisuals.isAssisting(entityId) ? ASSIST : IDLE)));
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
        Minecraft minecraft = Minecraft.m_91087_();
        // Falls back to 0 while f_91073_ is null, so a time can still be asked for before that
        // field is set.
        return minecraft.f_91073_ == null ? 0.0D : minecraft.f_91073_.m_46467_() + minecraft.m_91296_();
    }
}
