/*
 * Builds one ForgeConfigSpec in a static initializer and exposes each option as a public static
 * handle whose get() returns the value Forge currently holds for that key. Options are grouped
 * into TOML sections by matching push/pop calls on a single builder. Each section's keys are
 * defined in the order they appear, and that order is the order they are written to the file. The
 * two helpers powerWeights and powerTier generate the repeated per-power entries, and two static
 * predicates combine the response-team switches into single answers. SPEC is built last, and every
 * handle reports file values only after Forge has loaded the config registered with SPEC.
 */
package com.valdelio.compoundvtweaks;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state, and nothing here creates an instance. Every handle is a live accessor
 * rather than a stored value. Calling get() where a value is needed picks up whatever value Forge
 * holds for that key at that moment. Copying the result into another field freezes it at the
 * moment of the copy.
 */
public class CompoundVAddonConfig {
    /**
     * Assigned as the last step of the static block, after every define call has run, so it
     * contains exactly the keys defined before that line. A define placed after the build call
     * would not be part of this spec.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Every field in this block is static final and has no initializer, so Java requires the
     * static block to assign each one exactly once. A new field added here without a matching
     * define call in the static block will not compile.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_ITEM_TOOLTIPS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TEST_COMMANDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_COMPOUND_V_SHOTS;
    public static final ForgeConfigSpec.BooleanValue COMPOUND_V_SHOT_EXPANDED_GAMBLE;
    public static final ForgeConfigSpec.IntValue COMPOUND_V_SHOT_DURATION_SECONDS;
    public static final ForgeConfigSpec.DoubleValue COMPOUND_V_SHOT_BOOST_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue COMPOUND_V_SHOT_POWER_CHANCE;
    public static final ForgeConfigSpec.IntValue COMPOUND_V_SHOT_SICKNESS_SECONDS;
    public static final ForgeConfigSpec.IntValue COMPOUND_V_SHOT_FATAL_REJECTION_CHANCE;
    public static final ForgeConfigSpec.IntValue COMPOUND_V_SHOT_DORMANT_SPARK_SECONDS;
    public static final ForgeConfigSpec.IntValue COMPOUND_V_SHOT_FALSE_AWAKENING_SECONDS;
    /**
     * Keyed by the id() of each VPowerLibrary entry, in the order entries() yields them. Map.get
     * returns null for an id that had no entry when the class was initialised. The map is an
     * unmodifiable view, so put or remove calls on it throw UnsupportedOperationException.
     */
    public static final Map<String, ForgeConfigSpec.DoubleValue> COMPOUND_V_SHOT_POWER_MULTIPLIERS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VOUGHT_REMNANT_LABS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VOUGHT_ALERTS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VOUGHT_RESPONSE_TEAMS;
    public static final ForgeConfigSpec.BooleanValue DISABLE_VOUGHT_RESPONSE_SPAWNS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VOUGHT_RESPONSE_DAMPENERS;
    public static final ForgeConfigSpec.IntValue VOUGHT_REMNANT_LAB_CHANCE;
    public static final ForgeConfigSpec.IntValue VOUGHT_RESPONSE_LIFETIME_SECONDS;

    /**
     * The eight powers in this block are defined by hand, but their keys follow the same pattern
     * powerWeights produces. For example, bloodControl becomes bloodControlWeight,
     * bloodControlMobWeight and bloodControlV1Weight, each limited to the range 0 to 100. Every
     * one of these sits in the addon_power_pool section.
     */
    public static final ForgeConfigSpec.IntValue BLOOD_CONTROL_WEIGHT;
    public static final ForgeConfigSpec.IntValue BLOOD_CONTROL_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue BLOOD_CONTROL_V1_WEIGHT;
    public static final ForgeConfigSpec.IntValue THERMAL_OVERLOAD_WEIGHT;
    public static final ForgeConfigSpec.IntValue THERMAL_OVERLOAD_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue THERMAL_OVERLOAD_V1_WEIGHT;
    public static final ForgeConfigSpec.IntValue PLASMA_THREADING_WEIGHT;
    public static final ForgeConfigSpec.IntValue PLASMA_THREADING_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue PLASMA_THREADING_V1_WEIGHT;
    public static final ForgeConfigSpec.IntValue CONSTRUCT_SKIN_WEIGHT;
    public static final ForgeConfigSpec.IntValue CONSTRUCT_SKIN_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue CONSTRUCT_SKIN_V1_WEIGHT;
    public static final ForgeConfigSpec.IntValue BONE_SPIKES_WEIGHT;
    public static final ForgeConfigSpec.IntValue BONE_SPIKES_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue BONE_SPIKES_V1_WEIGHT;
    public static final ForgeConfigSpec.IntValue WOUND_TRANSFER_WEIGHT;
    public static final ForgeConfigSpec.IntValue WOUND_TRANSFER_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue WOUND_TRANSFER_V1_WEIGHT;
    public static final ForgeConfigSpec.IntValue FLESH_FORGE_WEIGHT;
    public static final ForgeConfigSpec.IntValue FLESH_FORGE_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue FLESH_FORGE_V1_WEIGHT;
    public static final ForgeConfigSpec.IntValue HEMOPHAGE_WEIGHT;
    public static final ForgeConfigSpec.IntValue HEMOPHAGE_MOB_WEIGHT;
    public static final ForgeConfigSpec.IntValue HEMOPHAGE_V1_WEIGHT;
    /**
     * Each PowerWeights groups the three pool weights of one power. A reader uses, for example,
     * CRYSTAL_CHOIR_WEIGHTS.mob.get() to read that power's weight in the mob pool.
     */
    public static final PowerWeights CRYSTAL_CHOIR_WEIGHTS;
    public static final PowerWeights ANGELIC_DOMINION_WEIGHTS;
    public static final PowerWeights SWAPSTEP_WEIGHTS;
    public static final PowerWeights ORE_SIGHT_WEIGHTS;
    public static final PowerWeights IMPACT_LANDING_WEIGHTS;
    public static final PowerWeights STARLIGHT_WEIGHTS;
    public static final PowerWeights SERPENT_WEIGHTS;
    public static final PowerWeights PERFECT_LIVE_FORM_WEIGHTS;
    public static final PowerWeights DIMENSIONAL_DRIFT_WEIGHTS;
    public static final PowerWeights BRIGHTSTAR_WEIGHTS;
    public static final PowerWeights VEGETATIVE_NECROSIS_WEIGHTS;
    public static final PowerWeights VERDANT_BLOOM_WEIGHTS;
    public static final PowerWeights TOXIC_BLOOM_WEIGHTS;
    public static final PowerWeights LAMPLIGHTER_WEIGHTS;
    public static final PowerWeights ROLLING_RAMPAGE_WEIGHTS;
    public static final PowerWeights FIRECRACKER_WEIGHTS;
    public static final PowerWeights NOIR_VISIONS_WEIGHTS;
    public static final PowerWeights SILK_WEAVER_WEIGHTS;
    public static final PowerWeights ALTER_EGO_WEIGHTS;
    public static final PowerWeights DOPPELGANGER_WEIGHTS;
    /**
     * Keyed by snake_case power ids such as blood_control, while the config key comes from the
     * camelCase id passed to powerTier, which gives bloodControlTier. The two strings are written
     * separately at each put call, so changing one does not change the other.
     */
    public static final Map<String, ForgeConfigSpec.ConfigValue<String>> ADDON_POWER_TIERS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ALTER_EGO;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_CAN_ATTACK_PLAYERS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_CAN_ATTACK_PASSIVE_MOBS;
    public static final ForgeConfigSpec.IntValue ALTER_EGO_TAKEOVER_CHANCE;
    public static final ForgeConfigSpec.IntValue ALTER_EGO_TAKEOVER_DURATION_SECONDS;
    public static final ForgeConfigSpec.DoubleValue ALTER_EGO_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ALTER_EGO_DAMAGE_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue ALTER_EGO_CRITICAL_HEALTH_HEARTS;
    public static final ForgeConfigSpec.IntValue ALTER_EGO_HUNT_RADIUS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_CAN_MINE_OBSTACLES;
    public static final ForgeConfigSpec.DoubleValue ALTER_EGO_MAX_MINE_HARDNESS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_ADVANCED_PATHING;
    public static final ForgeConfigSpec.IntValue ALTER_EGO_PATH_MAX_NODES;
    public static final ForgeConfigSpec.IntValue ALTER_EGO_REPATH_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue ALTER_EGO_STUCK_TICKS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_CAN_OPEN_DOORS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_CAN_USE_RANGED;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_AUTONOMOUS_AGENDAS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_CLIENT_POSSESSION;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_CAN_PLACE_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_RESPECT_MOB_GRIEFING;
    public static final ForgeConfigSpec.IntValue ALTER_EGO_MAX_DROP_BLOCKS;
    /**
     * This field and the other list options below hold lists whose elements must be strings. Each
     * of them is checked per element by the instanceof String validator given at its define call.
     */
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> ALTER_EGO_PLACEABLE_PATH_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_EVIL_CHAT;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_V1_CONTROLLED_MODE;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_V1_EXTRA_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue ALTER_EGO_VISUAL_TRANSFORMATION;

    public static final ForgeConfigSpec.BooleanValue ENABLE_TARGETED_V;
    public static final ForgeConfigSpec.BooleanValue TARGETED_V_BLOCK_HOMELANDER;
    public static final ForgeConfigSpec.BooleanValue TARGETED_V_RESPECT_ZERO_WEIGHTS;
    public static final ForgeConfigSpec.BooleanValue TARGETED_V_ALLOW_ORIGINAL_POWERS;
    public static final ForgeConfigSpec.BooleanValue TARGETED_V_ALLOW_ADDON_POWERS;
    public static final ForgeConfigSpec.BooleanValue TARGETED_V_FALLBACK_TO_ANY_CATEGORY;
    public static final ForgeConfigSpec.BooleanValue TARGETED_V_CONSUME_ON_FAILED_ROLL;
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> TARGETED_V_ALLOWED_POWERS;
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> TARGETED_V_BLOCKED_POWERS;

