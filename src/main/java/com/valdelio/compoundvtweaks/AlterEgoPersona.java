/*
 * Keeps an alter ego's persona state in the player's persistent data and turns it into block
 * choices and voiced lines. get reads the compound under KEY, creating and saving a random seed on
 * first use. Callers then change drives, relationship, project and ambition through the instance,
 * and save writes everything back, so changes are lost unless save follows them. Temperament,
 * catchphrase and proper name come from the seed, while line picks at random from pools chosen by
 * topic, temperament, surfacing count and relationship.
 */
package com.valdelio.compoundvtweaks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Persona of an alter ego, stored in the player's persistent data.
 *
 * Temperament, names and catchphrase derive deterministically from a stored seed, so they stay
 * stable across save/load. Drives, relationship, project and ambition state persist with it.
 */
public final class AlterEgoPersona {

    /**
     * Project type codes stored as plain ints; zero means no project, and hasProject compares
     * against it.
     */
    public static final int PROJECT_NONE = 0;
    public static final int PROJECT_MONUMENT = 1;
    /**
     * Ambition type codes; AMBITION_NONE gates both hasAmbition and ambitionComplete.
     */
    public static final int AMBITION_NONE = 0;
    public static final int AMBITION_SLAYER = 1;
    public static final int AMBITION_COLLECTOR = 2;

    /**
     * Order matters: the seed picks a constant by index and save stores the ordinal, so reordering
     * or inserting constants changes existing personas.
     */
    public enum Temperament { PETTY, WRATHFUL, VAIN, TERRITORIAL, GREEDY }

    /**
     * Every constant currently has its own case in pool; a constant added without a case falls
     * back to an ellipsis line.
     */
    public enum Topic {
        /** Surfacing. */
        GREETING,
        /** Spotted the one it holds a grudge against. */
        GRUDGE_SEEN,
        /** About to redecorate something ugly. */
        REDECORATE_START,
        /** Finished redecorating. */
        REDECORATE_DONE,
        /** Setting fire to something. */
        ARSON,
        /** Marking / claiming a spot. */
        CLAIM,
        /** Leaving a note for the host. */
        MESSAGE,
        /** Stealing. */
        THEFT,
        /** Bored and brooding. */
        BROOD,
        /** Got a kill. */
        KILL,
        /** Got hurt. */
        HURT,
        /** Receding back into the host. */
        PARTING,
        /** Something in the way. */
        OBSTACLE,
        /** Nothing ugly nearby to fix. */
        NOTHING_UGLY,
        /** Starting a building project. */
        PROJECT_START,
        /** Finished a building project. */
        PROJECT_DONE,
        /** Its own catchphrase. */
        CATCHPHRASE,
        /** Taking up an ambition. */
        AMBITION_START,
        /** Fulfilled an ambition. */
        AMBITION_DONE,
        /** Tamed a pet. */
        PET_TAME,
        /** Received a welcome gift. */
        GIFT_GOOD,
        /** Received an unwelcome gift. */
        GIFT_BAD,
        /** Met another alter ego. */
        RIVAL,
        /** Answering chat. */
        CHAT_REPLY,
        /** Night has fallen. */
        NIGHTFALL,
    }

    /**
     * Key of the compound inside the player's persistent data that get reads and save replaces
     * whole.
     */
    private static final String KEY = "AlterEgoPersona";

    /**
     * Fixed for the persona's life; catchphrase and properName read only this, so they never
     * change once the seed is saved.
     */
    private final long seed;
    private Temperament temperament;

    /**
     * Kept at most 100 by onSurface and onKill; tickDrives scales drive growth by it.
     */
    private int corruption;
    /**
     * Count of surfacings, raised by onSurface; pool picks greeting sets from it.
     */
    private int surfaced;
    private int relationship; // -100 (hates) .. 100 (loves)
    private UUID grudge;

    /**
     * Drives, held in 0..100 by clamp in tickDrives and floored at 0 by the drain methods.
     */
    private float wrath;
    private float vanity;
    private float greed;
    private float territory;
    private float restless;

    /**
     * Origin and counters of the current project; meaningful only while projectType is not
     * PROJECT_NONE.
     */
    private int projectType;
    private int px;
    private int py;
    private int pz;
    private int progress;
    private int goal;

    private int ambitionType;
    /**
     * Int payload stored with the ambition; this class only stores and returns it.
     */
    private int ambitionData;
    private int ambitionProgress;
    private int ambitionGoal;

