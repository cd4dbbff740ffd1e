/*
 * Drives the mod's client features through the scripted host. Each test feeds command lines to
 * Main.run and checks the text echoed back for each line. play prepends a reset hook and installs
 * any named hooks into the shared TestHost.HOOKS map. It then splits the run's output into one
 * slice per input line plus the boot text, and clears the hooks whether the run passes or fails.
 * with wraps play so the run happens under a temporary config value, and puts the old value back
 * afterwards.
 */
package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.valdelio.compoundvtweaks.client.ClientAdvancedLaserHud;
import com.valdelio.compoundvtweaks.client.ClientAlterEgoVisuals;
import com.valdelio.compoundvtweaks.client.ClientBloodBeastHud;
import com.valdelio.compoundvtweaks.client.ClientCrystalChoirHud;
import com.valdelio.compoundvtweaks.client.ClientCyberwareInventory;
import com.valdelio.compoundvtweaks.client.ClientExosuitVisuals;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** The client side — keys, hints, HUDs, screens, effect names, renderers — driven through the host. */
class ClientJobsTest extends TestHost {
    // "say clientjobs:NAME" runs hook NAME at that point of the play (for what only the game's renderer would call)

    /** r[i] is what came back after lines[i]; r[lines.length] is the boot text. Fails if an action threw. */
    static String[] play(Map<String, Consumer<ServerPlayer>> hooks, String... lines) {
        // Hooks get the clientjobs: prefix so that a script line "say clientjobs:NAME" finds them.
        // A caller's hook named fresh would be overwritten by the reset hook that is put next.
        hooks.forEach((k, v) -> HOOKS.put("clientjobs:" + k, v));
        HOOKS.put("clientjobs:fresh", p -> { // the client HUD state is static: none carried over from an earlier session
            int id = p.m_19879_();
            ClientAdvancedLaserHud.clear();
            ClientBloodBeastHud.clear();
            ClientCrystalChoirHud.clear();
            ClientExosuitVisuals.set(id, false, 0, 0);
            ClientAlterEgoVisuals.set(id, 0, "");
            ClientCyberwareInventory.set(id, List.of());
        });
        try {
            // The reset hook is the first line, so it runs before any caller line. Its output
            // becomes parts[1] and is left out of the result.
            List<String> all = new ArrayList<>(List.of("say clientjobs:fresh"));
            all.addAll(List.of(lines));
            String out = Main.run(all.toArray(String[]::new));
            // A failed action shows up as a line starting with "! ". Any such line fails the test,
            // with the whole transcript as the message.
            assertFalse(out.contains("\n! "), out);
            // Each input line is echoed after "> " at the start of a line. Splitting with limit -1
            // keeps trailing empty slices, so parts[0] is the boot text, parts[1] is the reset
            // hook, and parts[i + 2] belongs to lines[i].
            String[] parts = out.split("\n> ", -1);
            String[] r = new String[lines.length + 1];
            r[lines.length] = parts[0];
            for (int i = 0; i < lines.length; i++) {
                // The first line of each slice is the echoed command itself, and the response is
                // everything after its newline. A slice with no newline, from a command that
                // printed nothing, gives an empty string.
                int nl = parts[i + 2].indexOf('\n');
                r[i] = nl < 0 ? "" : parts[i + 2].substring(nl + 1);
            }
            return r;
        } finally {
            // HOOKS is static and shared by other tests, so it is emptied even when the run or an
            // assertion throws.
            HOOKS.clear();
        }
    }

    static String[] play(String... lines) {
        return play(Map.of(), lines);
    }

    static <T> String[] with(ForgeConfigSpec.ConfigValue<T> setting, T value, String... lines) {
        // The old value is restored in finally, so a failing run still leaves the setting
        // unchanged for later tests.
        T old = setting.get();
        setting.set(value);
        try {
            return play(lines);
        } finally {
            setting.set(old);
        }
    }

    // ---- key mappings; J toggles the power hints ----

    @Test
    void keysRegisterAndJTogglesThePowerHintsAndHuds() {
        // Indices into r follow the script: r[2] is the first hud, r[3] and r[5] are the two key
        // presses, and r[4] and r[6] are the huds after them.
        String[] r = play("/effect give Dev compound_v_tweaks:blood_control 600 0", "tick", "hud",
                "key key.compound_v_tweaks.toggle_power_hints", "hud", "key key.compound_v_tweaks.toggle_power_hints", "hud");
        has(r, r.length - 1, "client: 11 key mappings"); // the mod's ten and Compound V's power key
        has(r, 2, "Blood Control", "V hold target: grip", "Hold O: select V power", "J: toggle tips");
        has(r, 3, "[action bar] Power hints & HUD hidden.");
        lacks(r, 4, "Blood Control", "J: toggle tips");
        has(r, 5, "[action bar] Power hints & HUD shown.");
        has(r, 6, "Blood Control", "J: toggle tips");
    }

