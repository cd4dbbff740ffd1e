/*
 * Draws gold dust and sparkle particles around the hands of players in the client level on every
 * client tick. onClientTick filters by tick phase, a config flag and client state. shouldSpawn
 * then decides per player from the STARLIGHT effect, ClientPoweredFlightVisuals and flight
 * signals. spawnForPlayer scatters particles around the two points from handAnchors, using offsets
 * built by randomShell. Nothing is stored between ticks, and all randomness comes from the level's
 * random source.
 */
package com.valdelio.compoundvtweaks.client;

import com.valdelio.compoundvtweaks.ClientFlightState;
import com.valdelio.compoundvtweaks.CompoundVAddonConfig;
import com.valdelio.compoundvtweaks.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * No bus is named, so the class is registered on the default Forge event bus, where tick events
 * are posted.
 */
@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public final class ClientStarlightHandParticles {
    /**
     * Dust colours are RGB floats in the range 0 to 1, and the second argument is the particle
     * scale. PALE_GOLD is both lighter and smaller than GOLD.
     */
    private static final DustParticleOptions GOLD =
            new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.08F), 1.12F);
    private static final DustParticleOptions PALE_GOLD =
            new DustParticleOptions(new Vector3f(1.0F, 0.96F, 0.48F), 0.82F);

    private ClientStarlightHandParticles() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Using only the END phase spawns particles once per tick rather than twice.
        // ENABLE_POWERED_FLIGHT switches the whole effect off.
        if (event.phase != TickEvent.Phase.END || !CompoundVAddonConfig.ENABLE_POWERED_FLIGHT.get()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || minecraft.m_91104_()) {
            return;
        }

        for (AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
            if (shouldSpawn(player, minecraft)) {
                spawnForPlayer(minecraft, player);
            }
        }
    }

    private static boolean shouldSpawn(AbstractClientPlayer player, Minecraft minecraft) {
        boolean visualStarlight = ClientPoweredFlightVisuals.isStarlightActive(player.m_19879_());
        // Players with neither the effect nor the visual flag are skipped before any flight check,
        // as are players for whom m_20145_ holds.
        if ((!player.m_21023_(ModEffects.STARLIGHT.get()) && !visualStarlight) || player.m_20145_()) {
            return false;
        }
        // The local player's own hands are not shown in first person
        if (player == minecraft.f_91074_ && minecraft.f_91066_.m_92176_().m_90612_()) {
            return false;
        }
        if (player == minecraft.f_91074_) {
            return visualStarlight
                    || ClientFlightState.isActive()
                    || player.m_150110_().f_35935_
                    || player.m_21255_();
        }
        // ClientFlightState.isActive takes no player, so it is consulted only for the local
        // player. Remote players can also qualify by being off the ground while the m_82556_ value
        // of m_20184_ exceeds 0.035.
        return visualStarlight
                || player.m_150110_().f_35935_
                || player.m_21255_()
                || (!player.m_20096_() && player.m_20184_().m_82556_() > 0.035D);
    }

    private static void spawnForPlayer(Minecraft minecraft, AbstractClientPlayer player) {
        Vec3[] hands = handAnchors(player);
        RandomSource random = minecraft.f_91073_.f_46441_;
        // Faster players get wider drift. For example, an input of 0.4 times 0.35 gives 0.14, and
        // inputs above about 0.514 stop at the 0.18 bound.
        double speedBoost = Mth.m_14008_(player.m_20184_().m_82553_() * 0.35D, 0.0D, 0.18D);
        for (Vec3 hand : hands) {
            // Each hand gets five dust particles per tick. i % 3 == 0 picks PALE_GOLD for i = 0
            // and 3, so each hand gets two pale and three gold.
            for (int i = 0; i < 5; i++) {
                // With m_188500_ between 0 and 1, the offset radius runs from 0.075 to 0.145
                // blocks around the anchor.
                Vec3 offset = randomShell(random, 0.075D + random.m_188500_() * 0.070D);
                // The drift radius grows with speedBoost, from 0.012 at rest to 0.0516 at the 0.18
                // cap. The added upward component of 0.008 to 0.026 makes the dust rise.
                Vec3 drift = randomShell(random, 0.012D + speedBoost * 0.22D)
                        .m_82520_(0.0D, 0.008D + random.m_188500_() * 0.018D, 0.0D);
                minecraft.f_91073_.m_7106_(
                        i % 3 == 0 ? PALE_GOLD : GOLD,
                        hand.f_82479_ + offset.f_82479_,
                        hand.f_82480_ + offset.f_82480_,
                        hand.f_82481_ + offset.f_82481_,
                        drift.f_82479_,
                        drift.f_82480_,
                        drift.f_82481_
                );
            }
            // A sparkle is added only when m_188503_(2) yields 0. It moves outward along its own
            // offset direction, scaled by 0.016, while also rising.
            if (random.m_188503_(2) == 0) {
                Vec3 sparkle = randomShell(random, 0.105D);
                minecraft.f_91073_.m_7106_(
                        ParticleTypes.f_123810_,
                        hand.f_82479_ + sparkle.f_82479_,
                        hand.f_82480_ + sparkle.f_82480_,
                        hand.f_82481_ + sparkle.f_82481_,
                        sparkle.f_82479_ * 0.016D,
                        0.012D + random.m_188500_() * 0.015D,
                        sparkle.f_82481_ * 0.016D
                );
            }
        }
    }

    /**
     * The returned vector always has length radius. The horizontal part is cos(pitch)*radius split
     * by yaw, and the vertical part is sin(pitch)*radius, so the squared parts sum to radius
     * squared. Pitch spans half a turn, so the full sphere is reachable.
     */
    private static Vec3 randomShell(RandomSource random, double radius) {
        double yaw = random.m_188500_() * Math.PI * 2.0D;
        double pitch = (random.m_188500_() - 0.5D) * Math.PI;
        double flat = Math.cos(pitch) * radius;
        return new Vec3(Math.cos(yaw) * flat, Math.sin(pitch) * radius, Math.sin(yaw) * flat);
    }

    // Approximate positions of the left and right hands, based on body rotation
    private static Vec3[] handAnchors(AbstractClientPlayer player) {
        Vec3 right = right(player);
        Vec3 forward = forward(player);
        // The anchors start at 0.62 of m_20206_ above m_20182_. They then move 0.46 sideways
        // (negative for index 0, positive for index 1), 0.16 forward and 0.18 down.
        Vec3 torso = player.m_20182_().m_82520_(0.0D, player.m_20206_() * 0.62D, 0.0D);
        return new Vec3[] {
                torso.m_82549_(right.m_82490_(-0.46D)).m_82549_(forward.m_82490_(0.16D)).m_82520_(0.0D, -0.18D, 0.0D),
                torso.m_82549_(right.m_82490_(0.46D)).m_82549_(forward.m_82490_(0.16D)).m_82520_(0.0D, -0.18D, 0.0D)
        };
    }

    private static Vec3 right(AbstractClientPlayer player) {
        // f_20883_ is converted from degrees to radians. At 0 this gives right (1, 0, 0), and
        // forward below gives (0, 0, 1). For any angle the two stay perpendicular unit vectors in
        // the horizontal plane.
        float yaw = player.f_20883_ * ((float) Math.PI / 180.0F);
        return new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
    }

    private static Vec3 forward(AbstractClientPlayer player) {
        float yaw = player.f_20883_ * ((float) Math.PI / 180.0F);
        return new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
    }
}