    /**
     * Nullable UUIDs; save omits null ones, and get leaves them null when they are absent.
     */
    private UUID favored;
    private UUID pet;

    /**
     * Blocks that despises matches by block identity, ignoring state properties.
     */
    private static final Set<Block> UGLY = Set.of(
            Blocks.f_50493_, Blocks.f_50546_, Blocks.f_152549_, Blocks.f_49994_,
            Blocks.f_220864_, Blocks.f_152481_, Blocks.f_50652_, Blocks.f_50079_,
            Blocks.f_152551_, Blocks.f_50134_, Blocks.f_50122_, Blocks.f_50228_,
            Blocks.f_50334_, Blocks.f_50227_);

    private AlterEgoPersona(long seed) {
        this.seed = seed;
        // Folds the seed's high and low halves into an int, then floorMod keeps the index in 0..4
        // even when negative; e.g. seed 7 gives 7 ^ 0 = 7, 7 mod 5 = 2, VAIN. get may overwrite
        // this with the stored ordinal.
        this.temperament = Temperament.values()[Math.floorMod((int) (seed ^ (seed >>> 32)), Temperament.values().length)];
    }

    /** Load the persona for this host, or create one with a fresh seed if none is stored. */
    public static AlterEgoPersona get(ServerPlayer alterEgo) {
        CompoundTag root = alterEgo.getPersistentData().m_128469_(KEY);
        // Without a stored Seed a random long is drawn from the player's random source; the save
        // at the end persists it, otherwise each get would yield a new temperament, catchphrase
        // and name.
        long seed = root.m_128441_("Seed") ? root.m_128454_("Seed") : alterEgo.m_217043_().m_188505_();
        AlterEgoPersona persona = new AlterEgoPersona(seed);
        if (root.m_128441_("Temperament")) {
            // The stored ordinal wins over the seed-derived temperament; it is bounded to 0..4, so
            // an out-of-range value maps to an end constant instead of indexing past the array.
            persona.temperament = Temperament.values()[Mth.m_14045_(root.m_128451_("Temperament"), 0, Temperament.values().length - 1)];
        }
        // Numeric fields are read straight back with no range checks, so stored values outside the
        // limits the mutators keep pass through.
        persona.corruption = root.m_128451_("Corruption");
        persona.surfaced = root.m_128451_("Surfaced");
        persona.relationship = root.m_128451_("Relationship");
        // The UUID is read only when this check passes; otherwise grudge stays null.
        if (root.m_128403_("Grudge")) {
            persona.grudge = root.m_128342_("Grudge");
        }
        persona.wrath = root.m_128457_("Wrath");
        persona.vanity = root.m_128457_("Vanity");
        persona.greed = root.m_128457_("Greed");
        persona.territory = root.m_128457_("Territory");
        persona.restless = root.m_128457_("Restless");
        persona.projectType = root.m_128451_("ProjectType");
        persona.px = root.m_128451_("ProjectX");
        persona.py = root.m_128451_("ProjectY");
        persona.pz = root.m_128451_("ProjectZ");
        persona.progress = root.m_128451_("ProjectProgress");
        persona.goal = root.m_128451_("ProjectGoal");
        persona.ambitionType = root.m_128451_("AmbitionType");
        persona.ambitionData = root.m_128451_("AmbitionData");
        persona.ambitionProgress = root.m_128451_("AmbitionProgress");
        persona.ambitionGoal = root.m_128451_("AmbitionGoal");
        if (root.m_128403_("Favored")) {
            persona.favored = root.m_128342_("Favored");
        }
        if (root.m_128403_("Pet")) {
            persona.pet = root.m_128342_("Pet");
        }
        // The persona is written back here only on first creation; later loads rely on callers to
        // save after changes.
        if (!root.m_128441_("Seed")) persona.save(alterEgo);
        return persona;
    }

