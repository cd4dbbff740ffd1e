/*
 * Stores a colour and an expiry per entity id. setSkin writes or removes the entry, and getSkin
 * returns it until the value of f_91073_.m_46467_() passes its expiry, at which point it is
 * removed.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/**
 * Client-side skin colour per entity. Expiry is evaluated lazily on the client
 * game time, like the other visual mirrors.
 */
public final class ClientConstructSkinVisuals {
    public record SkinVisual(int color, int expireTick) {
    }

    private static final Map<Integer, SkinVisual> SKINS = new ConcurrentHashMap<>();

    private ClientConstructSkinVisuals() {
    }

    public static void setSkin(int entityId, int color, int durationTicks) {
        // A zero or negative duration clears the entity's skin instead of storing one.
        if (durationTicks <= 0) {
            SKINS.remove(entityId);
            return;
        }
        // Expiry saturates at Integer.MAX_VALUE: with durationTicks 100 and m_46467_() at
        // Integer.MAX_VALUE - 50 the sum would overflow, so MAX_VALUE is stored instead. With no
        // f_91073_ the duration alone is stored.
        int expire = Minecraft.m_91087_().f_91073_ == null
                ? durationTicks
                : Minecraft.m_91087_().f_91073_.m_46467_() > Integer.MAX_VALUE - durationTicks
                        ? Integer.MAX_VALUE
                        : (int) Minecraft.m_91087_().f_91073_.m_46467_() + durationTicks;
        SKINS.put(entityId, new SkinVisual(color, expire));
    }

    public static SkinVisual getSkin(int entityId) {
        SkinVisual visual = SKINS.get(entityId);
        Minecraft mc = Minecraft.m_91087_();
        if (visual == null || mc.f_91073_ == null) {
            return visual;
        }
        if (mc.f_91073_.m_46467_() > visual.expireTick) {
            SKINS.remove(entityId);
            return null;
        }
        return visual;
    }
}
