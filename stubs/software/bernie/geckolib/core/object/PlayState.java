// Stand-in for GeckoLib's PlayState (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
