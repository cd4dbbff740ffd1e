/*
 * Animates blood wings through one GeckoLib controller that plays a one-shot summon on request and
 * otherwise loops a fly or an idle animation according to the flying flag. Callers set state
 * through setFlying and playSummon. The handler consumes the summon request on its next evaluation
 * and holds SUMMON until it finishes. isSummoning covers both the pending request and the running
 * summon, so the wings model can skip its procedural pose for that whole span.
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

public final class BloodWingsAnimatable implements GeoReplacedEntity {
    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlay("blood_wings.summon");
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("blood_wings.idle");
    private static final RawAnimation FLYING = RawAnimation.begin().thenLoop("blood_wings.fly");
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this, true);
    private boolean flying;
    private boolean summonRequested;
    private boolean summoning;

    public void setFlying(boolean flying) { this.flying = flying; }
    public boolean isFlying() { return this.flying; }
    public boolean isSummoning() { return summoning || summonRequested; }
    public void playSummon() { summonRequested = true; }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "wings", 0, state -> {
            if (summonRequested) {
                summonRequested = false;
                summoning = true;
                // Resetting lets a new request replay the summon from its first frame even if an
                // earlier one already ran.
                state.getController().forceAnimationReset();
                return state.setAndContinue(SUMMON);
            }
            if (summoning) {
                if (!state.getController().hasAnimationFinished()) return state.setAndContinue(SUMMON);
                summoning = false;
            }
            // Once the summon finishes, the same evaluation falls through to here, so the wings
            // switch to a loop without a stopped frame.
            return state.setAndContinue(flying ? FLYING : IDLE);
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
    @Override public EntityType<?> getReplacingEntityType() { return EntityType.f_20532_; }
    @Override public double getTick(Object object) { return object instanceof Player player ? player.f_19797_ : RenderUtils.getCurrentTick(); }
}
