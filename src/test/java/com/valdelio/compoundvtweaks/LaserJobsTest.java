/*
 * Checks the laser eyes power: the power key fires a beam in the colour the client calibrated, and
 * holding the blood control key while scrolling sets the heat level. It also checks that the glow
 * key and calibration screen toggle and reset, that stored settings are clamped when read, and
 * that a clash with a dummy beam overheats into a cooldown. The powerKey hooks record damage and
 * beam colour into SEEN, which the checks read after each run.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.SEEN;
import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blueduck.compound_v.Config;

import com.valdelio.compoundvtweaks.client.ClientColoredLaserBeams;
import com.valdelio.compoundvtweaks.client.ClientLaserEyeOverlaySettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class LaserJobsTest {
    private static final String V = "key.compound_v_tweaks.blood_control";

    /** Compound V's power key as the selected-power mixin hands it on: damage dealt and the red of the beam the client got. */
    private static Consumer<ServerPlayer> powerKey(boolean held) {
        // Only the first zombie in a box around the origin is measured, and with no zombie the
        // damage is recorded as 0. A held key records nothing. A release records the health lost
        // and the red value of the beam entry keyed to this player, or -1 when there is none.
        return p -> {
            List<Zombie> zombies = p.m_284548_().m_6443_(Zombie.class, new AABB(-8, 60, -8, 8, 70, 8), z -> true);
            float before = zombies.isEmpty() ? 0 : zombies.get(0).m_21223_();
            CompoundVPowerSelector.handleOriginalCompoundVPacket(p, held);
            if (held) return;
            SEEN.add(before - (zombies.isEmpty() ? 0 : zombies.get(0).m_21223_()));
            SEEN.add(ClientColoredLaserBeams.active().stream().filter(e -> e.getKey() == p.m_19879_())
                    .map(e -> e.getValue().red).findFirst().orElse(-1));
        };
    }

    @Test
    void powerKeyFiresTheColouredBeamAndVPlusScrollSetsTheHeat() {
        Map<String, Consumer<ServerPlayer>> hooks = Map.of("fire", powerKey(false),
                "glow", p -> SEEN.add(ClientLaserEyeOverlaySettings.settingsFor(Minecraft.getInstance().f_91074_).red));
        double fireChance = Config.laserAdvancedFireChance;
        // The fire chance is saved and restored around the run because it is global static config.
        Config.laserAdvancedFireChance = 0; // no burning between shots: each shot's damage is its own
        String[] r;
        try {
            r = run(hooks, "/compoundvtweaks flight give_homelander", "/summon minecraft:zombie 0.5 64 6", "look 0.5 65 6",
                "say fire", "tick 20", "hold " + V, "scroll -1", "scroll -1", "scroll -1", "release " + V, "say fire", "hud",
                "/lasereyes", "button Red", "button Done", "say glow", "tick 20", "say fire",
                "hold " + V, "scroll 1", "scroll 1", "scroll 1", "scroll 1", "scroll 1", "release " + V, "hud");
        } finally {
            Config.laserAdvancedFireChance = fireChance;
        }
        has(r, 6, "Laser mode 2/5 Sting  damage x0.40");
        has(r, 7, "Laser mode 1/5 Warning  damage x0.08");
        has(r, 8, "Laser heat already at minimum.");
        has(r, 11, "Laser Eyes: 1/5 Warning", "Damage 8%");
        has(r, 14, "Laser eye alignment saved.");
        has(r, 23, "Laser heat already maxed.");
        has(r, 25, "Laser Eyes: 5/5 Melt", "Damage 205%");
        List<Object> seen = new ArrayList<>(SEEN);
        // The first shot fires at the starting heat, before any scroll.
        assertTrue((Float) seen.get(0) > 5.0F, "a burn-level beam hurts: " + seen);
        assertTrue((Float) seen.get(2) > 0.0F && (Float) seen.get(2) < 1.0F, "a warning-level beam barely does: " + seen);
        assertEquals(List.of(255, 255, 128, 128), List.of(seen.get(1), seen.get(3), seen.get(4), seen.get(6)),
                "the beam wears the calibrated colour the client was sent");

        // Without give_homelander, the fire hook records 0 damage and -1 for no beam.
        String[] none = run(hooks, "/summon minecraft:zombie 0.5 64 6", "look 0.5 65 6", "say fire", "key key.compound_v_tweaks.toggle_laser_eye_glow");
        assertEquals(List.of(0.0F, -1), SEEN, "no laser power: the key does nothing");
        has(none, 3, "Laser eye glow needs Laser Eyes.");
    }

    @Test
    void glowKeyTogglesAndTheCalibrationScreenResets() {
        String[] r = run("/compoundvtweaks flight give_homelander", "key key.compound_v_tweaks.toggle_laser_eye_glow",
                "/laser_eyes", "button Reset", "button Done", "key key.compound_v_tweaks.toggle_laser_eye_glow", "/lasereyes");
        has(r, 1, "Laser eye glow disabled.");
        has(r, 2, "Glow: Off");
        has(r, 3, "Glow: On");
        has(r, 5, "Laser eye glow disabled.");
        has(r, 6, "Glow: Off", "Red: 255");
        // Out-of-range values pass through a tag round trip: red 999 comes back as 255, green -5
        // as 0, and blue 300 as 255.
        LaserEyeOverlaySettings wild = LaserEyeOverlaySettings.fromTag(new LaserEyeOverlaySettings(true, 9, 9, 9, 9, 999, -5, 300).toTag());
        assertEquals(List.of(0.28, 0.08, -0.2, 0.18, 255, 0, 255), List.of(wild.offsetX, wild.offsetY, wild.offsetZ, wild.size, wild.red,
                wild.green, wild.blue), "the settings read back are held to their ranges");
    }

    @Test
    void dummyBeamClashesOverloadsIntoACooldownAndClearRemovesIt() {
        List<String> lines = new ArrayList<>(List.of("/compoundvtweaks flight give_homelander", "/compoundvtweaks laser_dummy",
                "/tp Dev 0.5 64 15", "look 0.5 65.7 3.5"));
        // Each loop step is one held tick. A hud line after steps 40 and 109 puts the first hud at
        // index 4 + 41 * 2 = 86 and the last one just before the two clear lines.
        for (int i = 0; i < 110; i++) {
            lines.add("say hold");
            lines.add("tick 1");
            if (i == 40 || i == 109) lines.add("hud");
        }
        lines.addAll(List.of("/compoundvtweaks laser_dummy clear", "/compoundvtweaks laser_dummy clear"));
        String[] r = run(Map.of("hold", powerKey(true)), lines.toArray(String[]::new));
        has(r, 1, "Spawned a laser clash dummy.");
        has(r, 4 + 82, "Laser Eyes: Beam clash");
        has(r, lines.size() - 3, "Laser Eyes: Laser overheated 45s"); // the overload blast started the 45 s clash cooldown
        // The first clear removes the one dummy, and the second finds none.
        has(r, lines.size() - 2, "Removed 1 laser clash dummy/dummies.");
        has(r, lines.size() - 1, "Removed 0 laser clash dummy/dummies.");
    }
}
