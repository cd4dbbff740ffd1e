// Stand-in for Forge's LivingKnockBackEvent (Forge can't be had here): posted by LivingEntity.knockback; its strength and ratios are used.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingKnockBackEvent extends LivingEvent {
    protected float strength;
    protected double ratioX, ratioZ;
    protected final float originalStrength;
    protected final double originalRatioX, originalRatioZ;

    public LivingKnockBackEvent(LivingEntity target, float strength, double ratioX, double ratioZ) {
        super(target);
        this.strength = this.originalStrength = strength;
        this.ratioX = this.originalRatioX = ratioX;
        this.ratioZ = this.originalRatioZ = ratioZ;
    }

    public float getStrength() { return strength; }
    public void setStrength(float strength) { this.strength = strength; }
    /**
     * Unlike Forge, there is no setRatioX, setRatioZ or getter for the original values, so the
     * ratios stay as built.
     */
    public double getRatioX() { return ratioX; }
    public double getRatioZ() { return ratioZ; }
}
