/*
 * Holds one timed camera effect per entity id, stamped with a counter that the END phase of each
 * client tick advances. trigger stores or clears an effect, and onClientTick discards effects
 * older than their duration. The two viewport handlers look up the f_91074_ entry, turn elapsed
 * ticks into progress from 0 to 1, and shift FOV and camera angles according to type.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side timed camera effects (FOV change and shake), keyed by entity id.
 * Only the local player's entry drives the camera.
 */
@Mod.EventBusSubscriber(modid = "compound_v_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientFlightCinematics {
    /**
     * startTick is a clientTicks value, so it is meaningful only against this class's own counter.
     */
    public record Cinematic(int type, int duration, long startTick) {}

    private static final Map<Integer, Cinematic> ACTIVE = new ConcurrentHashMap<>();
    private static long clientTicks;

    private ClientFlightCinematics() {
    }

    public static void trigger(int entityId, int type, int duration) {
        if (duration <= 0) {
            ACTIVE.remove(entityId);
            return;
        }
        // Triggering again replaces the old effect and restarts its progress from zero.
        ACTIVE.put(entityId, new Cinematic(type, duration, clientTicks));
    }

    public static Cinematic get(int entityId) {
        return ACTIVE.get(entityId);
    }

    public static float progress(Cinematic c, float partialTicks) {
        // Partial ticks make progress move smoothly between ticks, and every effect stored by
        // trigger has a positive duration. For example, an effect started at 10 with duration 20
        // has elapsed 10.5 at clientTicks 20 and partial 0.5, which gives 0.525.
        float elapsed = (clientTicks - c.startTick) + partialTicks;
        return Mth.m_14036_(elapsed / c.duration, 0.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        clientTicks++;
        Iterator<Map.Entry<Integer, Cinematic>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Cinematic c = it.next().getValue();
            // An effect lives until elapsed exceeds its duration: one triggered at 10 with
            // duration 20 still exists at 30 with progress 1, and is removed when the counter
            // reaches 31.
            if ((clientTicks - c.startTick) > c.duration) {
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Cinematic c = localCinematic();
        if (c == null) {
            return;
        }

        float t = progress(c, (float) event.getPartialTick());
        double baseFov = event.getFOV();
        switch (c.type) {
            case 0 -> {
                // Narrow the FOV progressively over the cinematic.
                float ease = easeIn(t);
                // At t 0.5 ease is 0.25, so FOV drops by 1.5; at the end it is 6 lower.
                event.setFOV(baseFov - 6.0 * ease);
            }
            case 1 -> {
                // Widen the FOV at the start, then ease back.
                float squeeze = (1.0F - t);
                // FOV rises by 14 at t 0, by 3.5 at t 0.5, and by nothing at the end.
                event.setFOV(baseFov + 14.0 * squeeze * squeeze);
            }
            case 2 -> {
                // Slight zoom-in that eases out.
                event.setFOV(baseFov - 4.0 * (1.0F - t));
            }
            default -> {
            }
        }
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Cinematic c = localCinematic();
        if (c == null) {
            return;
        }

        float partial = (float) event.getPartialTick();
        float t = progress(c, partial);
        float wobble = (clientTicks + partial) * 2.1F;

        // Shake amplitude by cinematic type; type 0 only shakes in its last 45%.
        float shake = switch (c.type) {
            // At t 0.775 this gives 0.5 times 0.225 over 0.45, an amplitude of 0.25.
            case 0 -> (t > 0.55F)
                ? 0.5F * ((t - 0.55F) / 0.45F)
                : 0.0F;
            case 1 -> 0.65F * (1.0F - t);
            case 2 -> 0.8F * (1.0F - t);
            default -> 0.0F;
        };
        // Nothing changes when the amplitude is zero, as for unknown types, type 0 before 0.55, or
        // any effect at progress 1.
        if (shake <= 0.0F) {
            return;
        }

        // The three axes use different wobble frequencies and scale the amplitude by 1, 0.7 and
        // 0.4, so pitch moves most and roll least.
        event.setPitch(event.getPitch() + Mth.m_14031_(wobble) * shake);
        event.setYaw(event.getYaw() + Mth.m_14089_(wobble * 1.3F) * shake * 0.7F);
        event.setRoll(event.getRoll() + Mth.m_14031_(wobble * 0.8F) * shake * 0.4F);
    }

    private static Cinematic localCinematic() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return null;
        }
        return ACTIVE.get(player.m_19879_());
    }

    private static float easeIn(float t) {
        return t * t;
    }
}
