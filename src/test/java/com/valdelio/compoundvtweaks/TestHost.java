package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/** Runs the host for the job tests and hands back what each typed line got back. */
class TestHost {
    /** "say TEXT" runs the hook kept under TEXT on the server player at that point of the play, instead of chatting. */
    static final Map<String, Consumer<ServerPlayer>> HOOKS = new ConcurrentHashMap<>();

    static {
        // HIGHEST priority and the cancel below keep a hook line from going out as chat; listeners
        // that skip cancelled events never see it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, ServerChatEvent.class, event -> {
            Consumer<ServerPlayer> hook = HOOKS.get(event.getRawText());
            // Text without a hook is chatted as usual.
            if (hook == null) return;
            event.setCanceled(true);
            hook.accept(event.getPlayer());
        });
    }

    TestHost() {
    }

    /** r[i] is what the player was shown after lines[i] (the echo of the line itself left out). */
    static String[] replies(String... lines) {
        return split(Main.run(lines), lines.length);
    }

    /** The host's output cut into what came back after each of the first n input lines. */
    static String[] split(String out, int n) {
        // A limit of -1 keeps empty trailing parts. parts[0] is the output before the first
        // prompt, and parts[i + 1] opens with the echo of line i.
        String[] parts = out.split("\n> ", -1);
        String[] r = new String[n];
        for (int i = 0; i < n; i++) {
            // Throws when the output holds fewer than n prompts.
            String part = parts[i + 1];
            int nl = part.indexOf('\n');
            // "effects\n(no effects)" gives "(no effects)"; an echo with no newline after it gives
            // an empty reply.
            r[i] = nl < 0 ? "" : part.substring(nl + 1);
        }
        return r;
    }

    static void has(String[] r, int i, String... expected) {
        for (String e : expected) assertTrue(r[i].contains(e), "line " + i + " should show \"" + e + "\" but showed:\n" + r[i]);
    }

    static void lacks(String[] r, int i, String... unexpected) {
        for (String e : unexpected) assertFalse(r[i].contains(e), "line " + i + " should not show \"" + e + "\" but showed:\n" + r[i]);
    }
}
