/*
 * Holds GeckoLib animation state for the scanner glasses as a GeoReplacedEntity whose replaced
 * type is EntityType.f_20532_. A single controller named "scanner_glasses" chooses between an idle
 * loop and a sweep that plays once before falling into the same idle loop. The choice follows the
 * scanning flag, which outside code sets through setScanning.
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

public final class ScannerGlassesAnimatable implements GeoReplacedEntity {
    private static final RawAnimation IDLE = RawAnimation.begin()
        .thenLoop("animation.scanner_glasses.clean_scanner_idle_40_frames");
    /**
     * SWEEP ends in the same loop as IDLE, so after one sweep the glasses keep idling until the
     * animation is set again.
     */
    private static final RawAnimation SWEEP = RawAnimation.begin()
        .thenPlay("animation.scanner_glasses.clean_scanner_sweep_20_frames")
        .thenLoop("animation.scanner_glasses.clean_scanner_idle_40_frames");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);
    /**
     * Read by the controller lambda each time it runs; nothing else in this class uses it.
     */
    private boolean scanning;

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The lambda reads scanning on every run, so the chosen animation follows the most recent
        // setScanning call; the 0 passed here is the controller's transition time.
        controllers.add(new AnimationController<>(this, "scanner_glasses", 0,
            state -> state.setAndContinue(scanning ? SWEEP : IDLE)));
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
    public double getTick(Object renderedEntity) {
        // A Player is timed by its own f_19797_ counter, so each wearer's animation keeps its own
        // clock; any other object falls back to RenderUtils.getCurrentTick().
        return renderedEntity instanceof Player player ? player.f_19797_ : RenderUtils.getCurrentTick();
    }
}