    // ---- the power hint box, for the selected or first active power ----

    @Test
    void hintBoxFollowsTheSelectedPowerAndHidesUnderAScreen() {
        // r[4] is the hud after the first tick and r[6] is tick 61 while O is held. r[8] is the
        // button press, r[11] is the hud after release, and r[14] is the hud after the teleport
        // effect is cleared.
        String[] r = with(CompoundVAddonConfig.ENABLE_POWER_SELECTOR_MENU, true,
                "/effect give Dev compound_v:teleport 6000 0", "/effect give Dev compound_v_tweaks:blood_control 6000 0",
                "/effect give Dev compound_v:creative_flight 6000 0", "tick", "hud",
                "hold key.compound_v_tweaks.open_power_selector", "tick 61", "hud", "button Teleportation",
                "release key.compound_v_tweaks.open_power_selector", "tick", "hud",
                "/effect clear Dev compound_v:teleport", "tick", "hud");
        has(r, 4, "Blood Control", "V hold empty: blood bolts"); // the add-on's active powers sort first
        lacks(r, 4, "Teleportation", "G flight"); // three lines already: no flight line added
        has(r, 6, "[screen: Power Selector]", "Teleportation", "Blood Control", "Powered Flight (passive)");
        lacks(r, 7, "Blood Control", "J: toggle tips"); // a screen is open
        has(r, 8, "[action bar] Selected power: Teleportation", "(screen closed)");
        has(r, 11, "Teleportation", "V tap: teleport where you look", "G flight | hold H + scroll: speed | B boost/breach/slam");
        lacks(r, 11, "Blood Control");
        has(r, 14, "Blood Control"); // the selected power is gone: back to the first active one
    }

    @Test
    void hintBoxRules() {
        // a power without hints shows no box; with the selector off (its default) holding O says so
        String[] r = play("/effect give Dev compound_v:aimlock 600 0", "tick", "hud",
                "hold key.compound_v_tweaks.open_power_selector", "tick 61", "release key.compound_v_tweaks.open_power_selector", "tick");
        // With aimlock alone the hud output is exactly one line, meaning no hint box lines were
        // added.
        assertEquals(1, r[2].strip().split("\n").length, r[2]);
        has(r, 4, "[action bar] The power selector is disabled on this server.");
        lacks(r, 4, "[screen");
        // Holding for tick 60 and then one more tick pins the threshold. The screen is not open
        // after 60 held ticks (r[1]) but is open after the 61st (r[2]).
        r = with(CompoundVAddonConfig.ENABLE_POWER_SELECTOR_MENU, true, "hold key.compound_v_tweaks.open_power_selector", "tick 60",
                "tick", "release key.compound_v_tweaks.open_power_selector", "tick");
        lacks(r, 1, "[screen"); // not held long enough yet
        has(r, 2, "[screen: Power Selector]", "Powers: 0/", "No powers");
    }

    // ---- the HUDs fed by their packets ----

    @Test
    void hudsShowWhatTheServerSends() {
        // Each armour piece is given and then used. r[8], after tick 3, reports the suit online.
        // r[12] is the hud while V is held after one scroll, and r[15] is the hud after release.
        String[] r = play("/give Dev compound_v_tweaks:golem_exosuit_helmet 1", "use", "/give Dev compound_v_tweaks:golem_exosuit_chestplate 1",
                "use", "/give Dev compound_v_tweaks:golem_exosuit_leggings 1", "use", "/give Dev compound_v_tweaks:golem_exosuit_boots 1", "use",
                "tick 3", "hold key.compound_v_tweaks.blood_control", "tick", "scroll 1", "hud", "release key.compound_v_tweaks.blood_control",
                "tick", "hud");
        has(r, 8, "Exosuit online");
        has(r, 12, "Exosuit: Taser Net", "Scroll to select | release after scroll cancels");
        has(r, 15, "Exosuit: Taser Net", "V: use | hold V + scroll: select");

        // Second run: the laser mode is scrolled while V is held (action bar at r[4], hud at
        // r[5]), and r[8], after 45 more ticks, shows the laser HUD gone. Each cyberware item is
        // then given and shift-clicked at slot 37 of the cyberware screen, and the hud is read at
        // r[14] and r[20].
        r = play("/effect give Dev compound_v:laser_eyes_advanced 6000 0", "tick", "hold key.compound_v_tweaks.blood_control", "tick",
                "scroll 1", "hud", "release key.compound_v_tweaks.blood_control", "tick 45", "hud",
                "/give Dev compound_v_tweaks:dampener_gauntlet 1", "key key.compound_v_tweaks.open_cyberware", "shift 37", "close", "tick", "hud",
                "/give Dev compound_v_tweaks:battery_belt 1", "key key.compound_v_tweaks.open_cyberware", "shift 37", "close", "tick", "hud");
        has(r, 4, "[action bar] Laser mode 4/5 Sear  damage x1.45");
        has(r, 5, "Laser Eyes: 4/5 Sear", "Heat 80%  Damage 145%"); // the damage percent goes past 100
        lacks(r, 8, "Laser Eyes: 4/5", "Heat 80%"); // its 40 ticks are over
        has(r, 14, "Cyberware: no battery", "N pulse | Shift+N area | K slots");
        has(r, 20, "Cyberware: 0/1000", "N pulse");
    }

