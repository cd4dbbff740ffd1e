/*
 * Takes the player through a Heaven rift and checks the temporary inventory there, the item
 * requests, the refusal of Compound V and Anti-V, the way back by rift or /heavenleave, and the
 * palace's resistance to explosions and broken blocks. INTO_HEAVEN is a shared lead-in of eleven
 * lines, and with() appends each test's own lines after it, so their replies start at index 11.
 * The second test then uses the server kept after the run to act on the Heaven level directly.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ActivePowerHost.V;
import static com.valdelio.compoundvtweaks.ActivePowerHost.has;
import static com.valdelio.compoundvtweaks.ActivePowerHost.lacks;
import static com.valdelio.compoundvtweaks.ActivePowerHost.replies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The Heaven rift, its palace, requests and the way back. */
class HeavenJobsTest {
    private static final String[] INTO_HEAVEN = {
            "/effect give Dev compound_v_tweaks:angelic_dominion 3600 2", "/give Dev compound_v:v1", "/give Dev minecraft:diamond 3",
            "look 0.5 65 -6", "key " + V, "tick 1", "key " + V, "tick 3",  // 3-7: double tap: a Heaven rift
            "/tp Dev 0.5 64 -2.2", "tick 5", "entities"};                  // 8-10: walk into it

    private static String[] with(String... more) {
        // The lead-in is copied first and the extra lines after it: 11 lead-in lines plus 15 more
        // give a 26-line script.
        String[] lines = new String[INTO_HEAVEN.length + more.length];
        System.arraycopy(INTO_HEAVEN, 0, lines, 0, INTO_HEAVEN.length);
        System.arraycopy(more, 0, lines, INTO_HEAVEN.length, more.length);
        return lines;
    }

    @Test
    void riftTakesThePlayerToHeavenWhereRequestsAreGrantedAndTheReturnRiftRestoresTheSnapshot() {
        String[] r = replies(with(
                "say a divine sword", "/heavenitem food", "/heavenitem xyzzy", "/heavenitem enchanted golden apple", "inv", // 11-15
                "use", "tick 40", "effects",                                              // 16-18: V1 refused
                "tick 60", "/tp Dev 64.5 97 36.5", "tick 5", "entities", "inv",          // 19-23: the return rift
                "/heavenleave", "/heavenitem food"));                                     // 24-25
        has(r, 6, "A Heaven rift opened.");
        has(r, 9, "Heaven accepts temporary requests.");
        has(r, 10, "in compound_v_tweaks:heaven:");
        has(r, 11, "Heaven shaped divine 1x item.minecraft.netherite_sword.");
        has(r, 12, "48x item.minecraft.cooked_beef");
        has(r, 13, "Heaven could not understand 'xyzzy'.");
        has(r, 14, "item.minecraft.enchanted_golden_apple");
        has(r, 15, "netherite_sword", "cooked_beef", "compound_v:v1");
        has(r, 16, "Heaven rejects Compound V and Anti-V.");
        // The effect given at amplifier 2 reads as level 3, and it is still there after the
        // refused V1 use.
        has(r, 18, "angelic_dominion (Angelic Dominion) level 3");
        has(r, 21, "Your Heaven inventory faded. Original inventory restored.");
        // The player is back in the overworld at the spot where the rift was entered, holding the
        // original items and none of the Heaven ones.
        has(r, 22, "in minecraft:overworld:", "0.50 64.00 -2.20");
        has(r, 23, "compound_v:v1", "3 x item.minecraft.diamond");
        lacks(r, 23, "netherite_sword", "cooked_beef");
        has(r, 24, "You are not in Heaven.");
        has(r, 25, "Heaven item requests only work in Heaven.");
    }

    @Test
    void heavenLeaveCommandRestoresAndThePalaceShrugsOffExplosionsAndRepairsBrokenBlocks() {
        String[] r = replies(with("/heavenitem 64 diamonds", "/heavenleave", "inv", "tick 60", "tick 40",
                "/give Dev compound_v_tweaks:anti_v_injector", "slot 2", "tick 2", "inv"));       // 16-19
        // Reply 12 is the /heavenleave. The 64 requested diamonds are gone and the original 3 are
        // back.
        has(r, 12, "Your Heaven inventory faded. Original inventory restored.");
        has(r, 13, "3 x item.minecraft.diamond");
        lacks(r, 13, "64 x");
        lacks(r, 14, "Heaven accepts"); // back where the rift still stands: the portal cooldown holds it for 80 ticks
        has(r, 15, "Heaven accepts temporary requests.");
        // The injector is given into slot 2, refused, and no longer in that slot two ticks later.
        has(r, 17, "Anti-V Injector");
        has(r, 18, "Heaven rejects Compound V and Anti-V.");
        lacks(r, 19, "slot 2: 1 x Anti-V"); // kept out of the hands

        MinecraftServer server = MinecraftServer.current();
        ServerLevel heaven = server.m_129880_(HeavenDimensionHandler.HEAVEN);
        // The run left Dev in Heaven, and the first player found in this box is taken as Dev.
        ServerPlayer dev = heaven.m_6443_(ServerPlayer.class, new AABB(-500, -100, -500, 500, 400, 500), p -> true).get(0);
        BlockPos floor = new BlockPos(0, 96, 92);
        BlockState palace = heaven.m_8055_(floor);
        assertFalse(palace.m_60795_(), "the player arrives on the palace floor");

        // A strength-4 explosion centred just above the floor block must leave that block
        // unchanged.
        heaven.m_254849_(null, 0.5, 97, 92.5, 4.0F, Level.ExplosionInteraction.TNT);
        assertEquals(palace, heaven.m_8055_(floor), "explosions are cancelled in Heaven");

        // The floor must break when the player breaks it. Then 120 passes of the server loop run
        // before the block is compared with the saved palace state.
        assertTrue(heaven.m_46953_(floor, false, dev));
        assertTrue(heaven.m_8055_(floor).m_60795_());
        for (int i = 0; i < 120; i++) server.m_5705_(() -> true);
        assertEquals(palace, heaven.m_8055_(floor), "a broken palace block is put back");

        ServerLevel overworld = server.m_129783_();
        BlockPos stone = new BlockPos(40, 62, 40);
        // The control case: the same strength-4 blast in the overworld, one block above the stone
        // at 40 62 40.
        overworld.m_254849_(null, 40.5, 63, 40.5, 4.0F, Level.ExplosionInteraction.TNT);
        assertTrue(overworld.m_8055_(stone).m_60795_(), "outside Heaven the same explosion breaks blocks");
    }
}