    /**
     * Limited to the range 1 to 3 by its defineInRange call. Because 0 is outside that range, a
     * reader can rely on at least one permanent power being allowed.
     */
    public static final ForgeConfigSpec.IntValue MAX_COMPOUND_V_STACKED_POWERS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_POWER_SELECTOR_MENU;
    public static final ForgeConfigSpec.BooleanValue DNA_SAMPLE_PROTECT_CONFIGURED_POWERS;
    public static final ForgeConfigSpec.BooleanValue DNA_SAMPLE_PROTECTION_OP_BYPASS;
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> DNA_SAMPLE_PROTECTED_POWERS;
    public static final ForgeConfigSpec.BooleanValue ANTI_V_RESPECT_PROTECTED_POWERS;
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> ANTI_V_PROTECTED_POWERS;
    public static final ForgeConfigSpec.BooleanValue ANTI_V_INJECTOR_RESPECT_PROTECTED_TIERS;
    public static final ForgeConfigSpec.ConfigValue<java.util.List<? extends String>> ANTI_V_INJECTOR_PROTECTED_TIERS;
    public static final ForgeConfigSpec.BooleanValue ANTI_V_INJECTOR_REQUIRES_WEAKENED_TARGET;
    public static final ForgeConfigSpec.DoubleValue ANTI_V_INJECTOR_MAX_TARGET_HEALTH_HEARTS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ALEX_CAVES_COMPAT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ALEX_MOBS_COMPAT;
    public static final ForgeConfigSpec.BooleanValue ALEX_CAVES_HAZMAT_PROTECTS_DAMPENER;
    public static final ForgeConfigSpec.BooleanValue ALEX_CAVES_URANIUM_CHARGES_CYBERWARE;

    public static final ForgeConfigSpec.BooleanValue ENABLE_CYBERNETICS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CYBERWARE_MENU;
    public static final ForgeConfigSpec.IntValue CYBERWARE_BATTERY_MAX_CHARGE;
    public static final ForgeConfigSpec.IntValue CYBERWARE_GAUNTLET_COST;
    public static final ForgeConfigSpec.IntValue CYBERWARE_GAUNTLET_COOLDOWN;

    public static final ForgeConfigSpec.BooleanValue ENABLE_POWER_DAMPENER;
    public static final ForgeConfigSpec.IntValue POWER_DAMPENER_RADIUS;
    public static final ForgeConfigSpec.DoubleValue POWER_DAMPENER_DAMAGE_PER_SECOND;
    public static final ForgeConfigSpec.IntValue POWER_DAMPENER_FUEL_DRAIN_RATE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HAZMAT_SUIT;
    public static final ForgeConfigSpec.IntValue HAZMAT_MAX_HITS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_EXOSUIT;
    public static final ForgeConfigSpec.IntValue EXOSUIT_MAX_INTEGRITY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SCANNER_GLASSES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LAB_MACHINES;

    public static final ForgeConfigSpec.BooleanValue ENABLE_AQUATIC_MOUNTS;
    public static final ForgeConfigSpec.IntValue AQUATIC_MOUNT_DRY_TICKS;
    public static final ForgeConfigSpec.DoubleValue AQUATIC_DOLPHIN_RIDE_SPEED;
    public static final ForgeConfigSpec.DoubleValue AQUATIC_TURTLE_RIDE_SPEED;
    public static final ForgeConfigSpec.DoubleValue AQUATIC_BONDED_SPEED_BONUS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ADVANCED_LASER_REWORK;
    public static final ForgeConfigSpec.IntValue ADVANCED_LASER_RANGE;
    public static final ForgeConfigSpec.DoubleValue ADVANCED_LASER_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue ADVANCED_LASER_BLOCK_INTERACTIONS;
    public static final ForgeConfigSpec.DoubleValue ADVANCED_LASER_THREAT_RANGE;
    public static final ForgeConfigSpec.BooleanValue ADVANCED_LASER_BEAM_CLASHES;
    public static final ForgeConfigSpec.IntValue ADVANCED_LASER_CLASH_OVERLOAD_TICKS;
    public static final ForgeConfigSpec.BooleanValue ADVANCED_LASER_CLASH_NO_GRIEF;
    public static final ForgeConfigSpec.BooleanValue ADVANCED_LASER_CLASH_TEAM_BEAMS;
    public static final ForgeConfigSpec.IntValue ADVANCED_LASER_CLASH_LOSER_OVERHEAT_SECONDS;
    public static final ForgeConfigSpec.IntValue ADVANCED_LASER_CLASH_POST_OVERLOAD_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.DoubleValue ADVANCED_LASER_CLASH_DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ADVANCED_LASER_CLASH_KNOCKBACK_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue ADVANCED_LASER_CLASH_IGNITES_TARGETS;
    public static final ForgeConfigSpec.BooleanValue LASER_EYE_GLOW_OVERLAY;
    public static final ForgeConfigSpec.DoubleValue LASER_EYE_GLOW_OFFSET_X;
    public static final ForgeConfigSpec.DoubleValue LASER_EYE_GLOW_OFFSET_Y;
    public static final ForgeConfigSpec.DoubleValue LASER_EYE_GLOW_OFFSET_Z;
    public static final ForgeConfigSpec.DoubleValue LASER_EYE_GLOW_SIZE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_POWERED_FLIGHT;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_GRANTS_CREATIVE_FALLBACK;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_MODE_CYCLING;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_SUPERHERO_ANIMATIONS;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_STORMFRONT_LIGHTNING;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_STARLIGHT_HAND_LIGHT;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_STARLIGHT_HAND_LIGHT_LEVEL;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_STORMFRONT_LIGHTNING_DENSITY;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_SPEED;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_TAKEOFF_SPEED;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_HORIZONTAL_HOVER_LIFT;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_CRUISE_ACCELERATION;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_HOVER_SPEED;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_BURST_ACCELERATION;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_SONIC_SPEED_LIMIT;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_SONIC_BOOM_SPEED;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_LANDING_SHOCKWAVE_SPEED;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_LANDING_SHOCKWAVE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_LANDING_SHOCKWAVE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_BOOST_STRENGTH;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_BOOST_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_BOOST_IMPACT_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_BOOST_IMPACT_RADIUS;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_BOOST_ACTION_WINDOW;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_BREACH;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_CRATER_SLAM;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_GLASS_SHATTER;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_ENABLE_AERIAL_GRAB;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_AERIAL_GRAB_AUTO_LOCK;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_BREACH_MIN_SPEED;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_BREACH_MAX_DEPTH;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_BREACH_MAX_HARDNESS;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_SLAM_MIN_SPEED;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_SLAM_MAX_RADIUS;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_SLAM_MAX_BLOCKS;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_AERIAL_GRAB_RANGE;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_AERIAL_GRAB_CONE_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_AERIAL_GRAB_CONE_ANGLE;
    public static final ForgeConfigSpec.BooleanValue POWERED_FLIGHT_AERIAL_GRAB_PLAYERS;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_AERIAL_GRAB_MIN_SPEED;
    public static final ForgeConfigSpec.IntValue POWERED_FLIGHT_AERIAL_GRAB_REGRAB_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_AERIAL_GRAB_LASER_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_SPEED_CONTROL_MIN;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_SPEED_CONTROL_MAX;
    public static final ForgeConfigSpec.DoubleValue POWERED_FLIGHT_SPEED_CONTROL_STEP;

    /**
     * Returns true only when the opt-in switch is on and the kill switch is off. With the defaults
     * (false, false) the result is false. Setting enableVoughtResponseTeams to true gives true.
     * Setting disableVoughtResponseSpawns to true as well gives false again, because the kill
     * switch wins over the opt-in.
     */
    public static boolean voughtResponseTeamsEnabled() {
        return ENABLE_VOUGHT_RESPONSE_TEAMS.get() && !DISABLE_VOUGHT_RESPONSE_SPAWNS.get();
    }

    /**
     * Needs alerts on, and also either working response teams or the separate warnings switch.
     * With the defaults the alerts switch is true, teams are off and warnings are off, so the
     * result is false. Turning on only enableVoughtWarningsWithoutResponseTeams gives true.
     * Turning alerts off makes the result false no matter what the other switches hold.
     */
    public static boolean voughtExposureEnabled() {
        return ENABLE_VOUGHT_ALERTS.get()
                && (voughtResponseTeamsEnabled() || ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS.get());
    }

    /**
     * A plain holder for the three weight handles of one power. The only creator is powerWeights,
     * because the constructor is private. This guarantees that every instance wraps handles that
     * were defined on the builder used by this class.
     */
    public static final class PowerWeights {
        /**
         * The three fields store handles, not numbers. Each get() call on them reads the value
         * Forge currently holds for that key.
         */
        public final ForgeConfigSpec.IntValue normal;
        public final ForgeConfigSpec.IntValue mob;
        public final ForgeConfigSpec.IntValue v1;

        /**
         * Private, so code outside CompoundVAddonConfig cannot make a PowerWeights from handles
         * that belong to some other spec.
         */
        private PowerWeights(ForgeConfigSpec.IntValue normal, ForgeConfigSpec.IntValue mob, ForgeConfigSpec.IntValue v1) {
            this.normal = normal;
            this.mob = mob;
            this.v1 = v1;
        }
    }

