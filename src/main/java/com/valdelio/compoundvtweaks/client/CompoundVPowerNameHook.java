/*
 * Overrides the displayed text of a fixed set of status-effect translation keys on the client by
 * wrapping the active Language. At the end of each client tick, the hook checks whether the
 * current Language is already the wrapper and, if not, installs a new PowerNameLanguage around it.
 * The wrapper answers keys in POWER_NAMES from that table. Every other lookup and all text-layout
 * calls go to the wrapped Language.
 */
package com.valdelio.compoundvtweaks.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "compound_v_tweaks", value = Dist.CLIENT)
public final class CompoundVPowerNameHook {

    /**
     * Keys span both the compound_v and compound_v_tweaks namespaces, and an entry here wins over
     * any loaded translation of the same key because the wrapper checks this table first;
     * Map.ofEntries throws on a duplicate key when the class initializes.
     */
    private static final Map<String, String> POWER_NAMES = Map.ofEntries(
            Map.entry("effect.compound_v.generic", "Baseline Enhancement"),
            Map.entry("effect.compound_v.deep", "Aquatic Adaptation"),
            Map.entry("effect.compound_v.speedster", "Speedster"),
            Map.entry("effect.compound_v.atom_charging", "Atomic Charging"),
            Map.entry("effect.compound_v.night_vision", "Thermal Vision"),
            Map.entry("effect.compound_v.teleport", "Teleportation"),
            Map.entry("effect.compound_v.invisibility", "Invisibility"),
            Map.entry("effect.compound_v.levitation", "Levitation"),
            Map.entry("effect.compound_v.invincible", "Invincibility"),
            Map.entry("effect.compound_v.creative_flight", "Powered Flight"),
            Map.entry("effect.compound_v.laser_eyes_basic", "Laser Eyes"),
            Map.entry("effect.compound_v.laser_eyes_advanced", "Advanced Laser Eyes"),
            Map.entry("effect.compound_v.shrink", "Shrink"),
            Map.entry("effect.compound_v.enlarge", "Enlarge"),
            Map.entry("effect.compound_v.energy_absorption", "Power Absorption"),
            Map.entry("effect.compound_v.sonic_scream", "Sonic Scream"),
            Map.entry("effect.compound_v.head_pop", "Cranial Rupture"),
            Map.entry("effect.compound_v.enhanced_regen", "Enhanced Regeneration"),
            Map.entry("effect.compound_v.density", "Density Shift"),
            Map.entry("effect.compound_v.spider", "Spider Physiology"),
            Map.entry("effect.compound_v.instakill", "Lethal Touch"),
            Map.entry("effect.compound_v.mind_control", "Mind Control"),
            Map.entry("effect.compound_v.berserker", "Berserker"),
            Map.entry("effect.compound_v.projectile_immunity", "Projectile Immunity"),
            Map.entry("effect.compound_v.star_power", "Star Power"),
            Map.entry("effect.compound_v.chest_blast", "Chest Blast"),
            Map.entry("effect.compound_v.leap", "Leap"),
            Map.entry("effect.compound_v.explosive", "Explosive"),
            Map.entry("effect.compound_v.healing", "Healing"),
            Map.entry("effect.compound_v.mimic", "Mimic"),
            Map.entry("effect.compound_v.petrifying_gaze", "Petrifying Gaze"),
            Map.entry("effect.compound_v.stormfront", "Stormfront"),
            Map.entry("effect.compound_v.forcefield", "Forcefield"),
            Map.entry("effect.compound_v.luck", "Luck"),
            Map.entry("effect.compound_v_tweaks.blood_control", "Blood Control"),
            Map.entry("effect.compound_v_tweaks.blood_gripped", "Blood Gripped"),
            Map.entry("effect.compound_v_tweaks.thermal_overload", "Thermal Overload"),
            Map.entry("effect.compound_v_tweaks.plasma_threading", "Plasma Threading"),
            Map.entry("effect.compound_v_tweaks.construct_skin", "Construct Skin"),
            Map.entry("effect.compound_v_tweaks.bone_spikes", "Bone Spikes"),
            Map.entry("effect.compound_v_tweaks.wound_transfer", "Wound Transfer"),
            Map.entry("effect.compound_v_tweaks.flesh_forge", "Flesh Forge"),
            Map.entry("effect.compound_v_tweaks.hemophage", "Hemophage"),
            Map.entry("effect.compound_v_tweaks.swapstep", "Swapstep"),
            Map.entry("effect.compound_v_tweaks.ore_sight", "Ore Sight"),
            Map.entry("effect.compound_v_tweaks.impact_landing", "Impact Landing"),
            Map.entry("effect.compound_v_tweaks.starlight", "Starlight"),
            Map.entry("effect.compound_v_tweaks.serpent", "Serpent"),
            Map.entry("effect.compound_v_tweaks.perfect_live_form", "Perfect Live Form"),
            Map.entry("effect.compound_v_tweaks.dimensional_drift", "Dimensional Drift"),
            Map.entry("effect.compound_v_tweaks.brightstar", "Brightstar"),
            Map.entry("effect.compound_v_tweaks.vegetative_necrosis", "Vegetative Necrosis"),
            Map.entry("effect.compound_v_tweaks.verdant_bloom", "Verdant Bloom"),
            Map.entry("effect.compound_v_tweaks.toxic_bloom", "Toxic Bloom"),
            Map.entry("effect.compound_v_tweaks.lamplighter", "Lamplighter"),
            Map.entry("effect.compound_v_tweaks.charge", "Charge"),
            Map.entry("effect.compound_v_tweaks.winged", "Winged"),
            Map.entry("effect.compound_v_tweaks.rolling_rampage", "Rolling Rampage"),
            Map.entry("effect.compound_v_tweaks.firecracker", "Firecracker"),
            Map.entry("effect.compound_v_tweaks.narcolepsy", "Narcolepsy"),
            Map.entry("effect.compound_v_tweaks.noir_visions", "Noir Visions"),
            Map.entry("effect.compound_v_tweaks.silk_weaver", "Silk Weaver"),
            Map.entry("effect.compound_v_tweaks.alter_ego", "Alter Ego"),
            Map.entry("effect.compound_v_tweaks.doppelganger", "Doppelg\u00e4nger"),
            Map.entry("effect.compound_v_tweaks.anti_v_exposure", "Anti-V Exposure"),
            Map.entry("effect.compound_v_tweaks.v_destabilization", "V Destabilization"),
            Map.entry("effect.compound_v.slowness", "Failed V: Slowness"),
            Map.entry("effect.compound_v.floating", "Failed V: Floating"),
            Map.entry("effect.compound_v.uncontrolled_teleport", "Failed V: Uncontrolled Teleport"),
            Map.entry("effect.compound_v.blindness", "Failed V: Blindness"),
            Map.entry("effect.compound_v.magnetism", "Failed V: Magnetism"),
            Map.entry("effect.compound_v.radioactive_decay", "Failed V: Radioactive Decay")
    );

