/*
 * Boots the mod through Main.run and checks the boot report for 49 packet messages and 8 JEI
 * categories.
 */
package com.valdelio.compoundvtweaks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

class HostBootTest {

    @Test
    void bootsTheMod() {
        String out = Main.run();
        assertTrue(out.contains("packets: 49 messages"), out);
        assertTrue(out.contains("JEI categories: 8"), out);
    }
}
