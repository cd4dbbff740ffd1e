// Stand-in for GeckoLib's AnimationController (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.core.animation;

import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * Runs the mod's state handler each time it is ticked ({@link #tick}) and plays the animation the handler asks
 * for, stage by stage (a transition time is not modelled). No animation file is read here, so every animation lasts zero ticks: a played
 * ({@code thenPlay}) stage is over the tick it starts, a looped one runs until another is asked for.
 */
public class AnimationController<T extends GeoAnimatable> {
    public enum State {
        RUNNING,
        STOPPED
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    RawAnimation currentRawAnimation;
    private int stageIndex;
    private double stageStartTick;
    private double currentTick;
    private boolean needsAnimationReload;
    private State animationState = State.STOPPED;

    /**
     * transitionTickTime and animatable are ignored here; GeckoLib blends into a new animation
     * over the transition time.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.name = name;
        this.stateHandler = handler;
    }

    public String getName() { return name; }

    /** Starts the animation over on the next one set, even if it is the one already playing. */
    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    public boolean hasAnimationFinished() {
        return currentRawAnimation != null && animationState == State.STOPPED;
    }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            animationState = State.STOPPED;
            return;
        }
        if (needsAnimationReload || !animation.equals(currentRawAnimation)) {
            currentRawAnimation = animation;
            stageIndex = 0;
            stageStartTick = currentTick;
            animationState = State.RUNNING;
            needsAnimationReload = false;
        }
    }

    /** One tick of the controller at the animation clock's tick: asks the handler, then advances the stages. */
    public PlayState tick(AnimationState<T> state, double tick) {
        currentTick = tick;
        PlayState result = stateHandler.handle(state.withController(this));
        if (result == PlayState.STOP) {
            animationState = State.STOPPED;
            needsAnimationReload = true;
            return result;
        }
        advance();
        return result;
    }

    private void advance() {
        while (animationState == State.RUNNING) {
            List<RawAnimation.Stage> stages = currentRawAnimation.getAnimationStages();
            RawAnimation.Stage stage = stages.get(stageIndex);
            double length = 0.0D;
            if (stage.loopType() == RawAnimation.LoopType.LOOP || currentTick - stageStartTick < length) {
                return;
            }
            if (stageIndex + 1 < stages.size()) {
                stageIndex++;
                stageStartTick += length;
            } else {
                animationState = State.STOPPED;
            }
        }
    }
}
