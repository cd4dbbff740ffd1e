/*
 * For each of the ten add-on powers, one session gives the power and drinks two V1 doses, checking
 * the effects after each drink.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.ActivePowerHost.has;
import static com.valdelio.compoundvtweaks.ActivePowerHost.lacks;
import static com.valdelio.compoundvtweaks.ActivePowerHost.replies;

import org.junit.jupiter.api.Test;

/** Drinking Compound V's V1 raises an add-on power to amplifier 2 with the power's own message. */
class V1UpgradeJobsTest {

    @Test
    void v1RaisesEachAddOnPowerOnceWithItsMessage() {
        String[][] powers = {
                {"blood_control", "Blood Control", "V1 amplified Blood Control."},
                {"thermal_overload", "Thermal Overload", "V1 amplified Thermal Overload."},
                {"plasma_threading", "Plasma Threading", "V1 amplified Plasma Threading."},
                {"construct_skin", "Construct Skin", "V1 amplified Construct Skin."},
                {"bone_spikes", "Bone Spikes", "V1 amplified Bone Spikes."},
                {"wound_transfer", "Wound Transfer", "V1 amplified Wound Transfer."},
                {"flesh_forge", "Flesh Forge", "V1 forced Flesh Forge into an evolved state."},
                {"hemophage", "Hemophage", "V1 amplified Hemophage."},
                {"crystal_choir", "Crystal Choir", "V1 tuned Crystal Choir into a cathedral bloom."},
                {"angelic_dominion", "Angelic Dominion", "V1 strengthened Angelic Dominion."}};
        for (String[] p : powers) {
            // Reply 1 shows level 1 before any drink. Reply 3 is the first drink's message, and
            // reply 5 shows level 3 with 3599s left; level 3 is the amplifier 2 named above, plus
            // one. Reply 6 is the second drink and must not repeat the message, and reply 8 still
            // shows level 3.
            String[] r = replies("/compoundvtweaks power " + p[0] + " give", "effects", "/give Dev compound_v:v1 2",
                    "use", "tick 2", "effects", "use", "tick 2", "effects");
            has(r, 1, p[1] + ") level 1,");
            has(r, 3, p[2]);
            has(r, 5, "compound_v_tweaks:" + p[0] + " (" + p[1] + ") level 3, 3599s");
            lacks(r, 6, p[2]); // already at V1: the second drink changes nothing
            has(r, 8, p[1] + ") level 3,");
        }
    }
}
