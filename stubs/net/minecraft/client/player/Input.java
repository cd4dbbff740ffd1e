// Stand-in for Minecraft's Input (Minecraft can't be had here): only what this mod calls.
package net.minecraft.client.player;

/** The movement a player is asked to make this tick. */
public class Input {
    public float f_108566_; // leftImpulse
    public float f_108567_; // forwardImpulse
    public boolean f_108568_; // up
    public boolean f_108569_; // down
    public boolean f_108570_; // left
    public boolean f_108571_; // right
    public boolean f_108572_; // jumping
    public boolean f_108573_; // shiftKeyDown

    public void m_214106_(boolean movingSlowly, float sneakingSpeedMultiplier) { // tick
    }
}