    @Test
    void hudRules() {
        // Each hook sends a HUD packet straight from the server-side player. The two crystal choir
        // sends end in 10, and that HUD is expected gone after the tick 11 line (r[9]).
        String[] r = play(Map.of(
                "apex", p -> FlightNetwork.sendBloodBeastHud(p, 100, 1, "Apex roar", 20),
                "suitless", p -> FlightNetwork.sendBloodBeastHud(p, 50, 0, "gone", 20),
                "cathedral", p -> FlightNetwork.sendCrystalChoirHud(p, 90, 40, "Bloom", 10),
                "resonance", p -> FlightNetwork.sendCrystalChoirHud(p, 150, 0, "", 10)),
                "say clientjobs:apex", "hud", "say clientjobs:suitless", "hud", "say clientjobs:cathedral", "hud",
                "say clientjobs:resonance", "hud", "tick 11", "hud", // 9
                "/give Dev compound_v_tweaks:cybernetic_leg_braces 1", "key key.compound_v_tweaks.open_cyberware", "shift 37", "close", "tick", "hud");
        has(r, 1, "Blood Beast: APEX READY", "Apex roar");
        lacks(r, 3, "Blood Beast"); // no suit ticks: no bar
        has(r, 5, "Crystal Choir: CATHEDRAL", "Bloom");
        has(r, 7, "Crystal Choir: Resonance 100%"); // 150 is held to 100
        lacks(r, 9, "Crystal Choir"); // its 10 ticks are over
        has(r, 15, "Cyberware: leg braces", "Leg braces: sprint, jump, fall assist | K slots");
    }

