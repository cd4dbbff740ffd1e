// Stand-in for Compound V's CompoundVEffect (Compound V can't be had here): only what this mod calls.
package blueduck.compound_v.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public class CompoundVEffect extends MobEffect {
    public enum PowerType { ACTIVE, PASSIVE }

    public enum PowerTier { S, A, B, C, D }

    private static final ResourceLocation NULLIFIED = new ResourceLocation("compound_v", "nullified");
    private final PowerType powerType;

    public CompoundVEffect(MobEffectCategory category) {
        this(category, 0x9B3FD6, PowerType.PASSIVE);
    }

    public CompoundVEffect(MobEffectCategory category, int color, PowerType powerType) {
        super(category, color);
        this.powerType = powerType;
    }

    public PowerType getPowerType() {
        return powerType;
    }

    // Key press on the power key. Powers without an action of their own do nothing here.
    public void activate(Player player, int amplifier, ServerLevel level) {
    }

    // Power key held down, sent every tick while held.
    public void holdActivate(Player player, int amplifier, ServerLevel level) {
    }

    // The Nullified effect switches every Compound V power off.
    public static boolean arePowersSuppressed(LivingEntity entity) {
        if (!ForgeRegistries.MOB_EFFECTS.containsKey(NULLIFIED)) return false;
        MobEffect nullified = ForgeRegistries.MOB_EFFECTS.getValue(NULLIFIED);
        return nullified != null && entity.m_21023_(nullified);
    }
}
