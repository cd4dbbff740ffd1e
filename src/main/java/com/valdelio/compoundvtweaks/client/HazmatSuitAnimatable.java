/*
 * Drives the hazmat suit's GeckoLib animation as a small state machine: playSeal only raises a
 * request flag, and the controller consumes it on its next evaluation, plays SEAL once, then falls
 * back to looping PULSE. The sealRequested and sealing flags are shared by playSeal, the
 * controller lambda and isPlayerFollowMode, which HazmatSuitModel checks before copying the
 * player's pose onto the suit. Animation time comes from getTick, which uses the player's f_19797_
 * when given a Player.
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

public final class HazmatSuitAnimatable implements GeoReplacedEntity {
    private static final RawAnimation SEAL = RawAnimation.begin().thenPlay("animation.dampener_hazmat_suit.hazmat_suit_seal_on_24_frames");
    private static final RawAnimation PULSE = RawAnimation.begin().thenLoop("animation.dampener_hazmat_suit.hazmat_status_pulse_40_frames");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);
    private boolean sealRequested;
    private boolean sealing;

    public void playSeal() {
        this.sealRequested = true;
    }

    public boolean isPlayerFollowMode() {
        return !this.sealRequested && !this.sealing;
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<HazmatSuitAnimatable>(this, "hazmat_suit", 0, state -> {
            if (this.sealRequested) {
                this.sealRequested = false;
                this.sealing = true;
                // Resetting here lets a playSeal issued mid-seal restart SEAL from its first frame
                // instead of continuing the running one.
                state.getController().forceAnimationReset();
                return state.setAndContinue(SEAL);
            }
            if (this.sealing) {
                if (!state.getController().hasAnimationFinished()) {
                    return state.setAndContinue(SEAL);
                }
                // Clearing sealing here lets the same evaluation fall through to PULSE, so the
                // switch happens in the call that sees SEAL finish.
                this.sealing = false;
            }
            return state.setAndContinue(PULSE);
        }));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public EntityType<?> getReplacingEntityType() {
        return EntityType.f_20532_;
    }

    public double getTick(Object object) {
        return object instanceof Player player ? player.f_19797_ : RenderUtils.getCurrentTick();
    }
}
