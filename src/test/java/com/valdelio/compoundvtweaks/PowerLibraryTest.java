package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class PowerLibraryTest {

    @Test
    void genericPowerCommandFindsKnownIdsAndRefusesUnknownOnes() {
        String out = Main.run(
                "/compoundvtweaks power serpent give",
                "/compoundvtweaks power deep give_v1",
                "/compoundvtweaks power no_such_power give",
                "effects");
        assertTrue(out.contains("Gave Serpent for 1 hour."), out);
        assertTrue(out.contains("Gave V1 Aquatic Adaptation for 1 hour."), out);
        assertTrue(out.contains("Unknown power: no_such_power"), out);
        assertTrue(out.contains("compound_v_tweaks:serpent"), out);
        assertTrue(out.contains("compound_v:deep (Aquatic Adaptation) level 3"), out);
    }
}
