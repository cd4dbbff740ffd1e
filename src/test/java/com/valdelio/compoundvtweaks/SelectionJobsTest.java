/*
 * Checks the power selector screen, the V key driving the chosen power, the rules for choosing and
 * falling back, the power scanner and item tooltips. It uses ShotHost scripts whose "say shots:"
 * lines stand in for world events and reply in chat. The tests expect the selector menu to start
 * off and tooltips to start on. Each test that flips one of these restores it in finally.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ShotHost.has;
import static com.valdelio.compoundvtweaks.ShotHost.lacks;
import static com.valdelio.compoundvtweaks.ShotHost.replies;

import org.junit.jupiter.api.Test;

class SelectionJobsTest {

    private static final String SELECTOR = "key.compound_v_tweaks.open_power_selector";
    private static final String V = "key.compound_v_tweaks.blood_control";

    @Test
    void holdingTheSelectorKeyOpensTheScreenAndTheVKeyDrivesTheChosenPower() {
        CompoundVAddonConfig.ENABLE_POWER_SELECTOR_MENU.set(true);
        try {
            // Indices: with the selector key held, the screen is still absent after 30 ticks at 5
            // and shows at 6 after 65. The button at 8 picks Serpent. The V hold at 10 to 12 then
            // gives no thermal lock, while after the second selection at 16 the V hold at 17 to 19
            // does.
            String[] r = replies("/compoundvtweaks power thermal_overload give", "/compoundvtweaks power serpent give",
                    "/summon minecraft:zombie 0.5 64 3", "look 0.5 65.5 3",
                    "hold " + SELECTOR, "tick 30", "tick 35", "release " + SELECTOR,
                    "button Serpent", "say shots:client", "hold " + V, "tick 30", "release " + V,
                    "hold " + SELECTOR, "tick 65", "release " + SELECTOR, "button Thermal Overload", "hold " + V, "tick 30", "release " + V);
            lacks(r, 5, "[screen:");
            has(r, 6, "> Thermal Overload", "Serpent");
            has(r, 8, "Selected power: Serpent");
            has(r, 9, "client selected: [serpent]");
            lacks(r, 11, "Thermal lock acquired");
            has(r, 14, "> Serpent");
            has(r, 16, "Selected power: Thermal Overload");
            has(r, 18, "Thermal lock acquired");
        } finally {
            CompoundVAddonConfig.ENABLE_POWER_SELECTOR_MENU.set(false);
        }
    }

    @Test
    void selectionRulesMissingPowerFallbackAndDisabledMenu() {
        // Indices: 2 asks for a power the player lacks, and 3 and 4 pick and read Serpent.
        // Clearing Serpent falls back to Thermal Overload at 8. Clearing that as well leaves the
        // selection empty at 12, and 14 holds the selector key with the menu off.
        String[] r = replies("/compoundvtweaks power thermal_overload give", "/compoundvtweaks power serpent give",
                "say shots:select teleport", "say shots:select serpent", "say shots:client",
                "/compoundvtweaks power serpent clear", "key " + V, "tick 10", "say shots:client",
                "/compoundvtweaks power thermal_overload clear", "key " + V, "tick 10", "say shots:client",
                "hold " + SELECTOR, "tick 65");
        has(r, 2, "You don't have that power.");
        has(r, 3, "Selected power: Serpent");
        has(r, 4, "[serpent]");
        has(r, 8, "[thermal_overload]");
        has(r, 12, "client selected: []");
        has(r, 14, "The power selector is disabled on this server.");
        lacks(r, 14, "[screen:");
    }

    @Test
    void scannerListsAMobsOrOwnPowersAndStatus() {
        // The effect line gives mob 9001 Teleportation with amplifier 1 for 99999 ticks, so the
        // scan at 6 reads level 2. The player's Sonic Scream at amplifier 2 with an infinite
        // duration reads "3 / permanent" at 16. The use at 11 drinks Anti-V. Sneaking while using
        // at 16 scans the player, and interact 9001 at 20 scans the zombie again.
        String[] r = replies("/give Dev compound_v_tweaks:power_scanner 1", "use", "/summon minecraft:zombie 3 64 0",
                "say shots:id 9001", "say shots:effect 9001 compound_v:teleport 1 99999", "tick 45", "use", "close",
                "/effect give Dev compound_v:teleport infinite 1", "/give Dev compound_v:anti_v 1", "slot 1", "use", // 11
                "/effect give Dev compound_v:sonic_scream infinite 2", "hold key.sneak", "tick 45", "slot 0", "use", "close",
                "release key.sneak", "tick 45", "interact 9001"); // 20
        has(r, 1, "No powered target in range.");
        has(r, 6, "Scanning entity.minecraft.zombie", "[screen: Power Scanner]", "Teleportation 2 / ");
        lacks(r, 6, "No active Compound V powers detected.");
        has(r, 16, "Scanning Dev", "Powers", "Sonic Scream 3 / permanent", "Status", "Anti-V residue active.",
                "Archived old powers detected for");
        // After the Anti-V use, Teleportation is gone from the player's listed powers.
        lacks(r, 16, "Teleportation");
        has(r, 20, "Scanning entity.minecraft.zombie", "Teleportation 2 / ");
    }

    @Test
    void tooltipsShowForTheModsAndCompoundVsItemsAndCanBeSwitchedOff() {
        // The same five commands run twice, once with tooltips on and once with them off.
        String[] lines = {"/give Dev compound_v:compound_v 1", "/give Dev compound_v:anti_v 1",
                "/give Dev compound_v_tweaks:synthetic_protein 1", "/give Dev compound_v_tweaks:power_scanner 1", "inv"};
        String[] r = replies(lines);
        has(r, 4, "Grants a permanent power. Powers can stack.", "Suppresses powers while V Destabilization lasts.",
                "Brew into a Water Bottle.", "Scans for Compound V powers.");
        CompoundVAddonConfig.ENABLE_ITEM_TOOLTIPS.set(false);
        try {
            r = replies(lines);
            lacks(r, 4, "Grants a permanent power.", "Suppresses powers", "Brew into a Water Bottle.");
            // The power scanner's own tooltip still shows with item tooltips off.
            has(r, 4, "Scans for Compound V powers.");
        } finally {
            CompoundVAddonConfig.ENABLE_ITEM_TOOLTIPS.set(true);
        }
    }
}
