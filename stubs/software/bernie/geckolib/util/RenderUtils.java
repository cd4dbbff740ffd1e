// Stand-in for GeckoLib's RenderUtils (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.util;

/** Render helpers: here only the render clock. */
public final class RenderUtils {
    private static final long START = System.nanoTime();

    private RenderUtils() {
    }

    /** Ticks (twenty a second) on the render clock since the game started. */
    public static double getCurrentTick() {
        return (System.nanoTime() - START) / 50_000_000.0;
    }
}
