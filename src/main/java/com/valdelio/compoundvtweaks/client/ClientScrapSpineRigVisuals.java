/*
 * Records, per entity id, the level tick from m_46467_ until which an assist counts as on. assist
 * stores now plus ticks, capped at Integer.MAX_VALUE, or just ticks when no level exists.
 * isAssisting removes an entry the first time it is read after that tick; with no level loaded, it
 * reports any stored entry as active.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public final class ClientScrapSpineRigVisuals {
    private static final Map<Integer, Integer> ASSIST_UNTIL = new ConcurrentHashMap<>();

    private ClientScrapSpineRigVisuals() {
    }

    public static void assist(int entityId, int ticks) {
        Minecraft minecraft = Minecraft.m_91087_();
        int expireTick = minecraft.f_91073_ == null ? ticks : (int) Math.min(Integer.MAX_VALUE, minecraft.f_91073_.m_46467_() + ticks);
        ASSIST_UNTIL.put(entityId, expireTick);
    }

    public static boolean isAssisting(int entityId) {
        Minecraft minecraft = Minecraft.m_91087_();
        Integer expireTick = ASSIST_UNTIL.get(entityId);
        if (expireTick == null || minecraft.f_91073_ == null) {
            return expireTick != null;
        }
        if (minecraft.f_91073_.m_46467_() > expireTick) {
            ASSIST_UNTIL.remove(entityId);
            return false;
        }
        return true;
    }
}