    public void save(ServerPlayer alterEgo) {
        // Builds a fresh compound that replaces the old one under KEY, so any other keys placed in
        // it are dropped.
        CompoundTag root = new CompoundTag();
        root.m_128356_("Seed", seed);
        root.m_128405_("Temperament", temperament.ordinal());
        root.m_128405_("Corruption", corruption);
        root.m_128405_("Surfaced", surfaced);
        root.m_128405_("Relationship", relationship);
        // Null UUIDs are skipped rather than written, matching the guarded reads in get.
        if (grudge != null) {
            root.m_128362_("Grudge", grudge);
        }
        root.m_128350_("Wrath", wrath);
        root.m_128350_("Vanity", vanity);
        root.m_128350_("Greed", greed);
        root.m_128350_("Territory", territory);
        root.m_128350_("Restless", restless);
        root.m_128405_("ProjectType", projectType);
        root.m_128405_("ProjectX", px);
        root.m_128405_("ProjectY", py);
        root.m_128405_("ProjectZ", pz);
        root.m_128405_("ProjectProgress", progress);
        root.m_128405_("ProjectGoal", goal);
        root.m_128405_("AmbitionType", ambitionType);
        root.m_128405_("AmbitionData", ambitionData);
        root.m_128405_("AmbitionProgress", ambitionProgress);
        root.m_128405_("AmbitionGoal", ambitionGoal);
        if (favored != null) {
            root.m_128362_("Favored", favored);
        }
        if (pet != null) {
            root.m_128362_("Pet", pet);
        }
        alterEgo.getPersistentData().m_128365_(KEY, root);
    }

    public Temperament temperament() {
        return temperament;
    }

    public int corruption() {
        return corruption;
    }

    public int surfaced() {
        return surfaced;
    }

    public UUID grudge() {
        return grudge;
    }

    public void setGrudge(UUID grudge) {
        this.grudge = grudge;
    }

    /**
     * Called per surfacing; e.g. corruption 98 becomes 100, not 102, and restless 90 caps at 100.
     */
    public void onSurface() {
        surfaced++;
        corruption = Math.min(100, corruption + 4);
        restless = Math.min(100.0F, restless + 25.0F);
    }

    /**
     * A kill raises corruption by 2, relieves 20 wrath, and nudges relationship one step toward
     * hatred.
     */
    public void onKill() {
        corruption = Math.min(100, corruption + 2);
        wrath = Math.max(0.0F, wrath - 20.0F);
        relationship = Mth.m_14045_(relationship - 1, -100, 100);
    }

    /**
     * Applies delta, then bounds the result, so adjustRelationship(500) from 0 lands at 100.
     */
    public void adjustRelationship(int delta) {
        relationship = Mth.m_14045_(relationship + delta, -100, 100);
    }

    public float wrath() {
        return wrath;
    }

    public float vanity() {
        return vanity;
    }

    public float greed() {
        return greed;
    }

    public float territory() {
        return territory;
    }

    public float restless() {
        return restless;
    }

    /**
     * Each drain floors its drive at zero, e.g. draining 30 from 20 wrath leaves 0.
     */
    public void drainWrath(float amount) {
        wrath = Math.max(0.0F, wrath - amount);
    }

    public void drainVanity(float amount) {
        vanity = Math.max(0.0F, vanity - amount);
    }

    public void drainGreed(float amount) {
        greed = Math.max(0.0F, greed - amount);
    }

    public void drainTerritory(float amount) {
        territory = Math.max(0.0F, territory - amount);
    }

    public void drainRestless(float amount) {
        restless = Math.max(0.0F, restless - amount);
    }

    /** Grows every drive, faster with corruption, with an extra push from the temperament. */
    public void tickDrives() {
        // zeal runs from 1.0 at corruption 0 to 2.0 at 100; e.g. corruption 50 gives 1.5, so
        // restless gains 0.75 and each other drive 0.18 per call.
        float zeal = 1.0F + corruption * 0.01F;
        restless = clamp(restless + 0.5F * zeal);
        wrath = clamp(wrath + 0.12F * zeal);
        vanity = clamp(vanity + 0.12F * zeal);
        greed = clamp(greed + 0.12F * zeal);
        territory = clamp(territory + 0.12F * zeal);
        // The temperament bonus comes after the base growth, with each step clamped on its own; a
        // WRATHFUL persona at zeal 1.5 gains 0.18 + 1.2 = 1.38 wrath per call. VAIN splits its
        // bonus over two drives.
        switch (temperament) {
            case PETTY -> vanity = clamp(vanity + 0.7F * zeal);
            case VAIN -> {
                vanity = clamp(vanity + 0.5F * zeal);
                territory = clamp(territory + 0.3F * zeal);
            }
            case WRATHFUL -> wrath = clamp(wrath + 0.8F * zeal);
            case TERRITORIAL -> territory = clamp(territory + 0.7F * zeal);
            case GREEDY -> greed = clamp(greed + 0.8F * zeal);
            default -> {
            }
        }
    }

