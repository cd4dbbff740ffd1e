/*
 * Checks scanner glasses and the scan the HUD shows, through a FlightHost script whose "dose" hook
 * gives every zombie near the origin Speedster at amplifier 1 and Blood Control, each for 2000
 * ticks. Replies are read by script index. A second script without glasses shows that no scan
 * appears.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.FlightHost.has;
import static com.valdelio.compoundvtweaks.FlightHost.lacks;
import static com.valdelio.compoundvtweaks.FlightHost.run;

import blueduck.compound_v.registry.EffectReg;

import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ScannerGlassesJobsTest {
    @Test
    void wornGlassesAskEveryEightTicksAndTheHudShowsTheScanOfTheLookedAtMob() {
        String[] r = run(Map.of("dose", p -> p.m_284548_().m_6443_(Zombie.class, new AABB(-8, 60, -8, 8, 70, 8), z -> true)
                        .forEach(z -> {
                            z.m_7292_(new MobEffectInstance(EffectReg.SPEEDSTER.get(), 2000, 1));
                            z.m_7292_(new MobEffectInstance(ModEffects.BLOOD_CONTROL.get(), 2000));
                        })),
                "/give Dev compound_v_tweaks:scanner_glasses 2", "use", "slot 1", "use", "/summon minecraft:zombie 0.5 64 4", "look 0.5 65 4",
                "tick 8", "hud", "say dose", "hud", "tick 8", "hud", "look 0.5 65 -10", "tick 8", "hud", "tick 8", "hud");
        has(r, 1, "Scanner glasses on.");
        has(r, 3, "Take off your helmet first.");
        has(r, 7, "Scanner: entity.minecraft.zombie", "Vitals: 20/20", "V signature: none", "Status: No V signature: baseline.");
        lacks(r, 9, "Speedster"); // the next ask is due only 8 ticks after the last
        // Amplifier 1 is shown as level 2.
        has(r, 11, "V signature: Speedster 2", "Blood Control", "Threat: Medium");
        lacks(r, 14, "Scanner:"); // looking away the next scan is empty
        lacks(r, 16, "Scanner:");
        String[] bare = run("/summon minecraft:zombie 0.5 64 4", "look 0.5 65 4", "tick 8", "hud");
        lacks(bare, 3, "Scanner:");
    }
}
