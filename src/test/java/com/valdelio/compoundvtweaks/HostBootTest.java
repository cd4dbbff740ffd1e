package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class HostBootTest {

    @Test
    void bootsTheModAndRunsACommandEndToEnd() {
        String out = Main.run("/compoundvtweaks flight give", "effects");
        assertTrue(out.contains("packets: 49 messages"), out);
        assertTrue(out.contains("JEI categories: 8"), out);
        assertTrue(out.contains("Gave V flight power for 1 hour."), out);
        assertTrue(out.contains("compound_v:creative_flight"), out);
    }
}