    /**
     * Bounds a drive to 0..100; all drive growth in tickDrives goes through here.
     */
    private static float clamp(float v) {
        return Mth.m_14036_(v, 0.0F, 100.0F);
    }

    public boolean hasProject() {
        return projectType != PROJECT_NONE;
    }

    public int projectType() {
        return projectType;
    }

    /**
     * Builds a new position from the stored coordinates on each call, so changing the result does
     * not move the project.
     */
    public BlockPos projectOrigin() {
        return new BlockPos(px, py, pz);
    }

    public int projectProgress() {
        return progress;
    }

    public int projectGoal() {
        return goal;
    }

    /**
     * Replaces any current project and resets progress; goal is the number of advanceProject calls
     * needed to complete it.
     */
    public void startProject(int type, BlockPos origin, int goal) {
        projectType = type;
        px = origin.m_123341_();
        py = origin.m_123342_();
        pz = origin.m_123343_();
        progress = 0;
        this.goal = goal;
    }

    public void advanceProject() {
        progress++;
    }

    /**
     * Has no type check: with no project, progress and goal are both 0, so this returns true.
     */
    public boolean projectComplete() {
        return progress >= goal;
    }

    /**
     * Coordinates are left as they were; hasProject turning false is what marks them stale.
     */
    public void clearProject() {
        projectType = PROJECT_NONE;
        progress = 0;
        goal = 0;
    }

    public boolean hasAmbition() {
        return ambitionType != AMBITION_NONE;
    }

    public int ambitionType() {
        return ambitionType;
    }

    public int ambitionData() {
        return ambitionData;
    }

    public int ambitionProgress() {
        return ambitionProgress;
    }

    public int ambitionGoal() {
        return ambitionGoal;
    }

    /**
     * Replaces any current ambition and restarts its progress at zero.
     */
    public void setAmbition(int type, int data, int goal) {
        ambitionType = type;
        ambitionData = data;
        ambitionProgress = 0;
        ambitionGoal = goal;
    }

    public void advanceAmbition(int amount) {
        ambitionProgress += amount;
    }

    /**
     * Unlike projectComplete, this requires an active ambition, so a cleared one with goal 0 is
     * not complete.
     */
    public boolean ambitionComplete() {
        return ambitionType != AMBITION_NONE && ambitionProgress >= ambitionGoal;
    }

    /**
     * ambitionData is kept as it was; the next setAmbition overwrites it.
     */
    public void clearAmbition() {
        ambitionType = AMBITION_NONE;
        ambitionProgress = 0;
        ambitionGoal = 0;
    }

    public UUID favored() {
        return favored;
    }

    public void setFavored(UUID id) {
        favored = id;
    }

    public UUID pet() {
        return pet;
    }

    public void setPet(UUID id) {
        pet = id;
    }

    /** Deterministic per-persona catchphrase — stable across save/load. */
    public String catchphrase() {
        // Uses only the low 32 bits of the seed, and floorMod keeps negative values in range; e.g.
        // seed 7 picks index 7, "Naturally.", and a seed whose low int is -3 also picks index 7.
        return CATCHPHRASES[Math.floorMod((int) seed, CATCHPHRASES.length)];
    }

    /**
     * Indexed by catchphrase, so changing its length or order changes every existing persona's
     * phrase.
     */
    private static final String[] CATCHPHRASES = {
            "Mm.", "As I said.", "Predictable.", "Tsk.", "Good.", "Heh.",
            "Of course.", "Naturally.", "Pathetic.", "Better.",
    };

    /**
     * Compares the state's block against UGLY, so every variant of a listed block counts.
     */
    public boolean despises(BlockState state) {
        return UGLY.contains(state.m_60734_());
    }

    /** The block this persona prefers, by temperament. */
    public Block preferredBlock() {
        // Exhaustive over Temperament, so adding a constant needs a case here and in
        // signatureBlock, signatureAccent and name.
        return switch (temperament) {
            case PETTY -> Blocks.f_50387_;
            case VAIN -> Blocks.f_50333_;
            case WRATHFUL -> Blocks.f_50734_;
            case TERRITORIAL -> Blocks.f_50222_;
            case GREEDY -> Blocks.f_152593_;
        };
    }

    /** The block this persona reaches for when adding ITS OWN things. */
    public Block signatureBlock() {
        return switch (temperament) {
            case PETTY -> Blocks.f_50735_;
            case VAIN -> Blocks.f_50074_;
            case WRATHFUL -> Blocks.f_50723_;
            case TERRITORIAL -> Blocks.f_50225_;
            case GREEDY -> Blocks.f_220855_;
        };
    }

