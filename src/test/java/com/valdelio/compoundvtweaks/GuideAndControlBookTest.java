/*
 * Drives the lab host through typed lines and checks two books: the research guide's page turning,
 * and the Vought control book's presets, power grants, power clearing and rule toggles. The index
 * in each has or lacks check is the reply to the typed line with that index. The control book test
 * changes global static config and Compound V's effect matrices, so it saves both before it starts
 * and puts them back in a finally block. snapshot, restore and restoreList do that round trip by
 * reflection.
 */
package com.valdelio.compoundvtweaks;

import static com.valdelio.compoundvtweaks.LabHost.has;
import static com.valdelio.compoundvtweaks.LabHost.lacks;
import static com.valdelio.compoundvtweaks.LabHost.replies;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import blueduck.compound_v.Config;
import blueduck.compound_v.registry.CompoundVEffectMatrix;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import org.junit.jupiter.api.Test;

class GuideAndControlBookTest {

    @Test
    void researchGuideOpensAndTurnsItsPagesBothWays() {
        // Replies 1 to 4 trace the pages: the guide opens on page 1, '>' goes to 2, '<' goes back
        // to 1, and a second '<' from page 1 wraps to page 10.
        String[] r = replies("/give Dev compound_v_tweaks:research_guide 1", "use", "button >", "button <", "button <");
        has(r, 1, "[screen: Research Guide]", "The V Lab", "1 / 10");
        has(r, 2, "Blood Samples", "2 / 10");
        has(r, 3, "The V Lab", "1 / 10");
        has(r, 4, "Power Dampener", "10 / 10"); // wraps round to the last page
    }

    @Test
    void controlBookAppliesPresetsGrantsAndClearsPowersAndTogglesRules() throws Exception {
        // The snapshot must come before any button press, because the Chaos preset and the rule
        // toggle change these values for every later test.
        Map<Field, Object> saved = snapshot();
        List<List<?>> matrices = new ArrayList<>();
        // The copies keep the order matrices() returns, so the finally block can pair each live
        // list with its copy by index.
        for (List<?> m : matrices()) matrices.add(new ArrayList<>(m));
        try {
            String[] r = replies("/give Dev compound_v_tweaks:vought_control_book 1", "use", "button Chaos", "button Powers",
                    "button Powered Flight", "effects", "button Clear Mine", "effects", "button Rules", "button Glass Shatter", "button Glass Shatter");
            has(r, 1, "[screen: Vought Control Book]");
            has(r, 2, "Applied Chaos preset.");
            assertTrue(Config.enableMobPowers);
            assertEquals(0.22D, Config.mobPowerSpawnChance);
            assertEquals(8, CompoundVAddonConfig.BLOOD_CONTROL_WEIGHT.get());
            has(r, 4, "Added Powered Flight.");
            has(r, 5, "compound_v:creative_flight");
            has(r, 6, "Removed known Compound V powers from you.");
            lacks(r, 7, "compound_v:creative_flight");
            // This is read after both toggles have run, so it holds the starting value again: the
            // first press (reply 9) reports the opposite, and the second (reply 10) reports the
            // start.
            boolean glass = CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_GLASS_SHATTER.get();
            has(r, 9, "Fast glass shatter: " + (glass ? "OFF" : "ON"));
            has(r, 10, "Fast glass shatter: " + (glass ? "ON" : "OFF"));

            // The server from the run above stays readable, so its player can be driven directly.
            // Each unknown name below adds one action bar message, and the last three messages are
            // checked.
            ServerPlayer dev = LabHost.dev();
            ControlBookActions.applyPreset(dev, "nonsense");
            ControlBookActions.grantPower(dev, "nonsense");
            ControlBookActions.toggleServerRule(dev, "nonsense");
            assertEquals(List.of("[action bar] Unknown preset.", "[action bar] Unknown power.", "[action bar] Unknown server rule."),
                    dev.shownMessages.subList(dev.shownMessages.size() - 3, dev.shownMessages.size()));

            // At permission level 0 each of the four actions gets the same refusal and changes
            // nothing: the Chaos spawn chance and the glass rule keep their values.
            dev.setPermissionLevel(0); // neither op nor creative
            ControlBookActions.applyPreset(dev, "balanced");
            ControlBookActions.grantPower(dev, "creative_flight");
            ControlBookActions.clearPowers(dev);
            ControlBookActions.toggleServerRule(dev, "flight_glass");
            String deny = "[action bar] Only creative players or operators can use the Vought Control Book.";
            assertEquals(List.of(deny, deny, deny, deny), dev.shownMessages.subList(dev.shownMessages.size() - 4, dev.shownMessages.size()));
            assertEquals(0.22D, Config.mobPowerSpawnChance);
            assertEquals(glass, CompoundVAddonConfig.POWERED_FLIGHT_ENABLE_GLASS_SHATTER.get());
            assertTrue(dev.m_21220_().isEmpty());
        } finally {
            restore(saved);
            List<List<?>> live = matrices();
            for (int i = 0; i < live.size(); i++) restoreList(live.get(i), matrices.get(i));
        }
    }

    private static List<List<?>> matrices() {
        return List.of(CompoundVEffectMatrix.EFFECT_MATRIX, CompoundVEffectMatrix.FAILURE_MATRIX,
                CompoundVEffectMatrix.MOB_EFFECT_MATRIX, CompoundVEffectMatrix.V1_EFFECT_MATRIX);
    }

    @SuppressWarnings("unchecked")
    private static <T> void restoreList(List<T> live, List<?> saved) {
        live.clear();
        live.addAll((List<T>) saved);
    }

    /** Compound V's static settings and this mod's config values (also those inside its weight groups). */
    private static Map<Field, Object> snapshot() throws Exception {
        // Booting first makes sure the config values exist before they are read. The map keeps
        // insertion order, so restore writes the fields back in the order they were saved.
        Main.run(); // loads the mod's config
        Map<Field, Object> saved = new LinkedHashMap<>();
        for (Field f : Config.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) saved.put(f, f.get(null));
        }
        for (Field f : CompoundVAddonConfig.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            Object v = f.get(null);
            // A plain config value is stored by its current value. A static object of one of this
            // mod's own classes is a group, and each of its ConfigValue fields is stored as an
            // {owner, value} pair, because the field alone cannot reach the instance that must be
            // set.
            if (v instanceof ForgeConfigSpec.ConfigValue<?> c) saved.put(f, c.get());
            else if (v != null && v.getClass().getName().startsWith("com.valdelio")) {
                for (Field g : v.getClass().getDeclaredFields()) {
                    g.setAccessible(true);
                    if (g.get(v) instanceof ForgeConfigSpec.ConfigValue<?> c) saved.put(g, new Object[] {v, c.get()});
                }
            }
        }
        return saved;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void restore(Map<Field, Object> saved) throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            Field f = e.getKey();
            // There are three entry shapes: a Config field is written straight back, an Object[]
            // pair sets the ConfigValue held by its owner, and anything else is a static
            // ConfigValue set to its saved value.
            if (f.getDeclaringClass() == Config.class) f.set(null, e.getValue());
            else if (e.getValue() instanceof Object[] pair) ((ForgeConfigSpec.ConfigValue) f.get(pair[0])).set(pair[1]);
            else ((ForgeConfigSpec.ConfigValue) f.get(null)).set(e.getValue());
        }
    }
}