    @Test
    void alterEgoBandsAndNameTag() {
        // look runs twice and adds three values each time: the name tag text, the band count and
        // the persona's proper name. So seen[0..2] is from before the power and seen[3..5] from
        // after it.
        List<Object> seen = new ArrayList<>();
        Consumer<ServerPlayer> look = p -> {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            net.minecraftforge.client.event.RenderNameTagEvent tag = new net.minecraftforge.client.event.RenderNameTagEvent(mc.f_91074_,
                    net.minecraft.network.chat.Component.m_237113_("Dev"));
            MinecraftForge.EVENT_BUS.post(tag);
            int[] bands = {0};
            // The anonymous GuiGraphics counts each call to the overridden six-int method as one
            // band instead of drawing. This lets the count be read after RenderGuiEvent.Post is
            // posted.
            net.minecraft.client.gui.GuiGraphics g = new net.minecraft.client.gui.GuiGraphics(320, 240) {
                @Override public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) { bands[0]++; }
            };
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(mc.m_91268_(), g, 0F));
            seen.addAll(List.of(tag.getContent().getString(), bands[0], AlterEgoPersona.get(p).properName()));
        };
        // r[3] is the V key press, and its action bar message appears in the tick 10 output at
        // r[4]. The final look then runs with the alter ego active.
        String[] r = play(Map.of("look", look), "say clientjobs:look", "/effect give Dev compound_v_tweaks:alter_ego 6000 1", "tick",
                "key key.compound_v_tweaks.blood_control", "tick 10", "say clientjobs:look");
        has(r, 4, "[action bar] You release the other self.");
        assertEquals(List.of("Dev", 0), seen.subList(0, 2)); // before: the plain name, no bands
        assertEquals(seen.get(5), seen.get(3)); // after: the tag reads the alter ego's name
        assertEquals(2, seen.get(4)); // and the two red bands are drawn
    }

    // ---- menu screens open on their menus; the other screens open from their packets ----

    @Test
    void screensOpenOnTheirMenusAndPackets() {
        // blocks and titles are parallel arrays. Each block is placed at x = 2 * i, opened and
        // closed, taking three script lines, so its screen is in r[3i + 1] and the close in r[3i +
        // 2]. For example, index 6 (the dampener core) is placed at x 12 and opens at r[19].
        String[] blocks = {"chemical_tank", "vial_rack", "lab_bench", "specimen_jar", "dna_sequencer", "research_terminal",
                "power_dampener_field_block", "rusty_cybernetics_workbench"};
        String[] titles = {"Chemical Tank", "Vial Rack", "Lab Bench", "Specimen Jar", "DNA Sequencer", "Research Terminal",
                "Power Dampener Field Core", "Rusty Cybernetics Workbench"};
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < blocks.length; i++) {
            lines.addAll(List.of("/setblock " + 2 * i + " 64 3 compound_v_tweaks:" + blocks[i], "useon " + 2 * i + " 64 3", "close"));
        }
        lines.addAll(List.of("key key.compound_v_tweaks.open_cyberware", "close", // 24
                "/give Dev compound_v_tweaks:stabilized_slurry 1", "/give Dev compound_v_tweaks:v_residue 1", "useon 0 64 3", "shift 30",
                "shift 31", "tick 150", "screen", "close", "/lasereyes", "button Glow", "button Done", // 36
                "/give Dev compound_v_tweaks:research_guide 1", "use", "close", "/give Dev compound_v_tweaks:vought_control_book 1", "slot 1", "use"));
        String[] r = play(lines.toArray(String[]::new));
        for (int i = 0; i < blocks.length; i++) {
            has(r, 3 * i + 1, "[screen: " + titles[i] + "]");
            has(r, 3 * i + 2, "(screen closed)");
        }
        // r[1] is the first useon, the chemical tank at x 0.
        has(r, 1, "Idle");
        has(r, 19, "Offline: 0s fuel", "Fuel");
        has(r, 22, "Cyberware only");
        has(r, 24, "[screen: Cyberware]", "Any cyberware, any slot");
        has(r, 32, "Mixing 25%");
        has(r, 34, "[screen: Laser Eye Calibration]", "Glow: On", "Eye spacing: 0.125", "Red: 255");
        has(r, 35, "Glow: Off");
        has(r, 36, "[action bar] Laser eye alignment saved.", "(screen closed)");
        has(r, 38, "[screen: Research Guide]", "1 / 10");
        has(r, 42, "[screen: Vought Control Book]", "Presets  Powers  Rules");
    }

    // ---- effect names ----

    @Test
    void effectNamesComeFromThePowerNameHook() {
        // r[0] is the first effect give, whose feedback already uses the hook's name. r[4] is the
        // effects listing for all three.
        String[] r = play("/effect give Dev compound_v:night_vision 600 0", "/effect give Dev compound_v_tweaks:anti_v_exposure 600 0",
                "/effect give Dev compound_v:aimlock 600 0", "tick", "effects");
        has(r, 0, "Applied effect Thermal Vision to Dev");
        has(r, 4, "compound_v:night_vision (Thermal Vision)", "compound_v_tweaks:anti_v_exposure (Anti-V Exposure)",
                "compound_v:aimlock (effect.compound_v.aimlock)"); // not in its table nor any language file: the key
        // These lookups check that keys outside the hook still resolve through the normal language
        // data.
        net.minecraft.locale.Language language = net.minecraft.locale.Language.m_128107_();
        assertEquals("Stasis Pod", language.m_118919_("block.compound_v_tweaks.stasis_pod", "?")); // the rest still answers
        assertTrue(language.m_6722_("effect.compound_v.forcefield"));
        assertEquals("Forcefield", language.getLanguageData().get("effect.compound_v.forcefield"));
    }

    // ---- renderers, layers, particle providers ----

    /** What the game does with what the mod registered: build every renderer and provider and run it once. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void registeredRenderersLayersAndParticlesRun() {
        // Ten block entities go at x = 0, 2, …, 18 on z 4 and seven entities are summoned, so the
        // draw hook reads back exactly those positions.
        String[] bes = {"chemical_tank", "vial_rack", "lab_bench", "specimen_jar", "dna_sequencer", "stasis_pod", "power_dampener_field_block",
                "hazmat_deployment_pad", "wasteland_raider_exosuit_rack", "rusty_cybernetics_workbench"};
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < bes.length; i++) lines.add("/setblock " + 2 * i + " 64 4 compound_v_tweaks:" + bes[i]);
        lines.add("/effect give Dev compound_v:laser_eyes_advanced 600 0");
        lines.add("tick");
        for (String e : List.of("bone_spike_projectile", "bone_ground_spike", "crystal_shard_projectile", "crystal_ground_spike",
                "angelic_spear", "heaven_portal", "doppelganger")) lines.add("/summon compound_v_tweaks:" + e + " 3 64 -3");
        // The draw hook is the last script line, so it runs after every placement and summon
        // above.
        lines.add("say clientjobs:draw");
        List<Object> seen = new ArrayList<>();
        Consumer<ServerPlayer> draw = p -> {
            net.minecraftforge.eventbus.api.IEventBus modBus = net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus();
            com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();
            net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
            // Builds the block entity renderer map from the registered providers. Each placed
            // block entity is then rendered once through it and adds its name to seen (indices 0
            // to 9).
            Map<?, net.minecraft.client.renderer.blockentity.BlockEntityRenderer<?>> blockRenderers = net.minecraft.client.renderer.blockentity
                    .BlockEntityRenderers.m_173598_(new net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context());
            for (int i = 0; i < bes.length; i++) {
                // The map's values are wildcard-typed, so the raw cast below is needed to pass the
                // concrete block entity; the rawtypes suppression covers it.
                net.minecraft.world.level.block.entity.BlockEntity be = p.m_284548_().m_7702_(new net.minecraft.core.BlockPos(2 * i, 64, 4));
                ((net.minecraft.client.renderer.blockentity.BlockEntityRenderer) blockRenderers.get(be.m_58903_()))
                        .m_6922_(be, 0F, pose, buffers, 0xF000F0, 0);
                seen.add(bes[i]);
            }
            // Posting RegisterRenderers on the mod bus collects the mod's entity renderer
            // providers into the event, and the loop below looks them up by entity type.
            net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers entities = new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers();
            modBus.post(entities);
            net.minecraft.client.renderer.entity.EntityRendererProvider.Context context =
                    new net.minecraft.client.renderer.entity.EntityRendererProvider.Context(new net.minecraft.client.model.geom.EntityModelSet());
            for (net.minecraft.world.entity.Entity e : p.m_284548_().allEntities()) {
                net.minecraft.client.renderer.entity.EntityRendererProvider provider = entities.entityRenderers().get(e.m_6095_());
                // Entities whose type has no provider in the event are skipped, so seen gains one
                // entry per entity that has one. The size check expects seven of these (indices 10
                // to 16).
                if (provider == null) continue;
                provider.m_174009_(context).m_7392_(e, 0F, 0F, pose, buffers, 0xF000F0);
                seen.add(e.m_6095_());
            }
            // The subclass only exposes the size of an inherited protected list, so the count
            // after AddLayers can be recorded at index 17.
            var player = new net.minecraft.client.renderer.entity.player.PlayerRenderer(context, false) {
                int layers() { return f_115291_.size(); }
            };
            modBus.post(new net.minecraftforge.client.event.EntityRenderersEvent.AddLayers(Map.of("default", player)));
            seen.add(player.layers());
            player.m_7392_(net.minecraft.client.Minecraft.m_91087_().f_91074_, 0F, 0F, pose, buffers, 0xF000F0);
            net.minecraftforge.client.event.RegisterParticleProvidersEvent particles = new net.minecraftforge.client.event.RegisterParticleProvidersEvent();
            modBus.post(particles);
            // Each registered provider builds one particle at y 66, which is then ticked five
            // times. Each adds one entry, seven in total.
            particles.providers().forEach((type, provider) -> {
                net.minecraft.client.particle.Particle particle = ((net.minecraft.client.particle.ParticleProvider) provider).m_6966_(
                        (net.minecraft.core.particles.ParticleOptions) type, net.minecraft.client.Minecraft.m_91087_().f_91073_, 0, 66, 0, 0, 0.05, 0);
                for (int t = 0; t < 5; t++) particle.m_5989_();
                seen.add(particle);
            });
        };
        // The boot text is the last element of play's result, at index lines.size().
        String boot = play(Map.of("draw", draw), lines.toArray(String[]::new))[lines.size()];
        assertTrue(boot.contains("7 entity renderers, 10 block entity renderers, 7 particle providers"), boot);
        // 10 block entities, 7 entities, 1 layer count and 7 particles. A render path added or
        // dropped would change this total.
        assertEquals(10 + 7 + 1 + 7, seen.size(), seen.toString());
        assertEquals(16, seen.get(17)); // the player layers
    }
}