    /** A second signature block for accent trim, so not every piece is identical. */
    public Block signatureAccent() {
        // PETTY and GREEDY share the same accent block.
        return switch (temperament) {
            case PETTY -> Blocks.f_50682_;
            case VAIN -> Blocks.f_50386_;
            case WRATHFUL -> Blocks.f_50084_;
            case TERRITORIAL -> Blocks.f_50681_;
            case GREEDY -> Blocks.f_50682_;
        };
    }

    /** True for blocks that plausibly read as handiwork (crafted building materials). */
    public static boolean looksCrafted(BlockState state) {
        if (state.m_60795_()) {
            return false;
        }
        // Blocks the registry has no key for count as not crafted.
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) {
            return false;
        }
        // Only the path is tested, not the namespace, so blocks from any mod qualify by their
        // naming alone.
        String id = key.m_135815_();
        // Plain substring matching: stone_bricks matches brick and oak_log matches _log, so any id
        // containing one of these fragments qualifies, whatever the block is.
        return id.contains("planks") || id.contains("brick") || id.contains("glass")
                || id.contains("concrete") || id.contains("terracotta") || id.contains("wool")
                || id.contains("stairs") || id.contains("slab") || id.contains("fence")
                || id.contains("door") || id.contains("lantern") || id.contains("lamp")
                || id.contains("quartz") || id.contains("copper") || id.contains("polished")
                || id.contains("tiles") || id.contains("chiseled") || id.contains("bookshelf")
                || id.contains("_log") || id.contains("crafting") || id.contains("furnace")
                || id.contains("chest") || id.contains("wall") || id.contains("carpet");
    }

    public String name() {
        return switch (temperament) {
            case PETTY -> "The Critic";
            case WRATHFUL -> "The Other";
            case VAIN -> "Your Better";
            case TERRITORIAL -> "The Tenant";
            case GREEDY -> "The Magpie";
        };
    }

    /**
     * Both arrays have 20 entries and are indexed by properName; their length and order fix every
     * existing name.
     */
    private static final String[] NAME_START = {"Va", "Kor", "Nyx", "Mal", "Zar", "Vor", "Gri", "Sel", "Throk", "Bel", "Cas", "Dre", "Mor", "Syl", "Tarn", "Vex", "Khal", "Rho", "Ulth", "Yrr"};
    private static final String[] NAME_END = {"el", "ith", "os", "ara", "une", "oth", "ix", "wyn", "ax", "is", "or", "eth", "ulla", "ane", "ric", "ass", "ond", "ire", "ux", "ven"};

    /** A proper demon name, deterministic from the seed. */
    public String properName() {
        // The start index comes from the low 32 bits and the end index from the seed shifted down
        // by 16, so the two overlap; e.g. seed 7 gives start 7 (Sel) and end 0 (el), making Selel.
        int a = Math.floorMod((int) seed, NAME_START.length);
        int b = Math.floorMod((int) (seed >>> 16), NAME_END.length);
        return NAME_START[a] + NAME_END[b];
    }

    /** A line in this persona's voice. {@code subject} fills in a name where relevant. */
    public String line(Topic topic, String subject) {
        String[] pool = pool(topic);
        // Unlike the names, this pick is random on every call; every pool must be nonempty, since
        // nextInt rejects a bound of zero.
        String pick = pool[ThreadLocalRandom.current().nextInt(pool.length)];
        // Replaces every %s; a null subject reads as "you", and lines without %s are returned
        // unchanged.
        return pick.replace("%s", subject == null ? "you" : subject);
    }

    private String[] pool(Topic topic) {
        // Relationship above 25 counts as fond; it selects warmer pools for GREETING, BROOD and
        // PARTING.
        boolean fond = relationship > 25;
        return switch (topic) {
            case GREETING -> surfaced <= 1
                    ? new String[]{"So this is what it feels like to be you.", "Hands. Finally.", "Let us see what you've made of yourself."}
                    : surfaced >= 8
                    ? new String[]{"Back again. We really must stop meeting like this.", "Did you miss me? You did.", "Number " + surfaced + ". I'm keeping count."}
                    : fond
                    ? new String[]{"Relax. I only want to help.", "You and I are getting along nicely."}
                    : new String[]{"Step aside. Adult's turn.", "You've let things slide. Again."};
            case GRUDGE_SEEN -> new String[]{"You. I remember %s.", "There you are, %s. I owe you.", "%s. This time you stay down."};
            // Temperament picks the pool; WRATHFUL, TERRITORIAL and GREEDY share the default
            // lines.
            case REDECORATE_START -> switch (temperament) {
                case PETTY -> new String[]{"%s. In this day and age. Honestly.", "Who taught you to build? I'm fixing it.", "This is an insult to stone everywhere."};
                case VAIN -> new String[]{"This won't do. Nothing here is worthy of me.", "Beauty is a duty. Yours has lapsed."};
                default -> new String[]{"Ugly. I'll deal with it.", "This offends me. Hold still, wall."};
            };
            case REDECORATE_DONE -> new String[]{"Better. Marginally.", "You're welcome.", "See? Was that so hard?", "Try to keep it nice this time."};
            case NOTHING_UGLY -> new String[]{"Hm. Tolerable, for once.", "Nothing here worth my hands. Disappointing."};
            case ARSON -> new String[]{"Let it breathe a little fire.", "Some things look best as ash.", "Warmer now, isn't it."};
            case CLAIM -> new String[]{"Mine. I'm leaving a mark.", "Property of someone better.", "A little of me, to remember."};
            case MESSAGE -> new String[]{"A note. Do read it.", "I'll put it in writing.", "For when I'm gone and you're you again."};
            case THEFT -> new String[]{"This is mine now. Or no one's.", "You won't miss it. Much.", "Let's see what you've been hoarding."};
            case PROJECT_START -> switch (temperament) {
                case VAIN -> new String[]{"This place needs a monument. To me.", "I'll leave something worthy of being looked at."};
                case TERRITORIAL -> new String[]{"I'm building. This is mine now.", "Every place needs a landmark. I'll provide."};
                default -> new String[]{"I have plans for this place.", "Let's build something that lasts."};
            };
            case PROJECT_DONE -> new String[]{"There. A piece of me, permanent.", "Finished. Don't you dare touch it.", "Now the place has some character."};
            // A single-entry pool, so this topic always yields the seed's catchphrase.
            case CATCHPHRASE -> new String[]{catchphrase()};
            case AMBITION_START -> new String[]{"I want something for myself today.", "While I have the body, I'll use it.", "I have my own plans, you know."};
            case AMBITION_DONE -> new String[]{"Done. That was for me, not you.", "One ambition satisfied. I have others.", "There. I always finish what I start."};
            case PET_TAME -> new String[]{"You'll do. Come.", "Every villain needs a pet.", "Loyal. Unlike some.", "Mine now. Heel."};
            case GIFT_GOOD -> new String[]{"For me? How unexpected.", "I'll keep this. And remember it.", "Hm. You're not all bad."};
            case GIFT_BAD -> new String[]{"Is this a joke?", "You insult me with this?", "Keep your garbage."};
            case RIVAL -> new String[]{"Another one. Only room for one of us.", "I see your other half. Let's settle it.", "You don't belong in my world."};
            case CHAT_REPLY -> new String[]{"I hear you. I just don't care.", "Talking won't save you.", "Mm. Keep talking.", "We both know who's in charge now."};
            case NIGHTFALL -> new String[]{"Night. Good. Time to hunt.", "The dark suits me.", "Now we're awake."};
            case BROOD -> fond
                    ? new String[]{"Quiet out here. Almost pleasant.", "We could do great things, you and I."}
                    : new String[]{"So small, all of this.", "I could do so much more with this body than you do.", "Tick. Tick. Our time's short."};
            case KILL -> new String[]{"One less.", "Sleep.", "Was that meant to be difficult?", "Add it to the list."};
            case HURT -> new String[]{"Cute.", "You'll have to do better.", "That only makes me want this more."};
            case OBSTACLE -> new String[]{"Move.", "Out of my way.", "Walls. Always walls."};
            // Hatred below -40 is tested before fondness; relationship from -40 to 25 gets the
            // neutral set.
            case PARTING -> relationship < -40
                    ? new String[]{"Enjoy the mess. I'll be back.", "Keep the body warm for me.", "You can't lock me out forever."}
                    : fond
                    ? new String[]{"Until next time. Try not to need me.", "We did good work. Rest now."}
                    : new String[]{"I'm not done with you.", "Back in your box, then. For now."};
            default -> new String[]{"..."};
        };
    }
}
