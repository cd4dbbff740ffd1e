/*
 * Acts as the GeckoLib animatable for the flight pack, choosing one of seven looping animations
 * from the flight state last passed to setFlightState. The single controller re-checks its
 * conditions each time it is evaluated, in a fixed priority: vertical motion first, then bank,
 * then mode and speed. The caller must push fresh state before each render, because the fields
 * persist between calls. getTick reads f_19797_ when given a Player and otherwise uses GeckoLib's
 * current tick.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.PoweredFlightMode;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtils;

public final class SuperheroFlightPackAnimatable implements GeoReplacedEntity {
    private static final RawAnimation HOVER = RawAnimation.begin().thenLoop("animation.superhero_flight_pack.flight_hover_controlled_loop");
    private static final RawAnimation CRUISE = RawAnimation.begin().thenLoop("animation.superhero_flight_pack.flight_cruise_loop");
    private static final RawAnimation SPEED = RawAnimation.begin().thenLoop("animation.superhero_flight_pack.flight_speed_streamline_loop");
    private static final RawAnimation ASCEND = RawAnimation.begin().thenLoop("animation.superhero_flight_pack.flight_ascend_loop");
    private static final RawAnimation DIVE = RawAnimation.begin().thenLoop("animation.superhero_flight_pack.flight_dive_loop");
    private static final RawAnimation BANK_LEFT = RawAnimation.begin().thenLoop("animation.superhero_flight_pack.flight_bank_left_loop");
    private static final RawAnimation BANK_RIGHT = RawAnimation.begin().thenLoop("animation.superhero_flight_pack.flight_bank_right_loop");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);
    private PoweredFlightMode mode = PoweredFlightMode.CRUISE;
    private double speed;
    private double bank;
    private double vertical;

    public void setFlightState(PoweredFlightMode mode, double speed, double bank, double vertical) {
        // A null mode falls back to CRUISE, so the HOVER check in the controller never sees null.
        this.mode = mode == null ? PoweredFlightMode.CRUISE : mode;
        this.speed = speed;
        this.bank = bank;
        this.vertical = vertical;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches loops at once, without blending.
        controllers.add(new AnimationController<>(this, "superhero_flight_pack", 0, state -> {
            // Order matters: vertical wins over bank, so vertical 0.2 with bank 0.5 plays ASCEND;
            // the climb threshold 0.12 is smaller than the dive threshold 0.16.
            if (vertical > 0.12D) {
                return state.setAndContinue(ASCEND);
            }
            if (vertical < -0.16D) {
                return state.setAndContinue(DIVE);
            }
            // Bank is checked symmetrically at ±0.24; a value of exactly 0.24 falls through to the
            // speed checks.
            if (bank < -0.24D) {
                return state.setAndContinue(BANK_LEFT);
            }
            if (bank > 0.24D) {
                return state.setAndContinue(BANK_RIGHT);
            }
            // HOVER mode forces the hover loop at any speed; otherwise speed 0.5 gives CRUISE and
            // 1.2 gives SPEED.
            if (mode == PoweredFlightMode.HOVER || speed < 0.28D) {
                return state.setAndContinue(HOVER);
            }
            if (speed < 0.90D) {
                return state.setAndContinue(CRUISE);
            }
            return state.setAndContinue(SPEED);
        }));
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
        // Returning the player's f_19797_ ties animation timing to that player's own counter.
        return object instanceof Player player ? player.f_19797_ : RenderUtils.getCurrentTick();
    }
}
