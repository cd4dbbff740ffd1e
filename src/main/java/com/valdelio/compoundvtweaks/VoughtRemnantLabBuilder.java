/*
 * Builds a small ruined lab around an anchor point, either from a command that places it six
 * blocks ahead of the player or from any caller of build. A BuildContext record carries the level,
 * the anchor, the front and left directions, the random source and one randomly picked layout
 * variant. Every placement goes through its set, which maps local (x, y, z) onto world positions.
 * build runs clear, foundation, shell, furnish and rubble in that order, and later steps overwrite
 * cells placed by earlier ones. furnish adds variant-specific rooms and then fills one chest with
 * a lore book and random loot.
 */
package com.valdelio.compoundvtweaks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class VoughtRemnantLabBuilder {
    /**
     * Local footprint bounds: x spans -5..5 (11 blocks wide) and z spans -1..12. The floor and
     * walls start at z 0, so z -1 only holds the entrance step set in shell. HEIGHT is the roof
     * layer.
     */
    private static final int MIN_X = -5;
    private static final int MAX_X = 5;
    private static final int MIN_Z = -1;
    private static final int MAX_Z = 12;
    private static final int HEIGHT = 5;

    private VoughtRemnantLabBuilder() {
    }

    /**
     * The player lookup is the call that can throw the declared CommandSyntaxException. The method
     * returns 1 as the command's result.
     */
    public static int spawn(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Direction front = player.m_6350_();
        // Because local z runs along front, the lab extends away from the player, and its entrance
        // wall at z 0 is the side nearest to them.
        BlockPos anchor = player.m_20183_().m_5484_(front, 6);

        // clearFirst is true here, so the volume above the floor is emptied before building.
        build(player.m_284548_(), anchor, front, player.m_217043_(), true);
        source.m_288197_(() -> Component.m_237113_("Spawned a small abandoned Vought remnant lab."), true);
        return 1;
    }

    /**
     * The variant is drawn before anything is placed, so it takes the first value from random.
     * rubble reads the world to find cells to use, so it must stay last.
     */
    public static void build(ServerLevel level, BlockPos anchor, Direction front, RandomSource random, boolean clearFirst) {
        Variant variant = Variant.random(random);
        BuildContext ctx = new BuildContext(level, anchor, front, front.m_122428_(), random, variant);

        if (clearFirst) {
            ctx.clear();
        }

        ctx.foundation();
        ctx.shell();
        ctx.furnish();
        ctx.rubble();
    }

    private enum Variant {
        SAMPLE_STATION,
        BURNED_ARCHIVE,
        QUARANTINE_POST;

        /**
         * Picks one of the three constants with equal chance.
         */
        static Variant random(RandomSource random) {
            Variant[] values = values();
            return values[random.m_188503_(values.length)];
        }
    }

    private record BuildContext(ServerLevel level, BlockPos anchor, Direction front, Direction left, RandomSource random, Variant variant) {
        void clear() {
            // Empties a box one block wider than the footprint on each side (x -6..6, z -2..13)
            // from y 1 up to HEIGHT + 2 = 7. Cells at y 0 and below are not cleared.
            for (int x = MIN_X - 1; x <= MAX_X + 1; x++) {
                for (int z = MIN_Z - 1; z <= MAX_Z + 1; z++) {
                    for (int y = 1; y <= HEIGHT + 2; y++) {
                        set(x, y, z, Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }

        void foundation() {
            for (int x = MIN_X - 1; x <= MAX_X + 1; x++) {
                for (int z = MIN_Z - 1; z <= MAX_Z + 1; z++) {
                    // Sub-floor layer at y -1 over the same widened area. About 1 in 14 cells is
                    // skipped and keeps whatever was there, and 1 in 5 of the rest gets the
                    // alternate block.
                    if (random.m_188503_(14) != 0) {
                        set(x, -1, z, random.m_188503_(5) == 0 ? Blocks.f_152551_.m_49966_() : Blocks.f_50222_.m_49966_());
                    }
                }
            }

            for (int x = MIN_X; x <= MAX_X; x++) {
                for (int z = 0; z <= MAX_Z; z++) {
                    // Cells where x + z is a multiple of 5 get the accent block. Java's remainder
                    // keeps negative sums off the pattern, e.g. -3 + 1 = -2, while -5 + 0 = 0 is
                    // on it.
                    BlockState floor = (x + z) % 5 == 0 ? Blocks.f_50224_.m_49966_() : Blocks.f_50387_.m_49966_();
                    // The area x 1..5, z 5..10 is replaced with a checkerboard on the parity of x
                    // + z, e.g. (1, 5) sums to 6, which is even.
                    if (x >= 1 && z >= 5 && z <= 10) {
                        floor = (x + z) % 2 == 0 ? Blocks.f_50472_.m_49966_() : Blocks.f_50498_.m_49966_();
                    }
                    set(x, 0, z, floor);
                }
            }
        }

        void shell() {
            for (int x = MIN_X; x <= MAX_X; x++) {
                for (int z = 0; z <= MAX_Z; z++) {
                    // Only the perimeter ring gets walls, four blocks tall from y 1 to y 4.
                    // Interior cells are not touched here.
                    boolean edge = x == MIN_X || x == MAX_X || z == 0 || z == MAX_Z;
                    if (edge) {
                        for (int y = 1; y <= 4; y++) {
                            // isBrokenWallGap may take a random value on each call, so the hole
                            // pattern differs from build to build.
                            if (isBrokenWallGap(x, y, z)) {
                                set(x, y, z, Blocks.f_50016_.m_49966_());
                            } else {
                                set(x, y, z, wallState(x, y, z));
                            }
                        }
                    }
                }
            }

            // Patchy roof, left open over the back-left corner
            for (int x = MIN_X; x <= MAX_X; x++) {
                for (int z = 0; z <= MAX_Z; z++) {
                    // Each roof cell at y HEIGHT is placed on a 4-in-5 chance. Cells with x below
                    // -2 and z above 7 are never roofed, which leaves the area of buildSubjectCell
                    // open.
                    if (random.m_188503_(5) != 0 && (x >= -2 || z <= 7)) {
                        set(x, HEIGHT, z, roofState(x, z));
                    }
                }
            }

            // Re-opens the two-wide entrance at x 0..1 on the z 0 wall from y 1 to 3 and caps it
            // at y 4. The doorway then does not depend on isBrokenWallGap's checks.
            for (int y = 1; y <= 3; y++) {
                set(0, y, 0, Blocks.f_50016_.m_49966_());
                set(1, y, 0, Blocks.f_50016_.m_49966_());
            }
            set(0, 4, 0, Blocks.f_50497_.m_49966_());
            set(1, 4, 0, Blocks.f_50497_.m_49966_());

            set(-1, 1, 1, Blocks.f_50166_.m_49966_());
            set(-1, 2, 1, Blocks.f_50166_.m_49966_().m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER));
            set(0, 0, -1, Blocks.f_50165_.m_49966_());
            set(1, 0, -1, Blocks.f_50165_.m_49966_());

            // The divider and lights run after the wall and roof loops, so they win over any cell
            // those loops set.
            buildInteriorDivider();
            placeLights();
        }

        /**
         * The reception corner is shared by all variants. Each variant's rooms must place the
         * chest at (-3, 1, 6) before buildLootChest reads it.
         */
        void furnish() {
            buildReceptionCorner();
            switch (variant) {
                case SAMPLE_STATION -> {
                    buildSampleStation();
                    buildSubjectCell();
                    buildStorageCorner();
                    buildLootChest("Incident 17-A");
                }
                case BURNED_ARCHIVE -> {
                    buildBurnedArchive();
                    buildBrokenOffice();
                    buildLootChest("Archive Transfer");
                }
                case QUARANTINE_POST -> {
                    buildQuarantinePost();
                    buildFieldBarricade();
                    buildLootChest("Quarantine Log");
                }
            }
        }

        void rubble() {
            for (int i = 0; i < 24; i++) {
                // x = roll(0..14) - 7 gives -7..7 and z = roll(0..17) - 3 gives -3..14. That
                // reaches two blocks past the footprint sideways and at the back, and three past
                // the floor at the front.
                int x = random.m_188503_(MAX_X - MIN_X + 5) - 7;
                int z = random.m_188503_(MAX_Z - MIN_Z + 5) - 3;
                // Always outside the footprint, only half the time inside it
                if (x < MIN_X || x > MAX_X || z < 0 || z > MAX_Z || !random.m_188499_()) {
                    // Five equally likely blocks; a roll of 4 falls to default.
                    BlockState state = switch (random.m_188503_(5)) {
                        case 0 -> Blocks.f_50033_.m_49966_();
                        case 1 -> Blocks.f_50183_.m_49966_();
                        case 2 -> Blocks.f_50224_.m_49966_();
                        case 3 -> Blocks.f_50497_.m_49966_();
                        default -> Blocks.f_50079_.m_49966_();
                    };
                    // The y 0 cell is tried first. If that check fails, the y 1 cell is used only
                    // on an extra 1-in-3 roll; otherwise the attempt places nothing.
                    if (level.m_8055_(worldPos(x, 0, z)).m_60795_()) {
                        set(x, 0, z, state);
                    } else if (level.m_8055_(worldPos(x, 1, z)).m_60795_() && random.m_188503_(3) == 0) {
                        set(x, 1, z, state);
                    }
                }
            }
        }

        private void buildInteriorDivider() {
            // Builds a wall at z 5 from x -4 to 4, leaving a three-wide opening at x -1..1. The
            // middle row picks one of two blocks on a coin flip.
            for (int x = -4; x <= 4; x++) {
                if (x < -1 || x > 1) {
                    set(x, 1, 5, Blocks.f_50498_.m_49966_());
                    set(x, 2, 5, random.m_188499_() ? Blocks.f_50365_.m_49966_() : Blocks.f_50183_.m_49966_());
                    set(x, 3, 5, Blocks.f_50498_.m_49966_());
                }
            }
        }

        /**
         * All three lights sit at y 4, one below the roof layer, so a skipped roof cell does not
         * remove them.
         */
        private void placeLights() {
            set(-3, 4, 3, Blocks.f_50386_.m_49966_());
            set(3, 4, 8, Blocks.f_50261_.m_49966_());
            set(-4, 4, 11, Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        }

        /**
         * Places a two-high row at x -4..-2, z 2 and a stair facing front. The two blocks at x -5,
         * z 3 replace cells of the outer wall, including one in its fixed window opening.
         */
        private void buildReceptionCorner() {
            for (int x = -4; x <= -2; x++) {
                set(x, 1, 2, Blocks.f_50745_.m_49966_());
                set(x, 2, 2, Blocks.f_50326_.m_49966_());
            }
            set(-3, 1, 3, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front));
            set(-5, 1, 3, Blocks.f_50078_.m_49966_());
            set(-5, 2, 3, Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, left.m_122424_()));
            set(-2, 1, 4, Blocks.f_50276_.m_49966_());
            set(-2, 2, 4, Blocks.f_50036_.m_49966_());
        }

        /**
         * Along the x 5 wall from z 6 to 10, every even z gets a second block on top. The jar
         * faces opposite to front, which points back toward the entrance.
         */
        private void buildSampleStation() {
            for (int z = 6; z <= 10; z++) {
                set(5, 1, z, Blocks.f_50472_.m_49966_());
                if (z % 2 == 0) {
                    set(5, 2, z, Blocks.f_50326_.m_49966_());
                }
            }
            placeMachine(2, 1, 11, ModBlocks.SPECIMEN_JAR.get(), front.m_122424_());
            set(3, 1, 6, Blocks.f_50255_.m_49966_());
            set(2, 1, 6, Blocks.f_50256_.m_49966_());
            set(4, 1, 8, Blocks.f_50058_.m_49966_());
            set(4, 2, 8, Blocks.f_50209_.m_49966_());
            set(1, 1, 9, Blocks.f_50542_.m_49966_());
            set(1, 2, 9, Blocks.f_50326_.m_49966_());
            set(1, 1, 10, Blocks.f_50330_.m_49966_());
        }

        /**
         * Along x 5, even z gets one block and odd z gets a barrel. Along x 4, z values that are
         * multiples of 3 (6 and 9) get one block and the rest get another.
         */
        private void buildBurnedArchive() {
            placeMachine(4, 1, 9, ModBlocks.RESEARCH_TERMINAL.get(), left.m_122424_());
            for (int z = 6; z <= 11; z++) {
                set(5, 1, z, z % 2 == 0 ? Blocks.f_50078_.m_49966_() : Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, left.m_122424_()));
                if (z % 3 == 0) {
                    set(4, 1, z, Blocks.f_50683_.m_49966_());
                } else {
                    set(4, 1, z, Blocks.f_50505_.m_49966_());
                }
            }
            set(2, 1, 7, Blocks.f_50624_.m_49966_());
            set(2, 1, 10, Blocks.f_50033_.m_49966_());
            set(1, 1, 11, Blocks.f_244299_.m_49966_());
            set(3, 2, 11, Blocks.f_50174_.m_49966_());
        }

        /**
         * Places a row along z 6 from x 1 to 5, just behind the divider, topped at even x (2 and
         * 4). The dampener faces back toward the entrance.
         */
        private void buildQuarantinePost() {
            placeMachine(3, 1, 9, ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get(), front.m_122424_());
            for (int x = 1; x <= 5; x++) {
                set(x, 1, 6, Blocks.f_50183_.m_49966_());
                if (x % 2 == 0) {
                    set(x, 2, 6, Blocks.f_50307_.m_49966_());
                }
            }
            set(5, 1, 8, Blocks.f_50075_.m_49966_());
            set(5, 2, 8, Blocks.f_50174_.m_49966_());
            set(1, 1, 8, Blocks.f_50256_.m_49966_());
            set(1, 1, 10, Blocks.f_50041_.m_49966_());
            set(2, 1, 10, Blocks.f_50350_.m_49966_());
        }

        /**
         * Encloses x -5..-2, z 8..12 with a three-high ring whose y 2 layer uses a different
         * block. The doorway is the two-high gap at (-3, 8). Its x -5 and z 12 sides overwrite the
         * outer walls, so random gaps there at y 2..3 are filled again.
         */
        private void buildSubjectCell() {
            for (int x = -5; x <= -2; x++) {
                for (int z = 8; z <= 12; z++) {
                    boolean edge = x == -5 || x == -2 || z == 8 || z == 12;
                    if (edge) {
                        for (int y = 1; y <= 3; y++) {
                            if (x == -3 && z == 8 && y <= 2) {
                                set(x, y, z, Blocks.f_50016_.m_49966_());
                            } else {
                                set(x, y, z, y == 2 ? Blocks.f_152498_.m_49966_() : Blocks.f_50183_.m_49966_());
                            }
                        }
                    }
                }
            }
            set(-4, 1, 10, Blocks.f_50108_.m_49966_());
            set(-4, 2, 10, Blocks.f_50310_.m_49966_());
            set(-3, 3, 12, Blocks.f_50386_.m_49966_());
        }

        /**
         * Places the chest that buildLootChest fills. The barrels and the chest face front.
         */
        private void buildStorageCorner() {
            set(-4, 1, 6, Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, front));
            set(-4, 1, 7, Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, front));
            set(-3, 1, 6, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, front));
            set(-2, 1, 6, Blocks.f_50075_.m_49966_());
            set(-2, 2, 6, Blocks.f_50183_.m_49966_());
        }

        /**
         * Places the loot chest first. A second chest at (-2, 1, 11) faces back toward the
         * entrance and gets no items here.
         */
        private void buildBrokenOffice() {
            set(-3, 1, 6, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, front));
            set(-4, 1, 8, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front.m_122424_()));
            set(-3, 1, 8, Blocks.f_50745_.m_49966_());
            set(-2, 1, 8, Blocks.f_50745_.m_49966_());
            set(-3, 2, 8, Blocks.f_50326_.m_49966_());
            set(-5, 1, 10, Blocks.f_50078_.m_49966_());
            set(-5, 2, 10, Blocks.f_50033_.m_49966_());
            set(-2, 1, 11, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, front.m_122424_()));
        }

        private void buildFieldBarricade() {
            set(-4, 1, 6, Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, front));
            set(-3, 1, 6, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, front));
            set(-2, 1, 6, Blocks.f_50075_.m_49966_());
            // Overwrites the x -5 wall at y 1 from z 8 to 11, with extra blocks at x -4 on even z
            // (8 and 10).
            for (int z = 8; z <= 11; z++) {
                set(-5, 1, z, Blocks.f_50183_.m_49966_());
                if (z % 2 == 0) {
                    set(-4, 1, z, Blocks.f_50494_.m_49966_());
                }
            }
            set(-3, 1, 10, Blocks.f_50310_.m_49966_());
        }

        // Every variant places its chest at (-3, 1, 6)
        private void buildLootChest(String loreTitle) {
            BlockPos chestPos = worldPos(-3, 1, 6);
            // If the block entity at that spot is not a Container, no items are added.
            if (level.m_7702_(chestPos) instanceof Container chest) {
                // Slots are fixed. Counts are 1 plus a roll, e.g. residue gives 1..3.
                chest.m_6836_(0, loreBook(loreTitle));
                chest.m_6836_(2, new ItemStack(ModItems.V_RESIDUE.get(), 1 + random.m_188503_(3)));
                // Optional items: the drive on a coin flip (1..2), the needle 1 in 3, the guide 1
                // in 4 and slot 13 1 in 5.
                if (random.m_188499_()) {
                    chest.m_6836_(4, new ItemStack(ModItems.BLANK_DATA_DRIVE.get(), 1 + random.m_188503_(2)));
                }
                if (random.m_188503_(3) == 0) {
                    chest.m_6836_(6, new ItemStack(ModItems.STERILE_NEEDLE.get()));
                }
                if (random.m_188503_(4) == 0) {
                    chest.m_6836_(11, new ItemStack(ModItems.RESEARCH_GUIDE.get()));
                }
                if (random.m_188503_(5) == 0) {
                    chest.m_6836_(13, new ItemStack(Items.f_42436_));
                }

                // Variant slots 8 and 10 hold 3..7 and 1..2 for the archive, 2..6 and 1..3 for
                // quarantine, and 2..5 and 1..3 otherwise.
                if (variant == Variant.BURNED_ARCHIVE) {
                    chest.m_6836_(8, new ItemStack(Items.f_42516_, 3 + random.m_188503_(5)));
                    chest.m_6836_(10, new ItemStack(Items.f_42532_, 1 + random.m_188503_(2)));
                } else if (variant == Variant.QUARANTINE_POST) {
                    chest.m_6836_(8, new ItemStack(Items.f_42451_, 2 + random.m_188503_(5)));
                    chest.m_6836_(10, new ItemStack(Items.f_42416_, 1 + random.m_188503_(3)));
                } else {
                    chest.m_6836_(8, new ItemStack(Items.f_42590_, 2 + random.m_188503_(4)));
                    chest.m_6836_(10, new ItemStack(Items.f_42500_, 1 + random.m_188503_(3)));
                }
            }
        }

        /**
         * Writes title, author and a one-entry pages list straight into the item's tag. The page
         * is a literal component serialized to JSON and stored as a string tag. The switch covers
         * all three variants, so no default is needed.
         */
        private ItemStack loreBook(String title) {
            String page = switch (variant) {
                case SAMPLE_STATION -> "Field note: mobile sample station lost contact after Subject 17-A began shedding blue residue. Do not open the jar without a dampener team present.";
                case BURNED_ARCHIVE -> "Transfer memo: most drives were evacuated before the fire. Anything left here is considered expendable, contaminated, or deniable.";
                case QUARANTINE_POST -> "Quarantine log: keep the core powered. Exposure makes powered assets weak enough to move. If the lamps flicker, leave the room.";
            };
            ItemStack book = new ItemStack(Items.f_42615_);
            CompoundTag tag = book.m_41784_();
            tag.m_128359_("title", title);
            tag.m_128359_("author", "Vought Field Office");
            ListTag pages = new ListTag();
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
            tag.m_128365_("pages", pages);
            return book;
        }

        // Fixed openings plus occasional random holes above the bottom row
        private boolean isBrokenWallGap(int x, int y, int z) {
            // Fixed openings return before the random roll. The roll still runs for every other
            // wall cell, y 1 included, but only y 2 and above can become a 1-in-38 gap.
            if (z == 0 && (x == 0 || x == 1) && y <= 3) {
                return true;
            }
            if (x == MIN_X && z >= 2 && z <= 4 && y >= 2 && y <= 3) {
                return true;
            }
            if (x == MAX_X && z == 3 && y >= 2 && y <= 3) {
                return true;
            }
            if (z == MAX_Z && x >= 1 && x <= 3 && y >= 2) {
                return true;
            }
            return random.m_188503_(38) == 0 && y > 1;
        }

        private BlockState wallState(int x, int y, int z) {
            // Checks run in order: y 1 always gets the base block. Side walls get an accent at z
            // 0, 4, 8 and 12 for y 2..3, and y 4 gets the cap. Otherwise, e.g. (0, 2, 12) sums to
            // 14 and takes the pattern block.
            if (y == 1) {
                return Blocks.f_50387_.m_49966_();
            }
            if ((x == MIN_X || x == MAX_X) && z % 4 == 0 && y >= 2 && y <= 3) {
                return Blocks.f_50365_.m_49966_();
            }
            if (y == 4) {
                return Blocks.f_50497_.m_49966_();
            }
            return (x + y + z) % 7 == 0 ? Blocks.f_50224_.m_49966_() : Blocks.f_50498_.m_49966_();
        }

        private BlockState roofState(int x, int z) {
            // Rim cells always get the rim block. An interior cell such as (1, 5) sums to 6 and
            // gets the alternate block.
            if (x == MIN_X || x == MAX_X || z == 0 || z == MAX_Z) {
                return Blocks.f_50497_.m_49966_();
            }
            return (x + z) % 6 == 0 ? Blocks.f_152498_.m_49966_() : Blocks.f_50470_.m_49966_();
        }

        private void placeMachine(int x, int y, int z, Block block, Direction facing) {
            set(x, y, z, face(block.m_49966_(), facing));
        }

        private BlockState face(BlockState state, Direction facing) {
            // Sets the first facing property when the state has it. Otherwise the second one is
            // set only when facing's axis passes m_122479_. Blocks with neither property are
            // placed unchanged.
            if (state.m_61138_(BlockStateProperties.f_61372_)) {
                return state.m_61124_(BlockStateProperties.f_61372_, facing);
            }
            if (state.m_61138_(BlockStateProperties.f_61374_) && facing.m_122434_().m_122479_()) {
                return state.m_61124_(BlockStateProperties.f_61374_, facing);
            }
            return state;
        }

        private void set(int x, int y, int z, BlockState state) {
            // Every placement passes through worldPos, so all coordinates in this record are
            // local. The flag value 3 is used for all of them.
            level.m_7731_(worldPos(x, y, z), state, 3);
        }

        // Local x runs along the left direction, local z along the facing direction
        private BlockPos worldPos(int x, int y, int z) {
            // For example, (2, 1, 3) moves the anchor 2 along left, then 3 along front, then 1 via
            // m_6630_.
            return anchor.m_5484_(left, x).m_5484_(front, z).m_6630_(y);
        }
    }
}