    private CompoundVPowerNameHook() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            // Checking every tick means any later replacement of the global Language is wrapped
            // again by the next tick end.
            ensureInjected();
        }
    }

    private static void ensureInjected() {
        Language current = Language.m_128107_();
        // The instanceof check stops the hook from wrapping its own wrapper, which would otherwise
        // add a layer every tick.
        if (!(current instanceof PowerNameLanguage)) {
            Language.m_128114_(new PowerNameLanguage(current));
        }
    }

    private static final class PowerNameLanguage extends Language {

        private final Language parent;
        /**
         * This is a copy of the parent's data taken at construction, with the table laid over it,
         * so later changes to the parent's map do not show here.
         */
        private final Map<String, String> languageData;

        private PowerNameLanguage(Language parent) {
            this.parent = parent;
            // Copying into a HashMap gives a mutable map for putAll, and on equal keys the table's
            // value replaces the parent's.
            this.languageData = new HashMap<>(parent.getLanguageData());
            this.languageData.putAll(POWER_NAMES);
        }

        @Override
        public Map<String, String> getLanguageData() {
            return languageData;
        }

        @Override
        public String m_118919_(String key, String fallback) {
            // Lookup order: table first, then the parent with the caller's fallback, so a key
            // absent from both resolves to whatever the parent returns.
            String override = POWER_NAMES.get(key);
            return override != null ? override : parent.m_118919_(key, fallback);
        }

        @Override
        public boolean m_6722_(String key) {
            // Keys in the table count as present even if no loaded language defines them.
            return POWER_NAMES.containsKey(key) || parent.m_6722_(key);
        }

        /**
         * This and the remaining overrides delegate to the parent, so text direction and line
         * ordering behave exactly as in the wrapped language.
         */
        @Override
        public boolean m_6627_() {
            return parent.m_6627_();
        }

        @Override
        public FormattedCharSequence m_5536_(FormattedText text) {
            return parent.m_5536_(text);
        }

        @Override
        public List<FormattedCharSequence> m_128112_(List<FormattedText> lines) {
            return parent.m_128112_(lines);
        }
    }
}
