package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;

/** The community active powers (the V key) and passive powers. */
class CommunityPowerJobsTest {
    /**
     * A whole host line that presses the power key once; "hold" and "release" take the bare key
     * name instead.
     */
    static final String KEY = "key key.compound_v_tweaks.blood_control";

    /**
     * What a person does that the host has no verb for ("say ~heaven" steps into the Heaven dimension), run through
     * TestHost.HOOKS. The last server player is kept for reading the world after a run.
     */
    static final class Hooks {
        /**
         * Written by the tick listener during a run and read by the test thread afterwards, so the
         * field is volatile.
         */
        static volatile ServerPlayer player;
        /**
         * Map.of alone is immutable and a later put would throw, so it is copied into a concurrent
         * map that tests can extend.
         */
        static final Map<String, Consumer<ServerPlayer>> ACTIONS = new ConcurrentHashMap<>(Map.of(
                "~heaven", p -> p.m_8999_(p.m_20194_().m_129880_(HeavenDimensionHandler.HEAVEN), 0.5, 64, 0.5, 0, 0),
                "~attack", p -> { // the host's `attack <id>` on the nearest other living thing (ids differ from run to run)
                    // orElseThrow makes the action fail loudly when nothing else alive is in
                    // range, instead of silently doing nothing.
                    p.m_5706_(p.m_284548_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(24), e -> e != p && e.m_6084_())
                            .stream().min(java.util.Comparator.comparingDouble(e -> e.m_20280_(p))).orElseThrow());
                    p.m_6674_(InteractionHand.MAIN_HAND);
                },
                "~bitten", p -> { // the nearest other living thing bites the player
                    LivingEntity biter = p.m_284548_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(24), e -> e != p && e.m_6084_())
                            .stream().min(java.util.Comparator.comparingDouble(e -> e.m_20280_(p))).orElseThrow();
                    p.m_6469_(p.m_269291_().m_269333_(biter), 4.0F);
                },
                "~gear", p -> p.m_213846_(Component.m_237113_("copies hold: " + p.m_284548_().m_6443_(DoppelgangerEntity.class,
                        p.m_20191_().m_82400_(24), e -> e.m_6084_()).stream()
                        .map(e -> ForgeRegistries.ITEMS.getKey(e.m_21205_().m_41720_()).toString()).sorted().toList())),
                "~interact", p -> p.m_36157_(p.m_284548_().m_6443_(LivingEntity.class, p.m_20191_().m_82400_(24), e -> e != p && e.m_6084_())
                        .stream().min(java.util.Comparator.comparingDouble(e -> e.m_20280_(p))).orElseThrow(), InteractionHand.MAIN_HAND)));

        static {
            // Registered once, when the class is first loaded, so it is never added again per run;
            // it skips cancelled events.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, TickEvent.PlayerTickEvent.class, e -> {
                if (e.player instanceof ServerPlayer p) player = p;
            });
        }

        static String run(String... lines) {
            // Copied on every run, so actions added after class loading (such as "~fires") reach
            // the host too, and same-named keys are overwritten.
            TestHost.HOOKS.putAll(ACTIONS);
            return Main.run(lines);
        }
    }

    @Test
    void activePowersFireFromTheVKey() {
        String out = Hooks.run(
                "/compoundvtweaks power swapstep give", "/summon minecraft:zombie 0 64 6", "look 0 65 6", KEY, "tick 10", "entities",
                "/effect clear Dev", "/compoundvtweaks power starlight give", "tick 60", "look 0 65 0.5", KEY, "tick 10", "entities",
                "/effect clear Dev", "/compoundvtweaks power serpent give", KEY, "tick 10", "entities",
                "/effect clear Dev", "/compoundvtweaks power lamplighter give", KEY, "tick 10", "/give Dev minecraft:flint_and_steel", KEY, "tick 10",
                "entities",
                "/effect clear Dev", "/compoundvtweaks power dimensional_drift give", "hold key.compound_v_tweaks.toggle_flight", "scroll 1",
                "scroll 1", "release key.compound_v_tweaks.toggle_flight", "tick", KEY, "tick 10", "entities",
                "/effect clear Dev", "/compoundvtweaks power firecracker give", "/summon minecraft:zombie 0 64 4", "look 0 65 4", KEY, "tick 10",
                "entities",
                "/effect clear Dev", "/compoundvtweaks power toxic_bloom give", KEY, "tick 10",
                "/effect clear Dev", "/compoundvtweaks power rolling_rampage give", KEY, "tick 10");
        // Splitting on the listing command puts the output before the first "entities" in
        // blocks[0], so blocks[n] is the n-th listing in command order.
        String[] blocks = out.split("> entities");
        // Swapstep: the caster and the zombie change places.
        assertTrue(blocks[1].contains("minecraft:player  0.00 64.00 6.00") && blocks[1].contains("zombie  0.50 64.00 0.50  health 20.0/20.0"), out);
        // Starlight's beam, Serpent's acid bolt, then Lamplighter's lash (after asking for flint and steel) each wound it.
        float starlit = health(blocks[2], "zombie"), bitten = health(blocks[3], "zombie"), lashed = health(blocks[4], "zombie");
        // Strict ordering shows each later power wounded the same zombie further, and lashed > 0
        // keeps it alive for the next listing.
        assertTrue(starlit < 20.0F && bitten < starlit && lashed < bitten && lashed > 0, out);
        assertTrue(out.contains("Lamplighter needs flint and steel."), out);
        assertTrue(out.contains("Toxic Bloom seeded."), out);
        assertTrue(out.contains("Rolling Rampage!"), out);
        // Dimensional Drift: flight key + scroll picks the mode (through DimensionalDriftModePacket), V sends the target there.
        assertTrue(out.contains("Dimensional Drift: 2/4 Nether") && out.contains("Dimensional Drift: 3/4 End"), out);
        assertTrue(out.contains("Dimensional Drift sent entity.minecraft.zombie to the_end."), out);
        // -1 means no zombie was listed at all, because it was sent out of this dimension.
        assertEquals(-1.0F, health(blocks[5], "zombie"), blocks[5]);
        // Firecracker: a short-range pop that always stings what is right in front.
        assertTrue(health(blocks[6], "zombie") < 20.0F, out);
    }

    /** Health of the first entity listed with this id and (optional) position text, -1 if none. */
    static float health(String entities, String what) {
        for (String line : entities.split("\n")) {
            // The first matching line wins, so with several entities of one id the earliest listed
            // one is read.
            if (line.contains(what) && line.contains("health ")) return Float.parseFloat(line.replaceAll(".*health ([0-9.]+)/.*", "$1"));
        }
        // Listed health is never negative, so -1 cannot be mistaken for a real value.
        return -1;
    }

    @Test
    void activePowerRulesCooldownsMissesSneakFormsAndHeaven() {
        String out = Hooks.run(
                "/compoundvtweaks power swapstep give", "look 0 100 0", KEY, "tick 10", "tick 60", "/summon minecraft:zombie 0 64 5",
                "look 0 65 5", KEY, "tick 10", KEY, "tick 10",
                "/effect clear Dev", "/compoundvtweaks power perfect_live_form give", KEY, "tick 10", "/effect give Dev minecraft:strength 60 20",
                "/summon minecraft:blaze 0 64 6", "say ~attack", "tick 20", "say ~attack", "tick 5", KEY, "tick 10", "effects",
                "/effect clear Dev", "/compoundvtweaks power starlight give", "tick 60", "/summon minecraft:zombie 1 64 5", "hold key.sneak", "look 0 100 0", KEY, "tick 10",
                "entities",
                "/effect clear Dev", "/compoundvtweaks power dimensional_drift give", KEY, "tick 10", "entities", "tick 120", KEY, "tick 10",
                "entities", "release key.sneak",
                "say ~heaven", "hold key.compound_v_tweaks.toggle_flight", "scroll 1", "release key.compound_v_tweaks.toggle_flight", KEY, "tick 10");
        // Looking straight up at y 100 with nothing there, Swapstep has no one to swap with.
        assertTrue(out.contains("No target."), out);
        // The second press comes 10 ticks after the first lands, while Swapstep is still cooling.
        assertTrue(out.contains("Power cooling: 2s"), out);
        assertTrue(out.contains("Perfect Live Form has not adapted yet."), out);
        assertTrue(out.contains("Perfect Live Form adapted: entity.minecraft.blaze (infernal)"), out);
        assertTrue(out.contains("minecraft:fire_resistance"), out);
        // Sneak + V: Starlight's solar pulse burns the zombie standing beside the caster.
        String[] blocks = out.split("> entities");
        // Above zero as well, so the pulse wounded the zombie and did not just remove it from the
        // listing.
        assertTrue(health(blocks[1], "zombie") < 20.0F && health(blocks[1], "zombie") > 0, blocks[1]);
        // Drift mode 1 (sneaking: on oneself) folds the holder into its pocket; a second use brings it back.
        assertTrue(blocks[2].contains("in compound_v_tweaks:drift_pocket:"), blocks[2]);
        assertTrue(out.contains("Dimensional Drift returned you.") && blocks[3].contains("in minecraft:overworld:"), out);
        // Heaven anchors both the mode scroll and the power itself.
        String heaven = out.substring(out.indexOf("> say ~heaven"));
        // The -1 limit keeps a trailing empty piece, so length - 1 is the exact count even when
        // the phrase ends the output; two hits give three pieces.
        assertEquals(2, heaven.split("Heaven anchors Dimensional Drift.", -1).length - 1, heaven);
    }

    @Test
    void passivePowersWorkOnTheirOwn() {
        String out = Hooks.run(
                "/compoundvtweaks power ore_sight give", "/setblock 3 66 1 minecraft:iron_ore", "tick 120",
                "/compoundvtweaks power impact_landing give", "/compoundvtweaks power brightstar give", "/summon minecraft:zombie 1 64 1",
                "/tp Dev 0.5 80 0.5", "tick 40", "entities", "effects",
                "/summon minecraft:cow 0 64 2", "/give Dev compound_v:compound_v", "say ~interact", "inv",
                "/effect clear Dev", "/compoundvtweaks power deep give", "/effect give Dev minecraft:strength 60 20",
                "/summon minecraft:squid 0.5 64 0.5", "say ~attack", "tick 15", "/summon minecraft:squid 0.5 64 0.5", "say ~attack", "tick 15",
                "/summon minecraft:squid 0.5 64 0.5", "say ~attack", "tick 15", "/summon minecraft:squid 0.5 64 0.5", "say ~attack", "tick 15",
                "/summon minecraft:squid 0.5 64 0.5", "say ~attack", "tick 15", "effects");
        // Only the single iron ore placed at 3 66 1 lies in range.
        assertTrue(out.contains("Ore Sight: 1 veins | nearest 4m east/level"), out);
        // Impact Landing: the 16-block fall hurts the zombie beside the landing and softens the caster's own fall.
        String landed = out.split("> entities")[1];
        // An unsoftened 16-block fall from y 80 to y 64 costs 16 - 3 = 13 health, leaving 7 of 20,
        // so more than 14 left shows the landing was cushioned.
        assertTrue(health(landed, "zombie") < 20.0F && health(landed, "player") > 14.0F, landed);
        assertTrue(landed.contains("minecraft:night_vision"), landed);
        // Compound V used on an animal makes it V-charged and is spent.
        assertTrue(out.contains("The animal is V-charged and unstable.") && out.contains("> inv\n(inventory empty)"), out);
        // Aquatic Adaptation: the fifth water animal killed turns the sea against the holder.
        assertTrue(out.contains("The sea turns against you.") && out.substring(out.lastIndexOf("> effects")).contains("minecraft:weakness"), out);
    }

    @Test
    void passivePowerRulesEmptyScansHurtThresholdsAndDrainedGround() {
        String out = Hooks.run(
                "/compoundvtweaks power ore_sight give", "tick 120",
                "/summon minecraft:pig 0.5 64 2", "say ~interact",
                "/compoundvtweaks power silk_weaver give", "/tp Dev 0.5 75 0.5", "tick 30", "inv",
                "/compoundvtweaks power vegetative_necrosis give", "/setblock 1 63 1 minecraft:grass_block", "/setblock 9 63 9 minecraft:grass_block",
                "tick 20", "/effect clear Dev", "/compoundvtweaks power noir_visions give", "tick 6600",
                "/effect clear Dev", "/compoundvtweaks power starlight give", "/setblock 2 64 2 minecraft:redstone_lamp", "tick 120",
                "/effect clear Dev", "/compoundvtweaks power verdant_bloom give", "/setblock -2 63 -2 minecraft:dirt", "/setblock -1 63 -1 minecraft:dirt",
                "/setblock 1 63 -1 minecraft:dirt", "/setblock -1 63 1 minecraft:dirt", "tick 800");
        assertTrue(out.contains("Ore Sight: no ores detected within 7 blocks."), out);
        // An empty hand on an animal charges nothing.
        assertFalse(out.contains("V-charged"), out);
        // Silk Weaver: a hit over 4 sheds string, over 7 also cocoons the holder.
        assertTrue(out.contains("Silk Weaver panic-cocoons you.") && out.contains("item.minecraft.string"), out);
        // Noir Visions: a whisper now and then (a 35 % roll every 11 s; 30 rolls here).
        assertTrue(out.matches("(?s).*(They are watching from the corner\\.|The room is smiling back\\.|That shadow had teeth\\."
                + "|You are not alone in your head\\.).*"), out);
        // Starlight: a redstone lamp nearby feeds the charge.
        assertTrue(out.matches("(?s).*Starlight: 1 redstone lamps feeding charge \\d+/118.*"), out);
        // Vegetative Necrosis drains the grass within its reach only.
        var level = Hooks.player.m_284548_();
        // The grass beside the holder must have changed block.
        assertTrue(level.m_8055_(new BlockPos(1, 63, 1)).m_60713_(Blocks.f_50546_));
        // The grass eight blocks further out must still be the same block that Verdant Bloom's
        // greening is checked against.
        assertTrue(level.m_8055_(new BlockPos(9, 63, 9)).m_60713_(Blocks.f_50440_));
        // Verdant Bloom greens bare dirt under open sky (an 8 % roll per block every 18 ticks; 176 rolls here).
        int greened = 0;
        for (BlockPos p : List.of(new BlockPos(-2, 63, -2), new BlockPos(-1, 63, -1), new BlockPos(1, 63, -1), new BlockPos(-1, 63, 1))) {
            if (level.m_8055_(p).m_60713_(Blocks.f_50440_)) greened++;
        }
        // 800 ticks / 18 is 44 rolls per block, 176 over the four blocks, so at 8 % all of them
        // missing has odds near 0.92^176, under one in a million.
        assertTrue(greened > 0);
    }

    @Test
    void lamplighterHeldStreamKeepsBurningAndTheSneakFireWallBurnsOut() {
        // Added before the run so the copy on Hooks.run sends it to the host; it stays in the map
        // for any later run in the same JVM.
        Hooks.ACTIONS.put("~fires", p -> {
            int n = 0;
            // The counted box reaches 16 blocks out and 3 up or down from the holder, enough to
            // cover the wall aimed at 0.5 64 9.
            for (BlockPos pos : BlockPos.m_121940_(p.m_20183_().m_7918_(-16, -3, -16), p.m_20183_().m_7918_(16, 3, 16))) {
                if (p.m_284548_().m_8055_(pos).m_60713_(Blocks.f_50083_)) n++;
            }
            p.m_213846_(Component.m_237113_("fires: " + n));
        });
        // The same binding as KEY, without the "key " prefix, so it can be held down across ticks.
        String hold = "key.compound_v_tweaks.blood_control";
        String out = Hooks.run("/compoundvtweaks power lamplighter give", "/give Dev minecraft:flint_and_steel",
                "/summon minecraft:zombie 0.5 64 6", "look 0.5 65 6", KEY, "tick 10", "entities",
                "hold " + hold, "tick 40", "entities", "release " + hold, "tick 2",
                "hold key.sneak", "look 0.5 64 9", KEY, "tick 10", "say ~fires", "tick 300", "say ~fires");
        String[] blocks = out.split("> entities");
        // Held V keeps the stream going: the zombie burns well past the single lash.
        assertTrue(health(blocks[2], "zombie") < health(blocks[1], "zombie") - 1.0F, out);
        // Sneak + V raises a wall of temporary fire that goes out again.
        String[] fires = out.split("fires: ");
        // Counts carry no leading zeros, so only an empty count starts with "0"; 10 or 20 do not
        // match.
        assertFalse(fires[1].startsWith("0"), out);
        // After 300 more ticks every block of the wall must have gone out.
        assertTrue(fires[2].startsWith("0"), out);
    }
}
