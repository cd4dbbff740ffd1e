// Stand-in for Minecraft's LookControl (Minecraft can't be had here): turns the mob's head and body toward a point,
// at most the given degrees per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_; // mob
    private double wantedX, wantedY, wantedZ;
    private float yMaxRotSpeed, xMaxRotAngle;
    private boolean looking;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24960_(Entity entity, float yMax, float xMax) { // setLookAt
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax);
    }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) { // setLookAt
        wantedX = x; wantedY = y; wantedZ = z;
        yMaxRotSpeed = yMax; xMaxRotAngle = xMax;
        looking = true;
    }


    public void m_8128_() { // tick
        if (!looking) return;
        // Looking ends after one tick here, while Minecraft keeps it for a short cooldown and,
        // when idle, turns the head back toward the body.
        looking = false;
        double dx = wantedX - f_24937_.m_20185_(), dy = wantedY - f_24937_.m_20188_(), dz = wantedZ - f_24937_.m_20189_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float pitch = (float) (-(Math.atan2(dy, flat) * 180.0 / Math.PI));
        float head = turn(f_24937_.m_6080_(), yaw, yMaxRotSpeed);
        f_24937_.m_5616_(head);
        // The stub also sets the mob's own yaw to the head yaw, while Minecraft turns only the
        // head and pitch and then clamps the head to the body.
        f_24937_.m_146922_(head);
        f_24937_.m_146926_(turn(f_24937_.m_146909_(), pitch, xMaxRotAngle));
    }

    static float turn(float from, float to, float max) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, diff));
    }
}