    static {
        // One builder collects every option. Each push adds a path segment and each pop removes
        // the newest one. An unbalanced push would move every later key under that section and
        // change its TOML path, so every push here is matched by a pop.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Keys defined inside this section become paths such as
        // quality_of_life.enableItemTooltips.
        b.push("quality_of_life");
        ENABLE_ITEM_TOOLTIPS = b
                .comment("Adds short helper text to Compound V items.")
                .define("enableItemTooltips", true);
        ENABLE_TEST_COMMANDS = b
                .comment("Enables op-only helper commands for testing addon features.")
                .define("enableTestCommands", true);
        b.pop();

        // This section stays open across the nested power_specific section that follows, and it is
        // closed by the second of the two pops after that loop.
        b.push("compound_v_shots");
        ENABLE_COMPOUND_V_SHOTS = b
                .comment("Enables craftable Compound V Shots. These boost existing powers, or dangerously gamble for a first power.")
                .define("enableCompoundVShots", true);
        COMPOUND_V_SHOT_EXPANDED_GAMBLE = b
                .comment("Adds expanded powerless shot outcomes: dormant sparks, false awakenings, unstable mutations, and near-death breakthroughs.")
                .define("enableExpandedPowerlessGamble", true);
        // The default of 3600 seconds is one hour, or 72000 ticks at 20 ticks per second. The
        // allowed range runs from 10 seconds up to 21600 seconds, which is six hours.
        COMPOUND_V_SHOT_DURATION_SECONDS = b
                .comment("How long V Surge lasts after drinking a Compound V Shot.")
                .defineInRange("surgeDurationSeconds", 3600, 10, 21600);
        // The default of 1.3 is a 30 percent boost. The lower bound of 1.0 means a stored value
        // can never weaken powers, and the upper bound of 5.0 allows up to five times strength.
        COMPOUND_V_SHOT_BOOST_MULTIPLIER = b
                .comment("Universal power multiplier while V Surge is active. 1.30 means 30% stronger.")
                .defineInRange("surgePowerMultiplier", 1.3D, 1.0D, 5.0D);
        // Read as a 1-in-N denominator, the default of 22 gives about 4.5 percent, and the minimum
        // of 1 makes awakening certain. The lower bound of 1 also keeps a divisor of zero out of
        // the stored value.
        COMPOUND_V_SHOT_POWER_CHANCE = b
                .comment("If a powerless player drinks a shot, they have a 1-in-this-number chance to awaken a permanent power. The other outcomes cause V Rejection.")
                .defineInRange("powerlessAwakeningChanceDenominator", 22, 1, 1000);
        COMPOUND_V_SHOT_SICKNESS_SECONDS = b
                .comment("How long V Rejection lasts when a powerless player fails the shot gamble.")
                .defineInRange("rejectionDurationSeconds", 300, 5, 3600);
        // Unlike the awakening denominator above, this range starts at 0, and 0 switches the extra
        // effect off. The default of 8 works out to 12.5 percent of failed shots.
        COMPOUND_V_SHOT_FATAL_REJECTION_CHANCE = b
                .comment("Extra danger chance for failed powerless shots. 8 means 1 in 8 failures also apply a short wither burst. Set 0 to disable.")
                .defineInRange("fatalRejectionChanceDenominator", 8, 0, 1000);
        // The default of 180 seconds is three minutes. The false awakening below defaults to 30
        // seconds, so by default a false awakening is the shorter of the two temporary powers.
        COMPOUND_V_SHOT_DORMANT_SPARK_SECONDS = b
                .comment("How long a powerless dormant spark or unstable temporary power lasts.")
                .defineInRange("dormantSparkSeconds", 180, 10, 1800);
        COMPOUND_V_SHOT_FALSE_AWAKENING_SECONDS = b
                .comment("How long a false awakening keeps its temporary power before collapsing into rejection.")
                .defineInRange("falseAwakeningSeconds", 30, 5, 600);
        // This section is nested inside compound_v_shots, so its keys take paths like
        // compound_v_shots.power_specific.<id>Multiplier. That nesting is why two pops follow the
        // loop below.
        b.push("power_specific");
        // A LinkedHashMap keeps the insertion order, so iterating the published map visits the
        // powers in the same order entries() returned them.
        Map<String, ForgeConfigSpec.DoubleValue> surgeMultipliers = new LinkedHashMap<>();
        // Defines one DoubleValue per library entry, with the same 1.3 default and 1.0 to 5.0
        // range as the global surge multiplier. An entry with id x gets the key xMultiplier. If
        // entries() is empty, the map and the section stay empty. If two entries share an id, the
        // map keeps the handle from the later one.
        for (VPowerLibrary.Entry entry : VPowerLibrary.entries()) {
            // The comment text is built from displayName(), while the key is built from id().
            // Renaming the display text therefore leaves the stored key, and the value saved under
            // it, unchanged.
            surgeMultipliers.put(entry.id(), b
                    .comment("Power-specific V Surge multiplier for " + entry.displayName()
                            + ". Used by the addon's surge hooks and passive signature effects.")
                    .defineInRange(entry.id() + "Multiplier", 1.3D, 1.0D, 5.0D));
        }
        // Published as an unmodifiable view of the local map. No other reference to that local map
        // leaves the static block.
        COMPOUND_V_SHOT_POWER_MULTIPLIERS = Collections.unmodifiableMap(surgeMultipliers);
        // Closes power_specific. The next pop closes compound_v_shots. Removing either pop would
        // nest the world section and every later section under the wrong parent.
        b.pop();
        b.pop();

        b.push("world");
        ENABLE_VOUGHT_REMNANT_LABS = b
                .comment("Rarely generates small abandoned Vought remnant labs near exploring players.")
                .define("enableVoughtRemnantLabs", true);
        ENABLE_VOUGHT_ALERTS = b
                .comment("High public exposure can trigger Vought surveillance warnings and response squads.")
                .define("enableVoughtAlerts", true);
        // Defaults to false, which is why voughtResponseTeamsEnabled and voughtExposureEnabled
        // both return false on a fresh config.
        ENABLE_VOUGHT_RESPONSE_TEAMS = b
                .comment("Allows Vought alert levels to spawn response-team mobs. Disabled by default so servers opt into hunter spawns.")
                .define("enableVoughtResponseTeams", false);
        // This switch is read through voughtResponseTeamsEnabled, where a true value forces that
        // method's result to false whatever the opt-in switch holds.
        DISABLE_VOUGHT_RESPONSE_SPAWNS = b
                .comment("Emergency kill-switch for spawned Vought hunters/security. When true, no Vought response mobs spawn even if enableVoughtResponseTeams is still true.")
                .define("disableVoughtResponseSpawns", false);
        // This switch only changes the result of voughtExposureEnabled when response teams are
        // off. When teams are on, the OR in that method is already true without it.
        ENABLE_VOUGHT_WARNINGS_WITHOUT_RESPONSE_TEAMS = b
                .comment("Keeps Vought surveillance warning messages enabled even when response-team mobs are disabled.")
                .define("enableVoughtWarningsWithoutResponseTeams", false);
        ENABLE_VOUGHT_RESPONSE_DAMPENERS = b
                .comment("Allows nearby Vought response-team mobs to actively suppress Compound V powers. Disabled by default because it is harsher and can be risky on heavily modded servers.")
                .define("enableVoughtResponseDampeners", false);
        // The default is 280. The range from 20 to 5000 keeps the value well above zero, and
        // higher numbers give rarer labs.
        VOUGHT_REMNANT_LAB_CHANCE = b
                .comment("One remnant lab generation attempt succeeds roughly once per this many checked chunks. Higher is rarer.")
                .defineInRange("voughtRemnantLabChance", 280, 20, 5000);
        // The default of 420 seconds is seven minutes, or 8400 ticks at 20 ticks per second. The
        // range runs from 30 seconds to one hour.
        VOUGHT_RESPONSE_LIFETIME_SECONDS = b
                .comment("How long spawned Vought response-team mobs stay in the world before auto-cleanup. Prevents old hunters from permanently sticking in saves.")
                .defineInRange("voughtResponseLifetimeSeconds", 420, 30, 3600);
        b.pop();

        // This section holds both the hand-written weight triples and the ones generated by
        // powerWeights. Every powerWeights call must stay before the pop that closes the section,
        // or its keys would land at another path.
        b.push("addon_power_pool");
        BLOOD_CONTROL_WEIGHT = b.comment("Weight for Blood Control in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("bloodControlWeight", 5, 0, 100);
        BLOOD_CONTROL_MOB_WEIGHT = b.comment("Weight for Blood Control in the powered mob pool.")
                .defineInRange("bloodControlMobWeight", 2, 0, 100);
        BLOOD_CONTROL_V1_WEIGHT = b.comment("Weight for Blood Control in the V1 power pool.")
                .defineInRange("bloodControlV1Weight", 4, 0, 100);
        THERMAL_OVERLOAD_WEIGHT = b.comment("Weight for Thermal Overload in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("thermalOverloadWeight", 5, 0, 100);
        THERMAL_OVERLOAD_MOB_WEIGHT = b.comment("Weight for Thermal Overload in the powered mob pool.")
                .defineInRange("thermalOverloadMobWeight", 2, 0, 100);
        THERMAL_OVERLOAD_V1_WEIGHT = b.comment("Weight for Thermal Overload in the V1 power pool.")
                .defineInRange("thermalOverloadV1Weight", 4, 0, 100);
        PLASMA_THREADING_WEIGHT = b.comment("Weight for Plasma Threading in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("plasmaThreadingWeight", 5, 0, 100);
        PLASMA_THREADING_MOB_WEIGHT = b.comment("Weight for Plasma Threading in the powered mob pool.")
                .defineInRange("plasmaThreadingMobWeight", 2, 0, 100);
        PLASMA_THREADING_V1_WEIGHT = b.comment("Weight for Plasma Threading in the V1 power pool.")
                .defineInRange("plasmaThreadingV1Weight", 4, 0, 100);
        CONSTRUCT_SKIN_WEIGHT = b.comment("Weight for Construct Skin in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("constructSkinWeight", 5, 0, 100);
        CONSTRUCT_SKIN_MOB_WEIGHT = b.comment("Weight for Construct Skin in the powered mob pool.")
                .defineInRange("constructSkinMobWeight", 2, 0, 100);
        CONSTRUCT_SKIN_V1_WEIGHT = b.comment("Weight for Construct Skin in the V1 power pool.")
                .defineInRange("constructSkinV1Weight", 4, 0, 100);
        BONE_SPIKES_WEIGHT = b.comment("Weight for Bone Spikes in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("boneSpikesWeight", 5, 0, 100);
        BONE_SPIKES_MOB_WEIGHT = b.comment("Weight for Bone Spikes in the powered mob pool.")
                .defineInRange("boneSpikesMobWeight", 2, 0, 100);
        BONE_SPIKES_V1_WEIGHT = b.comment("Weight for Bone Spikes in the V1 power pool.")
                .defineInRange("boneSpikesV1Weight", 4, 0, 100);
        WOUND_TRANSFER_WEIGHT = b.comment("Weight for Wound Transfer in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("woundTransferWeight", 5, 0, 100);
        WOUND_TRANSFER_MOB_WEIGHT = b.comment("Weight for Wound Transfer in the powered mob pool.")
                .defineInRange("woundTransferMobWeight", 2, 0, 100);
        WOUND_TRANSFER_V1_WEIGHT = b.comment("Weight for Wound Transfer in the V1 power pool.")
                .defineInRange("woundTransferV1Weight", 4, 0, 100);
        FLESH_FORGE_WEIGHT = b.comment("Weight for Flesh Forge in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("fleshForgeWeight", 5, 0, 100);
        FLESH_FORGE_MOB_WEIGHT = b.comment("Weight for Flesh Forge in the powered mob pool.")
                .defineInRange("fleshForgeMobWeight", 2, 0, 100);
        FLESH_FORGE_V1_WEIGHT = b.comment("Weight for Flesh Forge in the V1 power pool.")
                .defineInRange("fleshForgeV1Weight", 4, 0, 100);
        HEMOPHAGE_WEIGHT = b.comment("Weight for Hemophage in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange("hemophageWeight", 5, 0, 100);
        HEMOPHAGE_MOB_WEIGHT = b.comment("Weight for Hemophage in the powered mob pool.")
                .defineInRange("hemophageMobWeight", 2, 0, 100);
        HEMOPHAGE_V1_WEIGHT = b.comment("Weight for Hemophage in the V1 power pool.")
                .defineInRange("hemophageV1Weight", 4, 0, 100);
        // The three numbers are passed in the order normal, mob, V1. Crystal Choir's 4, 2, 5
        // become crystalChoirWeight = 4, crystalChoirMobWeight = 2 and crystalChoirV1Weight = 5.
        // The call order also fixes the order of the keys in the file. Every default passed here
        // lies inside the 0 to 100 range the helper enforces.
        CRYSTAL_CHOIR_WEIGHTS = powerWeights(b, "crystalChoir", "Crystal Choir", 4, 2, 5);
        ANGELIC_DOMINION_WEIGHTS = powerWeights(b, "angelicDominion", "Angelic Dominion", 3, 1, 4);
        SWAPSTEP_WEIGHTS = powerWeights(b, "swapstep", "Swapstep", 5, 2, 4);
        ORE_SIGHT_WEIGHTS = powerWeights(b, "oreSight", "Ore Sight", 4, 1, 3);
        IMPACT_LANDING_WEIGHTS = powerWeights(b, "impactLanding", "Impact Landing", 4, 2, 4);
        STARLIGHT_WEIGHTS = powerWeights(b, "starlight", "Starlight", 5, 3, 5);
        SERPENT_WEIGHTS = powerWeights(b, "serpent", "Serpent", 5, 3, 4);
        PERFECT_LIVE_FORM_WEIGHTS = powerWeights(b, "perfectLiveForm", "Perfect Live Form", 4, 2, 4);
        DIMENSIONAL_DRIFT_WEIGHTS = powerWeights(b, "dimensionalDrift", "Dimensional Drift", 2, 1, 3);
        BRIGHTSTAR_WEIGHTS = powerWeights(b, "brightstar", "Brightstar", 4, 1, 3);
        VEGETATIVE_NECROSIS_WEIGHTS = powerWeights(b, "vegetativeNecrosis", "Vegetative Necrosis", 3, 2, 3);
        VERDANT_BLOOM_WEIGHTS = powerWeights(b, "verdantBloom", "Verdant Bloom", 3, 1, 3);
        TOXIC_BLOOM_WEIGHTS = powerWeights(b, "toxicBloom", "Toxic Bloom", 4, 2, 4);
        LAMPLIGHTER_WEIGHTS = powerWeights(b, "lamplighter", "Lamplighter", 4, 2, 4);
        ROLLING_RAMPAGE_WEIGHTS = powerWeights(b, "rollingRampage", "Rolling Rampage", 4, 2, 4);
        FIRECRACKER_WEIGHTS = powerWeights(b, "firecracker", "Firecracker", 2, 1, 1);
        NOIR_VISIONS_WEIGHTS = powerWeights(b, "noirVisions", "Noir Visions", 1, 1, 1);
        SILK_WEAVER_WEIGHTS = powerWeights(b, "silkWeaver", "Silk Weaver", 2, 1, 1);
        ALTER_EGO_WEIGHTS = powerWeights(b, "alterEgo", "Alter Ego", 2, 1, 1);
        DOPPELGANGER_WEIGHTS = powerWeights(b, "doppelganger", "DoppelgÃ¤nger", 3, 2, 3);
        b.pop();

        // Each tier entry is a free string key inside this section, named after the camelCase id
        // plus the suffix Tier.
        b.push("compound_v_power_tiers");
        // Keys here are snake_case ids, and each one is paired by hand with the matching camelCase
        // key argument on the same line.
        Map<String, ForgeConfigSpec.ConfigValue<String>> addonTiers = new LinkedHashMap<>();
        // Each powerTier call supplies a default letter. Among the addon powers in this section,
        // six default to S: blood control, flesh forge, angelic dominion, starlight, perfect live
        // form and dimensional drift.
        addonTiers.put("blood_control", powerTier(b, "bloodControl", "Blood Control", "S"));
        addonTiers.put("thermal_overload", powerTier(b, "thermalOverload", "Thermal Overload", "A"));
        addonTiers.put("plasma_threading", powerTier(b, "plasmaThreading", "Plasma Threading", "A"));
        addonTiers.put("construct_skin", powerTier(b, "constructSkin", "Construct Skin", "A"));
        addonTiers.put("bone_spikes", powerTier(b, "boneSpikes", "Bone Spikes", "A"));
        addonTiers.put("wound_transfer", powerTier(b, "woundTransfer", "Wound Transfer", "A"));
        addonTiers.put("flesh_forge", powerTier(b, "fleshForge", "Flesh Forge", "S"));
        addonTiers.put("hemophage", powerTier(b, "hemophage", "Hemophage", "A"));
        addonTiers.put("crystal_choir", powerTier(b, "crystalChoir", "Crystal Choir", "A"));
        addonTiers.put("angelic_dominion", powerTier(b, "angelicDominion", "Angelic Dominion", "S"));
        addonTiers.put("swapstep", powerTier(b, "swapstep", "Swapstep", "B"));
        addonTiers.put("ore_sight", powerTier(b, "oreSight", "Ore Sight", "C"));
        addonTiers.put("impact_landing", powerTier(b, "impactLanding", "Impact Landing", "B"));
        addonTiers.put("starlight", powerTier(b, "starlight", "Starlight", "S"));
        addonTiers.put("serpent", powerTier(b, "serpent", "Serpent", "A"));
        addonTiers.put("perfect_live_form", powerTier(b, "perfectLiveForm", "Perfect Live Form", "S"));
        addonTiers.put("dimensional_drift", powerTier(b, "dimensionalDrift", "Dimensional Drift", "S"));
        addonTiers.put("brightstar", powerTier(b, "brightstar", "Brightstar", "B"));
        addonTiers.put("vegetative_necrosis", powerTier(b, "vegetativeNecrosis", "Vegetative Necrosis", "B"));
        addonTiers.put("verdant_bloom", powerTier(b, "verdantBloom", "Verdant Bloom", "B"));
        addonTiers.put("toxic_bloom", powerTier(b, "toxicBloom", "Toxic Bloom", "B"));
        addonTiers.put("lamplighter", powerTier(b, "lamplighter", "Lamplighter", "B"));
        addonTiers.put("rolling_rampage", powerTier(b, "rollingRampage", "Rolling Rampage", "A"));
        addonTiers.put("firecracker", powerTier(b, "firecracker", "Firecracker", "C"));
        addonTiers.put("noir_visions", powerTier(b, "noirVisions", "Noir Visions", "D"));
        addonTiers.put("silk_weaver", powerTier(b, "silkWeaver", "Silk Weaver", "C"));
        addonTiers.put("alter_ego", powerTier(b, "alterEgo", "Alter Ego", "C"));
        addonTiers.put("doppelganger", powerTier(b, "doppelganger", "DoppelgÃ¤nger", "B"));
        // Exposed only as an unmodifiable view. The iteration order follows the put calls above,
        // starting with blood_control and ending with doppelganger.
        ADDON_POWER_TIERS = Collections.unmodifiableMap(addonTiers);
        b.pop();

        b.push("alter_ego");
        ENABLE_ALTER_EGO = b
                .comment("Master switch for Alter Ego behavior. The effect can still exist, but no takeovers happen while this is false.")
                .define("enableAlterEgo", true);
        ALTER_EGO_CAN_ATTACK_PLAYERS = b
                .comment("Allows uncontrolled Alter Ego takeovers to target survival/adventure players.")
                .define("alterEgoCanAttackPlayers", true);
        ALTER_EGO_CAN_ATTACK_PASSIVE_MOBS = b
                .comment("Allows uncontrolled Alter Ego takeovers to target passive mobs when no better hostile target is nearby.")
                .define("alterEgoCanAttackPassiveMobs", true);
        // Read as a 1-in-N denominator, the default of 5 is about 20 percent per stressed check.
        // The lower bound of 1 keeps zero out of the stored value.
        ALTER_EGO_TAKEOVER_CHANCE = b
                .comment("Stressed takeover chance denominator. 5 means roughly 1-in-5 stress checks. Peaceful idle checks are much rarer.")
                .defineInRange("alterEgoTakeoverChance", 5, 1, 10000);
        // The default of 180 seconds is 3600 ticks. The range runs from 4 seconds to 600 seconds,
        // which is ten minutes.
        ALTER_EGO_TAKEOVER_DURATION_SECONDS = b
                .comment("Base takeover duration in seconds.")
                .defineInRange("alterEgoTakeoverDuration", 180, 4, 600);
        ALTER_EGO_DAMAGE_MULTIPLIER = b
                .comment("Multiplier for Alter Ego claw damage and bonus melee pressure. 1.0 keeps the current damage.")
                .defineInRange("alterEgoDamageMultiplier", 1.0D, 0.05D, 10.0D);
        // Read as the fraction of damage removed, 0.28 turns a 10-point hit into 7.2. The upper
        // bound of 0.95 always leaves at least 5 percent, so the same hit would still deal 0.5.
        ALTER_EGO_DAMAGE_REDUCTION = b
                .comment("Incoming damage reduction while the alter ego is active. 0.28 means 28 percent less damage.")
                .defineInRange("alterEgoDamageReduction", 0.28D, 0.0D, 0.95D);
        // Measured in hearts, where one heart is two health points. The default of 2 hearts is 4
        // health, and the range from 0.5 to 20 hearts covers 1 to 40 health.
        ALTER_EGO_CRITICAL_HEALTH_HEARTS = b
                .comment("If the owner drops to this many hearts or lower, Alter Ego wakes up without rolling the random chance.")
                .defineInRange("alterEgoCriticalHealthHearts", 2.0D, 0.5D, 20.0D);
        // The default of 300 blocks is far wider than the range's lower bound of 16. The upper
        // limit is 1000 blocks.
        ALTER_EGO_HUNT_RADIUS = b
                .comment("How far uncontrolled Alter Ego can look for survival/adventure players to hunt, in blocks.")
                .defineInRange("alterEgoHuntRadius", 300, 16, 1000);
        ALTER_EGO_CAN_MINE_OBSTACLES = b
                .comment("Allows uncontrolled Alter Ego to break simple obstacle blocks while pathing.")
                .define("alterEgoCanMineObstacles", true);
        // The default hardness of 6.0 sits inside a range of 0 to 50. A value of 0 is the lowest
        // ceiling the spec allows.
        ALTER_EGO_MAX_MINE_HARDNESS = b
                .comment("Maximum block hardness Alter Ego can mine through while pathing. Set low to avoid heavy grief.")
                .defineInRange("alterEgoMaxMineHardness", 6.0D, 0.0D, 50.0D);
        ALTER_EGO_ADVANCED_PATHING = b
                .comment("Enables budgeted A* pathing for uncontrolled Alter Ego hunts instead of simple direct pushing.")
                .define("alterEgoAdvancedPathing", true);
        // The default is 1000 nodes per repath. The range runs from 64 to 6000 nodes.
        ALTER_EGO_PATH_MAX_NODES = b
                .comment("Maximum path nodes Alter Ego can scan per repath. Higher is smarter but heavier on servers.")
                .defineInRange("alterEgoPathMaxNodes", 1000, 64, 6000);
        // The default of 10 ticks is half a second. The minimum of 2 ticks caps recalculation at
        // ten per second.
        ALTER_EGO_REPATH_INTERVAL_TICKS = b
                .comment("Minimum ticks between Alter Ego path recalculations.")
                .defineInRange("alterEgoRepathIntervalTicks", 10, 2, 100);
        // The default of 18 ticks is 0.9 seconds of barely moving. The range runs from 4 to 120
        // ticks.
        ALTER_EGO_STUCK_TICKS = b
                .comment("Ticks of barely moving before Alter Ego tries recovery actions like opening, breaking, or placing.")
                .defineInRange("alterEgoStuckTicks", 18, 4, 120);
        ALTER_EGO_CAN_OPEN_DOORS = b
                .comment("Allows uncontrolled Alter Ego pathing to open doors and trapdoors blocking the route.")
                .define("alterEgoCanOpenDoors", true);
        ALTER_EGO_CAN_USE_RANGED = b
                .comment("Allows Alter Ego to fire the owner's bow at out-of-reach targets when arrows are available.")
                .define("alterEgoCanUseRanged", true);
        // A String array passed to comment writes one comment line per element above the key in
        // the file.
        ALTER_EGO_AUTONOMOUS_AGENDAS = b
                .comment(new String[]{
                        "When idle (no combat target), Alter Ego pursues its own projects: redecorating builds it",
                        "finds ugly, arson, leaving its mark, writing messages, and looting. Block changes still",
                        "respect the mine/place permissions and the mobGriefing gamerule."})
                .define("alterEgoAutonomousAgendas", true);
        ALTER_EGO_CLIENT_POSSESSION = b
                .comment(new String[]{
                        "Drive the possessed body from the player's own client with real vanilla physics and",
                        "block-breaking (Baritone-style), instead of pushing it around server-side. Far smoother",
                        "movement and real mining. Falls back to server-side control if the client lacks the mod."})
                .define("alterEgoClientPossession", true);
        ALTER_EGO_CAN_PLACE_BLOCKS = b
                .comment("Allows uncontrolled Alter Ego to place blocks from the owner's inventory to bridge simple gaps.")
                .define("alterEgoCanPlaceBlocks", true);
        ALTER_EGO_RESPECT_MOB_GRIEFING = b
                .comment("When true, Alter Ego block breaking and placing are disabled if the world's mobGriefing gamerule is false.")
                .define("alterEgoRespectMobGriefing", true);
        // Counts blocks of downward step. The default is 4, inside a range of 1 to 16.
        ALTER_EGO_MAX_DROP_BLOCKS = b
                .comment("Maximum drop in blocks that Alter Ego pathing may intentionally step down.")
                .defineInRange("alterEgoMaxDropBlocks", 4, 1, 16);
        // Defaults to an empty list. Every element must pass the instanceof String check.
        ALTER_EGO_PLACEABLE_PATH_BLOCKS = b
                .comment("Optional allowlist of blocks Alter Ego may place from inventory while pathing. Empty uses common full blocks like dirt, cobblestone, planks, stone, deepslate, sand, and gravel.")
                .defineList("alterEgoPlaceablePathBlocks", java.util.List.of(), value -> value instanceof String);
        ALTER_EGO_EVIL_CHAT = b
                .comment("Enables creepy Alter Ego whispers in chat during windup and takeover.")
                .define("alterEgoEvilChat", true);
        ALTER_EGO_V1_CONTROLLED_MODE = b
                .comment("If true, V1 Alter Ego can tap the active V key to intentionally release a controlled monster state.")
                .define("alterEgoV1ControlledMode", true);
        ALTER_EGO_V1_EXTRA_STRENGTH = b
                .comment("If true, V1 controlled Alter Ego gains stronger buffs and higher melee damage.")
                .define("alterEgoV1ExtraStrength", true);
        ALTER_EGO_VISUAL_TRANSFORMATION = b
                .comment("Enables the public darkened-skin/glowing-eye transformation and local takeover overlay packets.")
                .define("alterEgoVisualTransformation", true);
        b.pop();

        // Every key from here to the next pop lands under targeted_v.
        b.push("targeted_v");
        ENABLE_TARGETED_V = b
                .comment("Master switch for Targeted Compound V. When false, players cannot drink targeted formulas.")
                .define("enableTargetedV", true);
        TARGETED_V_BLOCK_HOMELANDER = b
                .comment("Prevents Targeted Compound V from rolling the Homelander-style Advanced Laser Eyes power.")
                .define("blockHomelanderFromTargetedV", false);
        TARGETED_V_RESPECT_ZERO_WEIGHTS = b
                .comment("If true, Targeted Compound V will not roll original Compound V powers whose normal config weight is set to 0.")
                .define("respectOriginalZeroWeights", true);
        TARGETED_V_ALLOW_ORIGINAL_POWERS = b
                .comment("Allows Targeted Compound V to roll powers from the original Compound V mod.")
                .define("allowOriginalPowers", true);
        TARGETED_V_ALLOW_ADDON_POWERS = b
                .comment("Allows Targeted Compound V to roll powers added by Compound V Tweaks.")
                .define("allowAddonPowers", true);
        TARGETED_V_FALLBACK_TO_ANY_CATEGORY = b
                .comment("If the targeted category misses or has no allowed powers, Targeted V can try other categories.")
                .define("fallbackToAnyCategory", true);
        TARGETED_V_CONSUME_ON_FAILED_ROLL = b
                .comment("If false, a Targeted V that has no allowed powers left is returned instead of consumed.")
                .define("consumeOnFailedRoll", false);
        // Defaults to an empty list. Elements can be written in either of the id forms the comment
        // shows, and the validator only checks that each one is a string.
        TARGETED_V_ALLOWED_POWERS = b
                .comment("Optional allowlist for Targeted V. Empty means every power is allowed unless blocked. Use full ids like compound_v:laser_eyes_advanced or compound_v_tweaks:blood_control.")
                .defineList("allowedPowers", java.util.List.of(), value -> value instanceof String);
        TARGETED_V_BLOCKED_POWERS = b
                .comment("Blocklist for Targeted V. Use full ids or simple paths like laser_eyes_advanced, blood_control, speedster.")
                .defineList("blockedPowers", java.util.List.of(), value -> value instanceof String);
        b.pop();

        b.push("compound_v_stacking");
        // Defaults to 1 power, inside a range of 1 to 3.
        MAX_COMPOUND_V_STACKED_POWERS = b
                .comment("Maximum permanent powers a player can gain by drinking normal Compound V. Range is 1-3. Temp V does not use this stack system.")
                .defineInRange("maxPermanentPowersFromCompoundV", 1, 1, 3);
        ENABLE_POWER_SELECTOR_MENU = b
                .comment("Allows players to hold the Power Selector key to choose which stacked power the main V key controls.")
                .define("enablePowerSelectorMenu", false);
        b.pop();

        b.push("dna_research");
        DNA_SAMPLE_PROTECT_CONFIGURED_POWERS = b
                .comment("Prevents Sterile Needles from collecting blood from subjects who currently have a protected power.")
                .define("protectConfiguredPowersFromBloodSampling", true);
        DNA_SAMPLE_PROTECTION_OP_BYPASS = b
                .comment("Allows operators and creative players to bypass protected DNA sampling rules.")
                .define("allowOpBypassForProtectedBloodSampling", true);
        // The default list holds one full id. List.of produces an immutable default value.
        DNA_SAMPLE_PROTECTED_POWERS = b
                .comment("Powers that cannot be stolen with blood samples. Use full ids or simple paths. Defaults to Advanced Laser Eyes for Homelander-style server lore protection.")
                .defineList("protectedBloodSamplePowers", java.util.List.of("compound_v:laser_eyes_advanced"), value -> value instanceof String);
        b.pop();

        b.push("anti_v");
        ANTI_V_RESPECT_PROTECTED_POWERS = b
                .comment("If true, Anti-V cannot affect players or mobs who currently have one of the protected powers below.")
                .define("protectedPowersBlockAntiV", true);
        // The default list holds four full ids, two under each of the namespaces written in it.
        ANTI_V_PROTECTED_POWERS = b
                .comment("Powers whose users resist Anti-V because it cannot pierce or destabilize them. Use full ids or simple paths.")
                .defineList("antiVProtectedPowers", java.util.List.of(
                        "compound_v:invincible",
                        "compound_v:density",
                        "compound_v_tweaks:construct_skin",
                        "compound_v_tweaks:flesh_forge"
                ), value -> value instanceof String);
        ANTI_V_INJECTOR_RESPECT_PROTECTED_TIERS = b
                .comment("If true, Anti-V injectors cannot pierce powers in the protected tiers below. Drinking Anti-V yourself still uses the explicit protected power list above.")
                .define("antiVInjectorProtectedTiersEnabled", true);
        // The element validator only checks that each value is a string. It does not restrict
        // values to the five letters named in the comment text. The default list holds only S.
        ANTI_V_INJECTOR_PROTECTED_TIERS = b
                .comment("Power tiers that resist being stabbed with an Anti-V injector. Valid values: S, A, B, C, D.")
                .defineList("antiVInjectorProtectedTiers", java.util.List.of("S"), value -> value instanceof String);
        ANTI_V_INJECTOR_REQUIRES_WEAKENED_TARGET = b
                .comment("If true, Anti-V injectors only work on non-tier-protected targets once they are weakened below the health threshold.")
                .define("antiVInjectorRequiresWeakenedTarget", true);
        // Measured in hearts, so the default of 3 is 6 health points. The range runs from 0.5 to
        // 100 hearts.
        ANTI_V_INJECTOR_MAX_TARGET_HEALTH_HEARTS = b
                .comment("Maximum target health, in hearts, for an Anti-V injector to work on targets that are not protected by tier or explicit power protection.")
                .defineInRange("antiVInjectorMaxTargetHealthHearts", 3.0D, 0.5D, 100.0D);
        b.pop();

        // Each key in this section is a boolean toggle with a default of true.
        b.push("compatibility");
        ENABLE_ALEX_CAVES_COMPAT = b
                .comment("Enables optional Alex's Caves compatibility when that mod is installed. Aquatic Adaptation can commune with and ride recognized Alex's Caves water animals. Does not make Alex's Caves required.")
                .define("enableAlexsCavesCompat", true);
        ENABLE_ALEX_MOBS_COMPAT = b
                .comment("Enables optional Alex's Mobs compatibility. Sea Rally can call and command recognized Alex's Mobs aquatic creatures when that mod is installed.")
                .define("enableAlexsMobsCompat", true);
        ALEX_CAVES_HAZMAT_PROTECTS_DAMPENER = b
                .comment("A full Alex's Caves hazmat armor set protects players from this addon's dampener radiation field.")
                .define("alexsCavesHazmatProtectsFromDampener", true);
        ALEX_CAVES_URANIUM_CHARGES_CYBERWARE = b
                .comment("Alex's Caves uranium materials can recharge the scrap battery belt when cybernetics are enabled.")
                .define("alexsCavesUraniumChargesCyberware", true);
        b.pop();

        b.push("cybernetics");
        ENABLE_CYBERNETICS = b
                .comment("Master switch for addon cybernetics. When false, installed cyberware stays saved but gives no abilities, visuals, recharge, or workbench crafting.")
                .define("enableCybernetics", true);
        ENABLE_CYBERWARE_MENU = b
                .comment("Allows players to open the 10-slot cyberware inventory menu. Cybernetics can still work when this is false if items were already installed.")
                .define("enableCyberwareMenu", true);
        // The default charge is 1000, inside a range of 100 to 100000.
        CYBERWARE_BATTERY_MAX_CHARGE = b
                .comment("Maximum charge stored by the battery belt.")
                .defineInRange("batteryMaxCharge", 1000, 100, 100000);
        // At the default cost of 90, a full 1000-charge battery covers 11 targeted pulses, since
        // 1000 / 90 is about 11.1. An area pulse at about 180 covers 5. A cost of 0 is allowed.
        CYBERWARE_GAUNTLET_COST = b
                .comment("Base charge cost for the dampener gauntlet's targeted pulse. The area pulse costs about twice this.")
                .defineInRange("gauntletBaseCost", 90, 0, 100000);
        // The default of 35 ticks is 1.75 seconds. The range starts at 0, which means no cooldown.
        CYBERWARE_GAUNTLET_COOLDOWN = b
                .comment("Cooldown in ticks for the dampener gauntlet targeted pulse. The area pulse uses a longer cooldown based on this.")
                .defineInRange("gauntletCooldownTicks", 35, 0, 12000);
        b.pop();

        b.push("anti_supe_tech");
        ENABLE_POWER_DAMPENER = b
                .comment("Master switch for the uranium power dampener field core.")
                .define("enablePowerDampener", true);
        // The default radius is 18 blocks, inside a range of 1 to 96.
        POWER_DAMPENER_RADIUS = b
                .comment("Radius in blocks for active dampener fields.")
                .defineInRange("powerDampenerRadius", 18, 1, 96);
        POWER_DAMPENER_DAMAGE_PER_SECOND = b
                .comment("Base damage per second dealt by dampener radiation to powered players before exposure scaling.")
                .defineInRange("powerDampenerDamagePerSecond", 5.5D, 0.0D, 100.0D);
        // The default of 1 fuel tick per server tick is 20 per second. The maximum of 200 is 4000
        // per second.
        POWER_DAMPENER_FUEL_DRAIN_RATE = b
                .comment("Fuel ticks drained per server tick while a dampener field is active. Set to 0 for no drain.")
                .defineInRange("powerDampenerFuelDrainRate", 1, 0, 200);
        ENABLE_HAZMAT_SUIT = b
                .comment("Master switch for hazmat deployment pads and radiation-protection suits.")
                .define("enableHazmatSuit", true);
        // The default is 3 hits, inside a range of 1 to 100.
        HAZMAT_MAX_HITS = b
                .comment("Number of damaging hits a deployed hazmat suit can take before ripping.")
                .defineInRange("hazmatMaxHits", 3, 1, 100);
        ENABLE_EXOSUIT = b
                .comment("Master switch for the wasteland exosuit rack and exosuit abilities.")
                .define("enableExosuit", true);
        EXOSUIT_MAX_INTEGRITY = b
                .comment("Maximum integrity for a wasteland exosuit.")
                .defineInRange("exosuitMaxIntegrity", 100, 1, 10000);
        b.pop();

        b.push("lab_and_scanners");
        ENABLE_SCANNER_GLASSES = b
                .comment("Master switch for scanner glasses item, HUD scans, and worn glasses visuals.")
                .define("enableScannerGlasses", true);
        ENABLE_LAB_MACHINES = b
                .comment("Master switch for addon lab machine interactions and processing.")
                .define("enableLabMachines", true);
        b.pop();

        b.push("aquatic_adaptation");
        ENABLE_AQUATIC_MOUNTS = b
                .comment("Allows Deep/Aquatic players to bond with and ride dolphins or turtles.")
                .define("enableAquaticMounts", true);
        // The default of 80 ticks is 4 seconds. A value of 0 is inside the range.
        AQUATIC_MOUNT_DRY_TICKS = b
                .comment("Ticks a sea mount can stay dry before it throws the rider off. Keeps aquatic riding from becoming normal land travel.")
                .defineInRange("mountDryToleranceTicks", 80, 0, 1200);
        AQUATIC_DOLPHIN_RIDE_SPEED = b
                .comment("Top guided ride speed for dolphins while in water.")
                .defineInRange("dolphinRideSpeed", 0.62D, 0.05D, 3.0D);
        AQUATIC_TURTLE_RIDE_SPEED = b
                .comment("Top guided ride speed for turtles while in water.")
                .defineInRange("turtleRideSpeed", 0.28D, 0.03D, 2.0D);
        // The default of 1.12 is a 12 percent bonus. The lower bound of 1.0 keeps a stored value
        // from turning the bonus into a slowdown.
        AQUATIC_BONDED_SPEED_BONUS = b
                .comment("Multiplier bonus for riding a sea mount bonded to the rider.")
                .defineInRange("bondedMountSpeedMultiplier", 1.12D, 1.0D, 3.0D);
        b.pop();

        b.push("advanced_laser_eyes");
        ENABLE_ADVANCED_LASER_REWORK = b
                .comment("Keeps the original Compound V laser behavior, but lets players hold V and scroll to tune laser heat/damage.")
                .define("enableAdvancedLaserEyesRework", true);
        // This key and the next three are still defined, so they are still written to the file and
        // range-checked like every other key.
        ADVANCED_LASER_RANGE = b
                .comment("Legacy value from the old laser rework. The original Compound V laser range is used now.")
                .defineInRange("range", 42, 8, 96);
        ADVANCED_LASER_DAMAGE = b
                .comment("Legacy value from the old laser rework. Damage now starts from the original Compound V laser config and is multiplied by selected heat.")
                .defineInRange("damage", 3.5D, 0.0D, 40.0D);
        ADVANCED_LASER_BLOCK_INTERACTIONS = b
                .comment("Legacy value from the old laser rework. The original Compound V beam handles its own block behavior now.")
                .define("enableBlockInteractions", true);
        ADVANCED_LASER_THREAT_RANGE = b
                .comment("Legacy value from the old laser Threaten mode. Threaten mode is no longer exposed in the laser heat menu.")
                .defineInRange("threatenRange", 18.0D, 2.0D, 64.0D);
        ADVANCED_LASER_BEAM_CLASHES = b
                .comment("Allows two opposing Laser Eyes beams to lock into a visible clash instead of simply passing through each other.")
                .define("enableBeamClashes", true);
        // The default of 100 ticks is 5 seconds. The range from 20 to 600 ticks covers 1 to 30
        // seconds.
        ADVANCED_LASER_CLASH_OVERLOAD_TICKS = b
                .comment("How long a beam clash can be held before it detonates. 100 ticks is 5 seconds.")
                .defineInRange("beamClashOverloadTicks", 100, 20, 600);
        ADVANCED_LASER_CLASH_NO_GRIEF = b
                .comment("When true, clash detonations damage and knock back entities but do not break blocks. Recommended for servers.")
                .define("beamClashNoGrief", true);
        ADVANCED_LASER_CLASH_TEAM_BEAMS = b
                .comment("Allows extra players firing into the same clash direction to strengthen that side of the clash.")
                .define("beamClashTeamBeams", true);
        ADVANCED_LASER_CLASH_LOSER_OVERHEAT_SECONDS = b
                .comment("Extra laser lockout applied to the weaker side after a clash overload. Set 0 to disable.")
                .defineInRange("beamClashLoserOverheatSeconds", 2, 0, 60);
        // The default of 45 seconds is 900 ticks. This value and the loser overheat above share
        // the same 0 to 60 second range.
        ADVANCED_LASER_CLASH_POST_OVERLOAD_COOLDOWN_SECONDS = b
                .comment("Laser lockout applied to both sides after a clash overload. Set 0 to disable.")
                .defineInRange("beamClashPostOverloadCooldownSeconds", 45, 0, 60);
        ADVANCED_LASER_CLASH_DAMAGE_MULTIPLIER = b
                .comment("Multiplier for entity damage from beam clash detonations.")
                .defineInRange("beamClashDamageMultiplier", 1.0D, 0.0D, 10.0D);
        ADVANCED_LASER_CLASH_KNOCKBACK_MULTIPLIER = b
                .comment("Multiplier for knockback from beam clash detonations.")
                .defineInRange("beamClashKnockbackMultiplier", 1.0D, 0.0D, 10.0D);
        ADVANCED_LASER_CLASH_IGNITES_TARGETS = b
                .comment("If true, powerful clash detonations can set nearby entities on fire.")
                .define("beamClashIgnitesTargets", true);
        LASER_EYE_GLOW_OVERLAY = b
                .comment("Renders small emissive red eye pixels on players with Laser Eyes or Advanced Laser Eyes. Purely visual and does not affect first-person vision.")
                .define("enableEyeGlowOverlay", true);
        LASER_EYE_GLOW_OFFSET_X = b
                .comment("Horizontal distance from head center to each glowing eye pixel. Adjust for unusual skins.")
                .defineInRange("eyeGlowOffsetX", 0.125D, 0.02D, 0.28D);
        // The range runs from -0.34 to 0.08, so the value can sit slightly above zero. The offset
        // along Z below has a range that is negative throughout.
        LASER_EYE_GLOW_OFFSET_Y = b
                .comment("Vertical eye pixel placement on the player head. Negative moves it up on the face.")
                .defineInRange("eyeGlowOffsetY", -0.155D, -0.34D, 0.08D);
        // The range runs from -0.34 to -0.2, so this offset can never reach zero or a positive
        // value.
        LASER_EYE_GLOW_OFFSET_Z = b
                .comment("Forward eye pixel placement on the player head. More negative moves it farther in front of the face.")
                .defineInRange("eyeGlowOffsetZ", -0.262D, -0.34D, -0.2D);
        LASER_EYE_GLOW_SIZE = b
                .comment("Size of each glowing eye pixel.")
                .defineInRange("eyeGlowSize", 0.052D, 0.015D, 0.18D);
        b.pop();

        b.push("powered_flight");
        // Every key from here to the final pop lands under powered_flight.
        ENABLE_POWERED_FLIGHT = b
                .comment("Players with flight-capable powers can use the powered flight keybind for elytra-style flight.")
                .define("enablePoweredFlight", true);
        POWERED_FLIGHT_GRANTS_CREATIVE_FALLBACK = b
                .comment("Allows flight-capable powers to use normal Minecraft creative-style flight when the powered flight keybind is not active.")
                .define("grantCreativeFlightFallback", true);
        POWERED_FLIGHT_ENABLE_MODE_CYCLING = b
                .comment("Optional legacy H key cycling between Cruise, Hover, and Burst movement modes. Off by default; H + mouse wheel still adjusts flight speed.")
                .define("enableModeCycling", false);
        POWERED_FLIGHT_ENABLE_SUPERHERO_ANIMATIONS = b
                .comment("Client-side toggle for the custom superhero flight player pose animations. Players can disable this locally if it feels weird.")
                .define("enableSuperheroFlightAnimations", true);
        POWERED_FLIGHT_ENABLE_STORMFRONT_LIGHTNING = b
                .comment("Adds procedural lightning arcs around Stormfront users while powered flight is active.")
                .define("enableStormfrontFlightLightning", true);
        POWERED_FLIGHT_ENABLE_STARLIGHT_HAND_LIGHT = b
                .comment("Places safe temporary invisible light around Starlight users while their flight hand glow is active.")
                .define("enableStarlightHandLight", true);
        // The default of 13 sits inside a range of 1 to 15, and 15 is the highest vanilla light
        // level.
        POWERED_FLIGHT_STARLIGHT_HAND_LIGHT_LEVEL = b
                .comment("Vanilla light level emitted by Starlight's charged hands while flying.")
                .defineInRange("starlightHandLightLevel", 13, 1, 15);
        // The default is 4 arcs per trail tick. A value of 0 gives zero attempts.
        POWERED_FLIGHT_STORMFRONT_LIGHTNING_DENSITY = b
                .comment("How many generated lightning arcs Stormfront flight tries to create per trail tick.")
                .defineInRange("stormfrontFlightLightningDensity", 4, 0, 12);
        POWERED_FLIGHT_SPEED = b
                .comment("Speed while powered flight is active. The player flies exactly where they look.")
                .defineInRange("speed", 1.15D, 0.1D, 5.0D);
        POWERED_FLIGHT_TAKEOFF_SPEED = b
                .comment("Upward launch speed when powered flight is toggled on from the ground.")
                .defineInRange("takeoffSpeed", 0.85D, 0.1D, 3.0D);
        POWERED_FLIGHT_HORIZONTAL_HOVER_LIFT = b
                .comment("Tiny upward correction when looking almost perfectly horizontal, so flight does not slowly sink.")
                .defineInRange("horizontalHoverLift", 0.035D, 0.0D, 0.2D);
        POWERED_FLIGHT_CRUISE_ACCELERATION = b
                .comment("Acceleration per tick in Cruise mode.")
                .defineInRange("cruiseAcceleration", 0.12D, 0.01D, 1.0D);
        POWERED_FLIGHT_HOVER_SPEED = b
                .comment("Precise movement speed in Hover mode.")
                .defineInRange("hoverSpeed", 0.45D, 0.05D, 2.0D);
        POWERED_FLIGHT_BURST_ACCELERATION = b
                .comment("Acceleration per tick in Burst mode.")
                .defineInRange("burstAcceleration", 0.28D, 0.01D, 2.0D);
        // With the defaults, the sound-barrier effect below triggers at 2.85, which is 0.4 under
        // this limit of 3.25. Both values share the range 0.5 to 8.0.
        POWERED_FLIGHT_SONIC_SPEED_LIMIT = b
                .comment("Maximum powered flight speed after breaking the sound barrier.")
                .defineInRange("sonicSpeedLimit", 3.25D, 0.5D, 8.0D);
        POWERED_FLIGHT_SONIC_BOOM_SPEED = b
                .comment("Speed required to trigger the sound barrier effect.")
                .defineInRange("sonicBoomSpeed", 2.85D, 0.5D, 8.0D);
        POWERED_FLIGHT_LANDING_SHOCKWAVE_SPEED = b
                .comment("Minimum landing speed needed to create a shockwave.")
                .defineInRange("landingShockwaveSpeed", 1.35D, 0.1D, 8.0D);
        POWERED_FLIGHT_LANDING_SHOCKWAVE_RADIUS = b
                .comment("Radius of the landing shockwave.")
                .defineInRange("landingShockwaveRadius", 4.0D, 0.0D, 12.0D);
        POWERED_FLIGHT_LANDING_SHOCKWAVE_DAMAGE = b
                .comment("Damage dealt by the landing shockwave.")
                .defineInRange("landingShockwaveDamage", 5.0D, 0.0D, 30.0D);
        POWERED_FLIGHT_BOOST_STRENGTH = b
                .comment("Instant forward velocity added by the powered flight boost key.")
                .defineInRange("boostStrength", 2.15D, 0.1D, 8.0D);
        // The default of 70 ticks is 3.5 seconds. A value of 0 allows boosts back to back.
        POWERED_FLIGHT_BOOST_COOLDOWN = b
                .comment("Cooldown in ticks between powered flight boosts.")
                .defineInRange("boostCooldownTicks", 70, 0, 600);
        POWERED_FLIGHT_BOOST_IMPACT_DAMAGE = b
                .comment("Damage dealt to nearby entities caught in the boost pressure wave.")
                .defineInRange("boostImpactDamage", 4.0D, 0.0D, 30.0D);
        POWERED_FLIGHT_BOOST_IMPACT_RADIUS = b
                .comment("Radius of the boost pressure wave around the flight path.")
                .defineInRange("boostImpactRadius", 2.25D, 0.0D, 8.0D);
        // The default of 20 ticks is one second after a tap. The range runs from 0 to 100 ticks.
        POWERED_FLIGHT_BOOST_ACTION_WINDOW = b
                .comment("Ticks after tapping boost where breach and crater slam are armed. This avoids infinite block breaking while holding the boost key.")
                .defineInRange("boostActionWindowTicks", 20, 0, 100);
        POWERED_FLIGHT_ENABLE_BREACH = b
                .comment("Allows boosted flight to punch through thin breakable walls or roofs.")
                .define("enableBoostBreach", true);
        POWERED_FLIGHT_ENABLE_CRATER_SLAM = b
                .comment("Allows boosted downward landings to carve a crater.")
                .define("enableCraterSlam", true);
        POWERED_FLIGHT_ENABLE_GLASS_SHATTER = b
                .comment("Allows fast flight to shatter glass without needing boost.")
                .define("enableGlassShatter", true);
        POWERED_FLIGHT_ENABLE_AERIAL_GRAB = b
                .comment("Allows powered flight users to grab a single target while flying.")
                .define("enableAerialGrab", false);
        POWERED_FLIGHT_AERIAL_GRAB_AUTO_LOCK = b
                .comment("When enabled, powered flight automatically locks onto one nearby target in front of the player. Press sneak once while carrying to drop it.")
                .define("aerialGrabAutoLockOn", false);
        POWERED_FLIGHT_BREACH_MIN_SPEED = b
                .comment("Minimum speed needed for boosted thin-wall breaching.")
                .defineInRange("breachMinSpeed", 1.35D, 0.1D, 8.0D);
        // Counted in blocks, with a default of 3 inside a range of 1 to 8.
        POWERED_FLIGHT_BREACH_MAX_DEPTH = b
                .comment("Maximum solid block depth that counts as a thin wall or roof for flight breaching.")
                .defineInRange("breachMaxDepth", 3, 1, 8);
        POWERED_FLIGHT_BREACH_MAX_HARDNESS = b
                .comment("Maximum block hardness boosted flight can breach. Block entities and fluids are still protected.")
                .defineInRange("breachMaxHardness", 4.5D, 0.0D, 50.0D);
        POWERED_FLIGHT_SLAM_MIN_SPEED = b
                .comment("Minimum landing speed needed for an intentional boost crater slam.")
                .defineInRange("craterSlamMinSpeed", 1.55D, 0.1D, 8.0D);
        POWERED_FLIGHT_SLAM_MAX_RADIUS = b
                .comment("Maximum crater radius for boost slam impacts.")
                .defineInRange("craterSlamMaxRadius", 6, 1, 12);
        // The default is 120 blocks per slam. The radius above defaults to 6, and a value of 0
        // here is allowed.
        POWERED_FLIGHT_SLAM_MAX_BLOCKS = b
                .comment("Maximum blocks a single crater slam can remove.")
                .defineInRange("craterSlamMaxBlocks", 120, 0, 1000);
        POWERED_FLIGHT_AERIAL_GRAB_RANGE = b
                .comment("Base sideways forgiveness around the flight grab cone. Higher values make mid-air grabs easier.")
                .defineInRange("aerialGrabRange", 1.35D, 0.25D, 8.0D);
        POWERED_FLIGHT_AERIAL_GRAB_CONE_DISTANCE = b
                .comment("Forward cone distance for powered flight aerial grabs. Higher values make auto lock-on grab from farther away.")
                .defineInRange("aerialGrabConeDistance", 7.5D, 1.0D, 24.0D);
        // The default angle is 42 degrees. The range from 5 to 85 degrees stays below a right
        // angle.
        POWERED_FLIGHT_AERIAL_GRAB_CONE_ANGLE = b
                .comment("Angle in degrees for powered flight aerial grab assist. Larger values are easier to catch targets with.")
                .defineInRange("aerialGrabConeAngleDegrees", 42.0D, 5.0D, 85.0D);
        POWERED_FLIGHT_AERIAL_GRAB_PLAYERS = b
                .comment("Allows powered flight aerial grab to catch other players. Creative and spectator players are always ignored.")
                .define("aerialGrabPlayers", false);
        POWERED_FLIGHT_AERIAL_GRAB_MIN_SPEED = b
                .comment("Minimum powered flight speed needed for auto grab lock-on.")
                .defineInRange("aerialGrabMinSpeed", 0.55D, 0.0D, 8.0D);
        // The default of 16 ticks is 0.8 seconds.
        POWERED_FLIGHT_AERIAL_GRAB_REGRAB_COOLDOWN = b
                .comment("Ticks after dropping or blasting a carried target before auto grab can lock onto another one.")
                .defineInRange("aerialGrabRegrabCooldownTicks", 16, 0, 100);
        POWERED_FLIGHT_AERIAL_GRAB_LASER_DAMAGE = b
                .comment("Base damage when a carried mob is blasted away with laser eyes. Laser heat adds a multiplier on top.")
                .defineInRange("aerialGrabLaserDamage", 7.0D, 0.0D, 80.0D);
        // With the defaults of 0.55 and 1.65, the span of 1.10 divided by the step of 0.15 is
        // about 7.3 wheel notches from one end to the other.
        POWERED_FLIGHT_SPEED_CONTROL_MIN = b
                .comment("Lowest personal powered flight speed multiplier reachable with H + mouse wheel.")
                .defineInRange("speedControlMinMultiplier", 0.55D, 0.1D, 5.0D);
        POWERED_FLIGHT_SPEED_CONTROL_MAX = b
                .comment("Highest personal powered flight speed multiplier reachable with H + mouse wheel.")
                .defineInRange("speedControlMaxMultiplier", 1.65D, 0.1D, 5.0D);
        POWERED_FLIGHT_SPEED_CONTROL_STEP = b
                .comment("How much each H + mouse wheel notch changes personal powered flight speed.")
                .defineInRange("speedControlStep", 0.15D, 0.01D, 2.0D);
        b.pop();

        // Built exactly once, during class initialisation, after every push has been matched by a
        // pop.
        SPEC = b.build();
    }

    /**
     * Defines three integer keys named id plus Weight, MobWeight and V1Weight, each limited to the
     * range 0 to 100. The display name is used only in the comment text. The keys land in
     * whichever section is open on b, and every call here runs inside addon_power_pool.
     */
    private static PowerWeights powerWeights(ForgeConfigSpec.Builder b, String id, String display, int normal, int mob, int v1) {
        ForgeConfigSpec.IntValue normalWeight = b
                .comment("Weight for " + display + " in the normal Compound V power pool. Set to 0 to disable natural rolls.")
                .defineInRange(id + "Weight", normal, 0, 100);
        ForgeConfigSpec.IntValue mobWeight = b
                .comment("Weight for " + display + " in the powered mob pool.")
                .defineInRange(id + "MobWeight", mob, 0, 100);
        ForgeConfigSpec.IntValue v1Weight = b
                .comment("Weight for " + display + " in the V1 power pool.")
                .defineInRange(id + "V1Weight", v1, 0, 100);
        return new PowerWeights(normalWeight, mobWeight, v1Weight);
    }

    /**
     * Defines id plus Tier with the fallback letter as its default. Forge's type check on define
     * accepts any string here. The method returns the handle, and the caller stores it in the tier
     * map.
     */
    private static ForgeConfigSpec.ConfigValue<String> powerTier(ForgeConfigSpec.Builder b, String id, String display, String fallback) {
        return b
                .comment("Tier for " + display + ". Valid values: S, A, B, C, D. This is used by base Compound V tier scaling and Anti-V injector tier protection.")
                .define(id + "Tier", fallback);
    }
}
