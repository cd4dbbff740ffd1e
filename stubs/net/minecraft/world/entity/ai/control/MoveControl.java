// Stand-in for Minecraft's MoveControl (Minecraft can't be had here): for one tick pushes the mob's motion
// toward the wanted position at speedModifier times its movement speed, and faces it that way.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob f_24974_; // mob
    protected double f_24975_, f_24976_, f_24977_; // wantedX, wantedY, wantedZ
    protected double f_24978_; // speedModifier
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) { // setWantedPosition
        f_24975_ = x; f_24976_ = y; f_24977_ = z; f_24978_ = speed;
        hasWanted = true;
    }


    public void m_8126_() { // tick
        if (!hasWanted) return;
        hasWanted = false;
        double dx = f_24975_ - f_24974_.m_20185_(), dz = f_24977_ - f_24974_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-3) return;
        double speed = Math.min(dist, f_24978_ * f_24974_.m_6113_());
        f_24974_.m_146922_(LookControl.turn(f_24974_.m_146908_(), (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F, 90.0F));
        double y = f_24974_.m_20184_().f_82480_;
        f_24974_.m_20334_(dx / dist * speed, y, dz / dist * speed);
        if (f_24976_ > f_24974_.m_20186_() + 0.5 && f_24974_.f_19862_) f_24974_.m_21569_().m_24901_();
    }
}
