/*
 * Tests the golem exosuit through FlightHost.run. A full set comes online with effects and a HUD
 * line, and V fires the selected ability. Holding V and scrolling changes the selection. The suit
 * takes part of fall damage and breaks at zero integrity. WEAR is spliced in front of each run, so
 * every index is offset by its size.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.lacks;
import static com.valdelio.compoundvtweaks.FlightHost.lines;
import static com.valdelio.compoundvtweaks.FlightHost.run;
import static com.valdelio.compoundvtweaks.FlightHost.with;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExosuitJobsTest {
    private static final String V = "key.compound_v_tweaks.blood_control";
    /**
     * Twelve lines: give the four pieces into slots 0 to 3, then select and use each to equip it.
     */
    static final List<String> WEAR = List.of(
            "/give Dev compound_v_tweaks:golem_exosuit_helmet", "/give Dev compound_v_tweaks:golem_exosuit_chestplate",
            "/give Dev compound_v_tweaks:golem_exosuit_leggings", "/give Dev compound_v_tweaks:golem_exosuit_boots",
            "slot 0", "use", "slot 1", "use", "slot 2", "use", "slot 3", "use");

    @Test
    void fullSetComesOnlineAndVUsesTheAbilitySelectedWithVPlusScroll() {
        // From offset o, entries o+9 and o+10 scroll to Taser Net then Kinetic Guard. Entry o+20
        // scrolls back to Taser Net, and entry o+23 looks away from the zombie, so the net finds
        // no target.
        int o = WEAR.size();
        String[] r = run(lines(WEAR, "tick 2", "effects", "hud", "/summon minecraft:zombie 0.5 64 2.5", "key " + V, "tick 2", "entities",
                "hold " + V, "tick 1", "scroll 1", "scroll 1", "release " + V, "tick 1", "key " + V, "tick 1", "effects",
                "key " + V, "tick 1", "hold " + V, "tick 1", "scroll -1", "release " + V, "tick 1", "look 0.5 65 -20", "key " + V, "tick 1"));
        has(r, o, "Exosuit online: integrity 100/100");
        has(r, o + 1, "minecraft:resistance (effect.minecraft.resistance) level 2", "minecraft:strength (effect.minecraft.strength) level 2",
                "minecraft:haste (effect.minecraft.haste) level 1");
        has(r, o + 2, "Exosuit: Hydraulic Slam", "V: use | hold V + scroll: select");
        lacks(r, o + 6, "health 20.0/20.0\n"); // the slam hurt the zombie in front (its row ends in its health)
        has(r, o + 9, "Exosuit selected: Taser Net");
        has(r, o + 10, "Exosuit selected: Kinetic Guard");
        has(r, o + 14, "Kinetic Guard online.");
        has(r, o + 15, "minecraft:resistance (effect.minecraft.resistance) level 4", "minecraft:absorption");
        has(r, o + 17, "Kinetic Guard cooling: ");
        has(r, o + 20, "Exosuit selected: Taser Net");
        has(r, o + 25, "No target for Taser Net.");
        // A helmet alone brings neither the online message nor the HUD line.
        String[] partial = run("/give Dev compound_v_tweaks:golem_exosuit_helmet", "use", "tick 2", "key " + V, "tick 1", "hud");
        lacks(partial, 2, "Exosuit online");
        lacks(partial, 5, "Exosuit:");
    }

    @Test
    void theSuitTakesPartOfTheHitAndBreaksAtZeroIntegrity() {
        String[] bare = run("/tp Dev 0 84 0", "tick 40", "hud");
        has(bare, 2, "health 3.0/20.0");
        // The same drop from y 84 leaves 3.0 health bare and over 14 with the suit worn.
        String[] suited = run(lines(WEAR, "tick 2", "/tp Dev 0 84 0", "tick 40", "hud"));
        has(suited, WEAR.size() + 3, "health 14.", "Exosuit: Hydraulic Slam");
        // With integrity capped at 8, the fall breaks the suit, the inventory is empty and the HUD
        // line is gone.
        with(CompoundVAddonConfig.EXOSUIT_MAX_INTEGRITY, 8, () -> {
            String[] r = run(lines(WEAR, "tick 2", "/tp Dev 0 84 0", "tick 40", "inv", "hud"));
            has(r, WEAR.size(), "Exosuit online: integrity 8/8");
            has(r, WEAR.size() + 2, "Your exosuit was destroyed!");
            has(r, WEAR.size() + 3, "(inventory empty)");
            lacks(r, WEAR.size() + 4, "Exosuit:");
        });
    }
}
