/*
 * Builds a walled laboratory complex anchored seven steps along a direction taken from the
 * command's player, by writing block states and then adding named mobs. spawn fixes a local frame
 * (x along left, z along front, plus a height y), and every block write goes through set, which
 * maps local coordinates to the world via worldPos. The build runs as ordered passes over one
 * shared BuildContext: clear the volume, raise the shell, add partitions and cells, furnish, then
 * spawn subjects. Later writes replace earlier ones at the same position, so the order of passes,
 * and of calls inside them, decides what remains.
 */
package com.valdelio.compoundvtweaks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Static-only holder: the private constructor blocks instances, and spawn is the single entry
 * point.
 */
public final class LaboratoryBuilder {
    /**
     * x runs from -22 to 22, so the footprint is 45 blocks wide with x = 0 on the anchor's line;
     * side walls sit where |x| == HALF_WIDTH.
     */
    private static final int HALF_WIDTH = 22;
    /**
     * z runs from 0 (the entrance wall) to DEPTH - 1 = 48 (the back wall); the front yard uses
     * negative z down to -5.
     */
    private static final int DEPTH = 49;
    /**
     * Outer walls fill y 1 to WALL_HEIGHT; interior partitions stop one lower, at y 9.
     */
    private static final int WALL_HEIGHT = 10;
    /**
     * clear() reaches ROOF_Y + 3 = 14, so the roof posts at y 13 are written into an emptied
     * volume.
     */
    private static final int ROOF_Y = 11;

    private LaboratoryBuilder() {
    }

    /**
     * Each pass is called once, in a fixed order, and 1 is returned as the command result after
     * the feedback message is sent.
     */
    public static int spawn(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        Direction front = player.m_6350_();
        // left is derived from front; together they define the local frame used by worldPos,
        // localStepX and localStepZ.
        Direction left = front.m_122428_();
        // Uses the same offset call as worldPos, so local z = 0 is seven blocks along front from
        // the player and local z = -7 maps back to the player's own block column.
        BlockPos anchor = player.m_20183_().m_5484_(front, 7);
        BuildContext ctx = new BuildContext(level, anchor, front, left);

        // clear runs first so the later passes, which only write where they build, start from a
        // uniform volume; spawnSubjects runs last so the cells around the spawn points already
        // exist.
        ctx.clear();
        ctx.buildShell();
        ctx.buildRooms();
        ctx.furnishRooms();
        ctx.spawnSubjects();

        source.m_288197_(() -> Component.m_237113_("Spawned a large Compound V mansion laboratory."), true);
        return 1;
    }

    /**
     * Bundle of the level and the local frame shared by every build step; the geometry methods
     * work only in local coordinates and reach world positions through set or worldPos.
     */
    private record BuildContext(ServerLevel level, BlockPos anchor, Direction front, Direction left) {
        /**
         * Covers x -24..24, z -7..51 and y 0..14 with the state also used for doorway gaps: 49 ×
         * 59 × 15 = 43,365 writes, two blocks past the side and back walls and out to the player's
         * column in front.
         */
        void clear() {
            for (int x = -HALF_WIDTH - 2; x <= HALF_WIDTH + 2; x++) {
                for (int z = -7; z <= DEPTH + 2; z++) {
                    for (int y = 0; y <= ROOF_Y + 3; y++) {
                        set(x, y, z, Blocks.f_50016_.m_49966_());
                    }
                }
            }
        }

        /**
         * Lays the floor, perimeter walls and roof in one sweep of the 45 × 49 footprint. The
         * facade, roof trim and lighting come afterwards because they overwrite parts of the
         * shell.
         */
        void buildShell() {
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                for (int z = 0; z < DEPTH; z++) {
                    set(x, 0, z, floorState(x, z));
                    // Only perimeter positions get wall columns; the back wall is at z == DEPTH -
                    // 1, not DEPTH.
                    boolean edge = Math.abs(x) == HALF_WIDTH || z == 0 || z == DEPTH - 1;
                    if (edge) {
                        for (int y = 1; y <= WALL_HEIGHT; y++) {
                            // Entrance gap on the front wall: x -2..2 and y 1..4 stay open (5
                            // wide, 4 high) until buildFrontMansionFace refills part of it around
                            // the doors.
                            boolean doorway = z == 0 && Math.abs(x) <= 2 && y <= 4;
                            set(x, y, z, doorway ? Blocks.f_50016_.m_49966_() : exteriorWallState(x, y, z));
                        }
                    }
                    set(x, ROOF_Y, z, roofState(x, z));
                }
            }
            buildFrontMansionFace();
            buildRoofDetail();
            buildMainLighting();
        }

        /**
         * Must run after buildShell and before furnishRooms, whose ceilings and floor fills
         * overwrite parts of what is placed here.
         */
        void buildRooms() {
            // Cross-corridor and major floor lanes.
            for (int z = 5; z <= 47; z++) {
                buildWall(-4, z);
                buildWall(4, z);
            }
            // Cross walls at z 18 and 31 span only the wings; the |x| > 3 test keeps the central
            // hall open, and x = ±4 is written again with the same wall states.
            for (int x = -HALF_WIDTH + 1; x <= HALF_WIDTH - 1; x++) {
                if (Math.abs(x) > 3) {
                    buildWallLine(x, 18);
                    buildWallLine(x, 31);
                }
            }

            // Doors from the central hall into the side wings.
            carveDoorway(-4, 9);
            // Doors facing left or its counterpart get plates at x ± 1: for (-4, 9, left),
            // localStepX gives +1 and -1, so the plates land at x -3 and x -5.
            placeDoor(-4, 9, left);
            carveDoorway(4, 9);
            placeDoor(4, 9, left.m_122424_());
            carveDoorway(-4, 24);
            placeDoor(-4, 24, left);
            carveDoorway(4, 24);
            placeDoor(4, 24, left.m_122424_());

            // Interior doors.
            carveDoorway(-14, 18);
            // Doors in the cross walls face front, so their plates land at z 17 and 19 for the
            // wall at z 18.
            placeDoor(-14, 18, front);
            carveDoorway(14, 18);
            placeDoor(14, 18, front);
            carveDoorway(-14, 31);
            placeDoor(-14, 31, front);
            carveDoorway(14, 31);
            placeDoor(14, 31, front);

            // Open the central spine through the back wall line.
            for (int x = -3; x <= 3; x++) {
                for (int y = 1; y <= 4; y++) {
                    set(x, y, 31, Blocks.f_50016_.m_49966_());
                }
            }

            // These come after the partitions, so the deck layer at y 6 and the chamber's end
            // walls replace the hall-wall blocks at x = ±4 wherever they cross them.
            buildContainmentCells();
            buildObservationDeck();
            buildDampenerChamber();
        }

        /**
         * Ceilings and lighting come first, then per-room furniture and trim, and last the design
         * pass, whose floor fills and refinements overwrite earlier blocks at shared positions.
         */
        void furnishRooms() {
            // Must precede addRoomLighting, whose lights at y 5 and y 7 sit just under the ceiling
            // layers built here.
            buildInteriorCeilings();
            addRoomLighting();

            // West lab: residential chemistry/research lounge.
            furnishChemistryLab();

            // East lab: DNA/serum research.
            furnishDnaLab();

            // Back-of-house: storage and power.
            furnishStorageAndPower();

            // Medical wing.
            furnishMedicalWing();

            // Central atrium.
            furnishCentralHall();

            // Control and observation side.
            furnishContainmentControl();

            // Mansion trim and detail.
            addMansionDetails();
            // Runs last, so its floor patterns replace the floor blocks set earlier by
            // furnishCentralHall and by the containment cells.
            addInteriorDesignPass();
        }

        /**
         * Each spawn point is the centre of one cell from buildContainmentCells (x ±12 and ±18, z
         * 36 and 43), at y 1, one block above the cell floor.
         */
        void spawnSubjects() {
            spawnSubject(EntityType.f_20492_, -18, 1, 36, "Subject A: Stable");
            spawnSubject(EntityType.f_20501_, -12, 1, 36, "Subject B: Hostile");
            spawnSubject(EntityType.f_20458_, -18, 1, 43, "Subject C: Desiccated");
            spawnSubject(EntityType.f_20524_, -12, 1, 43, "Subject D: Bone Density");
            spawnSubject(EntityType.f_20557_, 12, 1, 36, "Subject E: Animal Trial");
            spawnSubject(EntityType.f_20510_, 18, 1, 36, "Subject F: Animal Trial");
            spawnSubject(EntityType.f_20479_, 12, 1, 43, "Subject G: Mobility Trial");
            spawnSubject(EntityType.f_20566_, 18, 1, 43, "Subject H: Anomaly");
        }

        /**
         * Paves the yard at x -10..10, z -5..-1, with a 7-wide centre path where |x| <= 3.
         */
        private void buildFrontMansionFace() {
            for (int z = -5; z <= -1; z++) {
                for (int x = -10; x <= 10; x++) {
                    set(x, 0, z, Math.abs(x) <= 3 ? Blocks.f_50734_.m_49966_() : Blocks.f_50387_.m_49966_());
                }
            }
            // Six pilasters stand at z -1 up to y 11; every third height (y 3, 6, 9) takes the
            // accent block.
            for (int x : new int[]{-18, -12, -6, 6, 12, 18}) {
                for (int y = 1; y <= 11; y++) {
                    set(x, y, -1, y % 3 == 0 ? Blocks.f_50472_.m_49966_() : Blocks.f_50281_.m_49966_());
                }
            }
            for (int x = -20; x <= 20; x++) {
                set(x, 11, -1, Blocks.f_50472_.m_49966_());
                set(x, 12, 0, Blocks.f_50497_.m_49966_());
            }
            // Empties the entrance gap again before the doors and frame are set inside it.
            for (int x = -2; x <= 2; x++) {
                for (int y = 1; y <= 4; y++) {
                    set(x, y, 0, Blocks.f_50016_.m_49966_());
                }
            }
            // Double door at x -1 and 0: this one takes the LEFT hinge from the three-argument
            // overload, the next one a right hinge. Plates land at z -1 and z 1.
            placeDoor(-1, 0, front);
            placeDoor(0, 0, front, DoorHingeSide.RIGHT);
            // Frame columns at x -3 and x 2; x 2 was inside the opened gap, so the opening shrinks
            // to x -2..1.
            for (int y = 1; y <= 4; y++) {
                set(-3, y, 0, Blocks.f_50281_.m_49966_());
                set(2, y, 0, Blocks.f_50281_.m_49966_());
            }
            // Side panels at x -2 and x 1 fill y 1..3, leaving the two door columns as the only
            // walkable openings.
            for (int y = 1; y <= 3; y++) {
                set(-2, y, 0, Blocks.f_152498_.m_49966_());
                set(1, y, 0, Blocks.f_152498_.m_49966_());
            }
            set(0, 5, 0, Blocks.f_50386_.m_49966_());
            placeMachine(-5, 3, 0, ModBlocks.LAB_LIGHT.get(), front.m_122424_());
            placeMachine(5, 3, 0, ModBlocks.LAB_LIGHT.get(), front.m_122424_());
        }

        /**
         * Trim ring at y 12 around the roof edge, then 15 posts (x -15, 0, 15 by z 3, 13, 23, 33,
         * 43; 53 exceeds the limit of 44), each filling y 12 and 13.
         */
        private void buildRoofDetail() {
            for (int x = -HALF_WIDTH; x <= HALF_WIDTH; x++) {
                set(x, 12, 0, Blocks.f_50497_.m_49966_());
                set(x, 12, DEPTH - 1, Blocks.f_50497_.m_49966_());
            }
            for (int z = 0; z < DEPTH; z++) {
                set(-HALF_WIDTH, 12, z, Blocks.f_50497_.m_49966_());
                set(HALF_WIDTH, 12, z, Blocks.f_50497_.m_49966_());
            }
            for (int x : new int[]{-15, 0, 15}) {
                for (int z = 3; z <= 44; z += 10) {
                    set(x, 12, z, Blocks.f_152498_.m_49966_());
                    set(x, 13, z, Blocks.f_50183_.m_49966_());
                }
            }
        }

        /**
         * Ceiling lights at y 10, one below the roof: 7 rows × 3 columns = 21, all facing DOWN.
         */
        private void buildMainLighting() {
            for (int z : new int[]{5, 11, 17, 23, 29, 35, 42}) {
                placeMachine(-10, 10, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
                placeMachine(0, 10, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
                placeMachine(10, 10, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
            }
            // These lights sit in the side walls at y 4. Positive x steps along left, so the light
            // at -HALF_WIDTH faces left, toward +x and the interior, and the one at +HALF_WIDTH
            // faces the other way.
            for (int z : new int[]{8, 16, 24, 34, 42}) {
                placeMachine(-HALF_WIDTH, 4, z, ModBlocks.LAB_LIGHT.get(), left);
                placeMachine(HALF_WIDTH, 4, z, ModBlocks.LAB_LIGHT.get(), left.m_122424_());
            }
        }

        /**
         * Furnishes the front wing on the negative-x side, between the hall wall at x -4, the side
         * wall and the cross wall at z 18.
         */
        private void furnishChemistryLab() {
            // Residential lounge/library.
            buildLounge(-16, 9);
            buildReadingTable(-18, 15);
            buildDesk(-12, 15, front);
            buildWallShelf(-HALF_WIDTH + 1, 7);
            buildWallShelf(-HALF_WIDTH + 1, 13);
            buildFireplace(-12, 7);
            placePlant(-12, 5);
            placePlant(-20, 16);
        }

        /**
         * Two counters along z 6..16 at x 20 and x 14. The machines at y 1 on those lines replace
         * counter blocks, and those on x 20 face left.m_122424_(), toward -x, because +x is the
         * left direction.
         */
        private void furnishDnaLab() {
            buildCounter(20, 6, 20, 16, left.m_122424_());
            buildCounter(14, 6, 14, 16, left);
            placeMachine(20, 1, 6, ModBlocks.CHEMICAL_TANK.get(), left.m_122424_());
            placeMachine(20, 1, 10, ModBlocks.DNA_SEQUENCER.get(), left.m_122424_());
            placeMachine(20, 1, 14, ModBlocks.RESEARCH_TERMINAL.get(), left.m_122424_());
            placeMachine(14, 1, 7, ModBlocks.LAB_BENCH.get(), front.m_122424_());
            placeMachine(14, 1, 11, ModBlocks.VIAL_RACK.get(), front.m_122424_());
            placeMachine(14, 1, 15, ModBlocks.SPECIMEN_JAR.get(), front.m_122424_());
            placeMachine(17, 1, 17, ModBlocks.STASIS_POD.get(), front.m_122424_());
            placeMachine(19, 1, 17, ModBlocks.POWER_DAMPENER_FIELD_BLOCK.get(), front.m_122424_());
            placeMachine(12, 1, 17, ModBlocks.HAZMAT_DEPLOYMENT_PAD.get(), front.m_122424_());
            placeMachine(12, 2, 5, ModBlocks.WALL_MONITOR.get(), front.m_122424_());
            placeMachine(18, 1, 5, ModBlocks.CONTAINMENT_CRATE.get(), front.m_122424_());
            set(16, 1, 5, Blocks.f_50256_.m_49966_());
            set(15, 1, 5, Blocks.f_50255_.m_49966_());
        }

        /**
         * Storage room on the negative-x side, between the cross walls at z 18 and 31.
         */
        private void furnishStorageAndPower() {
            set(-20, 1, 21, Blocks.f_50618_.m_49966_());
            set(-20, 1, 24, Blocks.f_50618_.m_49966_());
            set(-20, 1, 27, Blocks.f_50618_.m_49966_());
            buildShelf(-17, 22, 5);
            buildShelf(-17, 27, 5);
            // Counter along x -13, z 22..28; its stair, when placed, replaces the block at the z
            // 28 end.
            buildCounter(-13, 22, -13, 28, left.m_122424_());
            buildDesk(-12, 23, front);
            buildWallShelf(-HALF_WIDTH + 1, 25);
            set(-12, 1, 27, Blocks.f_50330_.m_49966_());
            set(-12, 2, 27, Blocks.f_50183_.m_49966_());
            set(-14, 2, 30, Blocks.f_50505_.m_49966_());
        }

        /**
         * Medical wing on the positive-x side. Bed stairs sit at z - 1: those at x 12 face left,
         * those at x 16, 18 and 20 face the other way.
         */
        private void furnishMedicalWing() {
            buildMedicalBed(12, 22, left);
            buildMedicalBed(18, 22, left.m_122424_());
            buildMedicalBed(12, 28, left);
            buildMedicalBed(18, 28, left.m_122424_());
            buildCounter(10, 24, 10, 28, left);
            set(14, 1, 30, Blocks.f_50256_.m_49966_());

            // Dedicated recovery room.
            buildMedicalBed(20, 25, left.m_122424_());
            buildMedicalBed(16, 25, left.m_122424_());
            buildDesk(12, 29, front);
            set(18, 2, 30, Blocks.f_50505_.m_49966_());
        }

        /**
         * Hall pieces run along x 0 from the reception desk at z 6 back to the planters at z 27.
         */
        private void furnishCentralHall() {
            buildReceptionDesk(0, 6);
            buildLounge(-1, 14);
            buildReadingTable(0, 21);
            buildPlanterLine(0, 27);
            set(0, 2, 12, Blocks.f_50505_.m_49966_());
            set(0, 2, 30, Blocks.f_50505_.m_49966_());
            // decorateRoomFloors later rewrites the even-z positions of this stripe, so this block
            // survives only at odd z.
            for (int z = 5; z <= 29; z++) {
                set(-3, 0, z, Blocks.f_50734_.m_49966_());
                set(3, 0, z, Blocks.f_50734_.m_49966_());
            }
        }

        /**
         * Control area on the hall line behind the z 31 wall, around z 34..41.
         */
        private void furnishContainmentControl() {
            buildDesk(-3, 34, front);
            buildDesk(3, 34, front);
            set(-2, 1, 35, Blocks.f_50505_.m_49966_());
            set(2, 1, 35, Blocks.f_50505_.m_49966_());
            buildReadingTable(0, 37);
            set(0, 2, 38, Blocks.f_50505_.m_49966_());
            set(-3, 1, 41, Blocks.f_50330_.m_49966_());
            set(3, 1, 41, Blocks.f_50075_.m_49966_());
        }

        /**
         * Two-high posts at x ±5 stand beside the hall walls, a floor inlay on x ±1 covers even z
         * 6..30, and display cases and four wall shelves follow.
         */
        private void addMansionDetails() {
            for (int z : new int[]{6, 12, 18, 24, 30}) {
                set(-5, 1, z, Blocks.f_50281_.m_49966_());
                set(-5, 2, z, Blocks.f_50281_.m_49966_());
                set(5, 1, z, Blocks.f_50281_.m_49966_());
                set(5, 2, z, Blocks.f_50281_.m_49966_());
            }
            for (int z = 5; z <= 30; z++) {
                if (z % 2 == 0) {
                    set(-1, 0, z, Blocks.f_50472_.m_49966_());
                    set(1, 0, z, Blocks.f_50472_.m_49966_());
                }
            }
            buildDisplayCase(-2, 18);
            buildDisplayCase(2, 18);
            buildWallShelf(-HALF_WIDTH + 1, 7);
            buildWallShelf(HALF_WIDTH - 1, 7);
            buildWallShelf(-HALF_WIDTH + 1, 24);
            buildWallShelf(HALF_WIDTH - 1, 24);
        }

        /**
         * Each refinement writes over blocks placed earlier in the same room, so moving one before
         * the furnish methods would let those pieces overwrite it.
         */
        private void addInteriorDesignPass() {
            decorateRoomFloors();
            refineCentralHall();
            refineLoungeLibrary();
            refineDedicatedLab();
            refineStorageRoom();
            refineMedicalRoom();
            refineContainmentControl();
            refineObservationDeck();
        }

        /**
         * Paints floors at y 0 with overlapping rectangles; each later fill wins, so the order
         * decides which pattern shows.
         */
        private void decorateRoomFloors() {
            fillFloor(-HALF_WIDTH + 1, 5, -5, 17, Blocks.f_50745_.m_49966_());
            fillFloor(5, 5, HALF_WIDTH - 1, 17, Blocks.f_50472_.m_49966_());
            fillFloor(-HALF_WIDTH + 1, 19, -5, 30, Blocks.f_152555_.m_49966_());
            fillFloor(5, 19, HALF_WIDTH - 1, 30, Blocks.f_50542_.m_49966_());
            // A later fill covers x -2..2, leaving this block only on x ±3.
            fillFloor(-3, 4, 3, 30, Blocks.f_50387_.m_49966_());
            fillFloor(-8, 32, 8, DEPTH - 2, Blocks.f_50734_.m_49966_());
            fillFloor(-HALF_WIDTH + 3, 8, -11, 15, Blocks.f_50108_.m_49966_());
            fillFloor(8, 8, 18, 15, Blocks.f_50499_.m_49966_());
            fillFloor(10, 22, HALF_WIDTH - 2, 28, Blocks.f_50545_.m_49966_());
            fillFloor(-HALF_WIDTH + 3, 22, -11, 28, Blocks.f_50497_.m_49966_());
            fillFloor(-2, 5, 2, 30, Blocks.f_50472_.m_49966_());
            // Puts the accent back on x ±3 at odd z 5..29: z 5 gets the accent, z 6 keeps the band
            // fill, z 7 the accent, and so on.
            for (int z = 5; z <= 30; z += 2) {
                set(-3, 0, z, Blocks.f_50734_.m_49966_());
                set(3, 0, z, Blocks.f_50734_.m_49966_());
            }
        }

        /**
         * Column pairs at x ±3 for z 8, 16, 24, each with a lamp one block further in at x ±2, two
         * rows back (z 10, 18, 26).
         */
        private void refineCentralHall() {
            for (int z : new int[]{8, 16, 24}) {
                buildColumn(-3, z);
                buildColumn(3, z);
                buildLamp(-2, z + 2);
                buildLamp(2, z + 2);
            }
            // Faces front, so localStepZ gives +1 and the console's stair lands at z 31.
            buildConsoleWall(0, 30, front);
            set(-1, 1, 10, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front));
            set(1, 1, 10, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front));
            set(-1, 1, 28, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front.m_122424_()));
            set(1, 1, 28, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front.m_122424_()));
        }

        /**
         * Both sofas have a nonzero local z step, so each runs along x from -19 to -15 (width 5,
         * half 2), facing each other across the low table at z 12.
         */
        private void refineLoungeLibrary() {
            buildSofa(-17, 10, front.m_122424_(), 5);
            buildSofa(-17, 14, front, 5);
            buildLowTable(-17, 12);
            buildLamp(-20, 6);
            buildLamp(-8, 16);
            // A long shelf runs along the side wall at x -21, z 6..16, and a short one at x -9, z
            // 6..9.
            buildBookshelfWall(-HALF_WIDTH + 1, 6, 16);
            buildBookshelfWall(-9, 6, 9);
            set(-12, 1, 10, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, left));
            set(-12, 1, 11, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, left));
        }

        private void refineDedicatedLab() {
            for (int z = 6; z <= 16; z++) {
                set(18, 1, z, Blocks.f_50542_.m_49966_());
                // Items go on even z (6, 8, ..., 16); the one at (18, 2, 12) is replaced a few
                // writes later.
                if (z % 2 == 0) {
                    set(18, 2, z, Blocks.f_50326_.m_49966_());
                }
            }
            // Gap at z 11 and 12 comes from buildGlassDivider itself.
            buildGlassDivider(11, 6, 16);
            // Faces front.m_122424_(), so localStepZ gives -1 and the stair lands at z 4.
            buildConsoleWall(12, 5, front.m_122424_());
            placeMachine(12, 2, 5, ModBlocks.WALL_MONITOR.get(), front.m_122424_()); // the console wall covered the DNA lab's monitor
            buildLowTable(17, 12);
            set(16, 1, 12, Blocks.f_50075_.m_49966_());
            set(17, 2, 12, Blocks.f_50209_.m_49966_());
            set(18, 2, 12, Blocks.f_50209_.m_49966_());
            // Floor accents at z 17, x 8..20 in steps of 2: x 8, 12, 16, 20 (multiples of 4) take
            // one block, x 10, 14, 18 the other.
            for (int x = 8; x <= 20; x += 2) {
                set(x, 0, 17, x % 4 == 0 ? Blocks.f_50505_.m_49966_() : Blocks.f_50494_.m_49966_());
            }
        }

        /**
         * Four 4-high shelves in pairs at x -21 and -19; each is two deep (z 21–22 and z 27–28).
         */
        private void refineStorageRoom() {
            buildShelf(-21, 21, 4);
            buildShelf(-19, 21, 4);
            buildShelf(-21, 27, 4);
            buildShelf(-19, 27, 4);
            buildWorkCart(-14, 26);
            set(-12, 1, 29, Blocks.f_50322_.m_49966_());
            set(-10, 1, 29, Blocks.f_50625_.m_49966_());
            buildLamp(-8, 22);
        }

        private void refineMedicalRoom() {
            buildPrivacyScreen(14, 21);
            buildPrivacyScreen(14, 27);
            buildPrivacyScreen(20, 21);
            buildPrivacyScreen(20, 27);
            // Runs along x 20, the same line as two of the screens, and is written after them, so
            // it takes those positions at y 1.
            buildCounter(20, 20, 20, 30, left.m_122424_());
            set(19, 1, 20, Blocks.f_50256_.m_49966_());
            set(18, 1, 20, Blocks.f_50255_.m_49966_());
            buildLamp(8, 22);
            buildLamp(8, 28);
        }

        /**
         * A nine-block row at z 34 runs across x -4..4, with items at even |x|. It is written
         * after furnishContainmentControl, so it takes the y 1 positions of the two desks there.
         */
        private void refineContainmentControl() {
            for (int x = -4; x <= 4; x++) {
                set(x, 1, 34, Blocks.f_50505_.m_49966_());
                if (Math.abs(x) % 2 == 0) {
                    set(x, 2, 34, Blocks.f_50205_.m_49966_());
                }
            }
            // Facing front.m_122424_() has a nonzero z step, so the width-3 sofa runs along x from
            // -1 to 1 at z 36, next to the table at z 37.
            buildSofa(0, 36, front.m_122424_(), 3);
            buildLowTable(0, 37);
            buildLamp(-6, 35);
            buildLamp(6, 35);
        }

        /**
         * Lamps at z 40 fall between the cell rows (z 34..38 and 41..45). The floor fills that
         * follow replace the cells' floor across |x| 10..20, z 34..46.
         */
        private void refineObservationDeck() {
            for (int x : new int[]{-18, -14, 14, 18}) {
                buildDesk(x, 36, front);
                buildDesk(x, 43, front.m_122424_());
                buildLamp(x, 40);
            }
            fillFloor(-20, 34, -10, 46, Blocks.f_152559_.m_49966_());
            fillFloor(10, 34, 20, 46, Blocks.f_152559_.m_49966_());
        }

        /**
         * Inclusive rectangle at y 0, with corners in either order: (5, 5, -5, 17) and (-5, 17, 5,
         * 5) fill the same area.
         */
        private void fillFloor(int x1, int z1, int x2, int z2, BlockState state) {
            int minX = Math.min(x1, x2);
            int maxX = Math.max(x1, x2);
            int minZ = Math.min(z1, z2);
            int maxZ = Math.max(z1, z2);
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    set(x, 0, z, state);
                }
            }
        }

        /**
         * y 1..5 with a band at y 3, capped at y 6.
         */
        private void buildColumn(int x, int z) {
            for (int y = 1; y <= 5; y++) {
                set(x, y, z, y == 3 ? Blocks.f_50472_.m_49966_() : Blocks.f_50281_.m_49966_());
            }
            set(x, 6, z, Blocks.f_50386_.m_49966_());
        }

        private void buildLamp(int x, int z) {
            set(x, 1, z, Blocks.f_50483_.m_49966_());
            set(x, 2, z, Blocks.f_50386_.m_49966_());
            set(x, 3, z, Blocks.f_50183_.m_49966_());
        }

        /**
         * Five wide, centred on centerX. At y 2, positions with |x - centerX| == 1 take one block
         * and those at 0 or 2 the other, with a single top block at centerX, y 3.
         */
        private void buildConsoleWall(int centerX, int z, Direction facing) {
            for (int x = centerX - 2; x <= centerX + 2; x++) {
                set(x, 1, z, Blocks.f_50505_.m_49966_());
                set(x, 2, z, Math.abs(x - centerX) == 1 ? Blocks.f_50205_.m_49966_() : Blocks.f_50209_.m_49966_());
            }
            set(centerX, 3, z, Blocks.f_50505_.m_49966_());
            // The stair goes one local z step along facing: +1 for front, -1 for
            // front.m_122424_(). A direction with zero z step would put it on the console's own
            // centre base.
            if (facing.m_122434_().m_122479_()) {
                set(centerX, 1, z + localStepZ(facing), Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, facing.m_122424_()));
            }
        }

        /**
         * Integer halving makes an odd width exact, while an even width gives one block more (4 →
         * half 2 → 5 blocks).
         */
        private void buildSofa(int centerX, int z, Direction facing, int width) {
            int half = width / 2;
            // A sofa facing along the local z axis runs along local x.
            if (localStepZ(facing) != 0) {
                for (int x = centerX - half; x <= centerX + half; x++) {
                    set(x, 1, z, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, facing));
                }
            } else {
                // Any facing other than front and front.m_122424_() has zero z step, so the row
                // runs along z instead.
                for (int dz = -half; dz <= half; dz++) {
                    set(centerX, 1, z + dz, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, facing));
                }
            }
        }

        private void buildLowTable(int centerX, int z) {
            set(centerX - 1, 1, z, Blocks.f_50483_.m_49966_());
            set(centerX, 1, z, Blocks.f_50483_.m_49966_());
            set(centerX + 1, 1, z, Blocks.f_50483_.m_49966_());
            set(centerX - 1, 2, z, Blocks.f_50326_.m_49966_());
            set(centerX, 2, z, Blocks.f_50326_.m_49966_());
            set(centerX + 1, 2, z, Blocks.f_50326_.m_49966_());
        }

        /**
         * Full row at y 1. At y 2 a variant goes where z is a multiple of 3, and y 3 gets a block
         * only where z is a multiple of 4 (for z 6..16: 8, 12, 16).
         */
        private void buildBookshelfWall(int x, int z1, int z2) {
            int minZ = Math.min(z1, z2);
            int maxZ = Math.max(z1, z2);
            for (int z = minZ; z <= maxZ; z++) {
                set(x, 1, z, Blocks.f_50078_.m_49966_());
                set(x, 2, z, z % 3 == 0 ? Blocks.f_50618_.m_49966_() : Blocks.f_50078_.m_49966_());
                if (z % 4 == 0) {
                    set(x, 3, z, Blocks.f_50386_.m_49966_());
                }
            }
        }

        private void buildGlassDivider(int x, int z1, int z2) {
            int minZ = Math.min(z1, z2);
            int maxZ = Math.max(z1, z2);
            for (int z = minZ; z <= maxZ; z++) {
                // The opening is fixed at z 11 and 12 whatever range is passed; ranges that miss
                // those values get no gap.
                if (z == 11 || z == 12) {
                    continue;
                }
                for (int y = 1; y <= 4; y++) {
                    set(x, y, z, y == 1 ? Blocks.f_50472_.m_49966_() : Blocks.f_50209_.m_49966_());
                }
            }
        }

        /**
         * Writes three blocks at y 1 across x - 1..x + 1 on row z, and two into the floor at y 0
         * on row z - 1.
         */
        private void buildWorkCart(int x, int z) {
            set(x, 1, z, Blocks.f_50618_.m_49966_());
            set(x + 1, 1, z, Blocks.f_50087_.m_49966_());
            set(x, 0, z - 1, Blocks.f_50156_.m_49966_());
            set(x + 1, 0, z - 1, Blocks.f_50156_.m_49966_());
            set(x - 1, 1, z, Blocks.f_50183_.m_49966_());
        }

        private void buildPrivacyScreen(int x, int z) {
            for (int dz = -1; dz <= 1; dz++) {
                set(x, 1, z + dz, Blocks.f_50303_.m_49966_());
                set(x, 2, z + dz, Blocks.f_50303_.m_49966_());
            }
        }

        private void buildDisplayCase(int x, int z) {
            set(x, 1, z, Blocks.f_50472_.m_49966_());
            set(x, 2, z, Blocks.f_50209_.m_49966_());
            set(x, 3, z, Blocks.f_50209_.m_49966_());
            set(x, 4, z, Blocks.f_50472_.m_49966_());
            set(x, 2, z, Blocks.f_50386_.m_49966_());
        }

        private void buildWallShelf(int x, int z) {
            for (int y = 1; y <= 3; y++) {
                set(x, y, z, Blocks.f_50078_.m_49966_());
                set(x, y, z + 1, Blocks.f_50618_.m_49966_());
            }
        }

        /**
         * Three-wide hearth at y 1, side pieces at y 2 and a stack at centerX for y 3 and 4.
         */
        private void buildFireplace(int x, int z) {
            set(x - 1, 1, z, Blocks.f_50734_.m_49966_());
            set(x, 1, z, Blocks.f_50683_.m_49966_());
            set(x + 1, 1, z, Blocks.f_50734_.m_49966_());
            set(x - 1, 2, z, Blocks.f_152589_.m_49966_());
            set(x + 1, 2, z, Blocks.f_152589_.m_49966_());
            set(x, 3, z, Blocks.f_152589_.m_49966_());
            set(x, 4, z, Blocks.f_152589_.m_49966_());
        }

        /**
         * A seven-wide desk with a top layer sits on row z, with two stools at z + 1 facing
         * front.m_122424_(), a block at z - 1 on the centre line, and capped planters at centerX ±
         * 4.
         */
        private void buildReceptionDesk(int centerX, int z) {
            for (int x = centerX - 3; x <= centerX + 3; x++) {
                set(x, 1, z, Blocks.f_50472_.m_49966_());
                set(x, 2, z, Blocks.f_50326_.m_49966_());
            }
            set(centerX - 2, 1, z + 1, Blocks.f_50637_.m_49966_().m_61124_(StairBlock.f_56841_, front.m_122424_()));
            set(centerX + 2, 1, z + 1, Blocks.f_50637_.m_49966_().m_61124_(StairBlock.f_56841_, front.m_122424_()));
            set(centerX, 1, z - 1, Blocks.f_50624_.m_49966_());
            set(centerX - 4, 1, z, Blocks.f_50276_.m_49966_());
            set(centerX + 4, 1, z, Blocks.f_50276_.m_49966_());
            set(centerX - 4, 2, z, Blocks.f_152471_.m_49966_());
            set(centerX + 4, 2, z, Blocks.f_152471_.m_49966_());
        }

        /**
         * Seat rows at z - 2 facing front and z + 2 facing front.m_122424_(), each 7 wide around a
         * reading table on row z. For example, (-16, 9) gives rows at z 7 and 11 over x -19..-13,
         * with corner posts at (-21, 7) and (-11, 11).
         */
        private void buildLounge(int centerX, int z) {
            for (int x = centerX - 3; x <= centerX + 3; x++) {
                set(x, 1, z - 2, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front));
                set(x, 1, z + 2, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, front.m_122424_()));
            }
            buildReadingTable(centerX, z);
            set(centerX - 5, 1, z - 2, Blocks.f_50078_.m_49966_());
            set(centerX - 5, 2, z - 2, Blocks.f_50078_.m_49966_());
            set(centerX + 5, 1, z + 2, Blocks.f_50078_.m_49966_());
            set(centerX + 5, 2, z + 2, Blocks.f_50078_.m_49966_());
        }

        /**
         * Three-wide table with a top row; the stool at centerX - 2 faces left.m_122424_() and the
         * one at centerX + 2 faces left.
         */
        private void buildReadingTable(int centerX, int z) {
            set(centerX - 1, 1, z, Blocks.f_50132_.m_49966_());
            set(centerX, 1, z, Blocks.f_50132_.m_49966_());
            set(centerX + 1, 1, z, Blocks.f_50132_.m_49966_());
            set(centerX - 1, 2, z, Blocks.f_50326_.m_49966_());
            set(centerX, 2, z, Blocks.f_50326_.m_49966_());
            set(centerX + 1, 2, z, Blocks.f_50326_.m_49966_());
            set(centerX - 2, 1, z, Blocks.f_50637_.m_49966_().m_61124_(StairBlock.f_56841_, left.m_122424_()));
            set(centerX + 2, 1, z, Blocks.f_50637_.m_49966_().m_61124_(StairBlock.f_56841_, left));
        }

        /**
         * Occupies x - 1..x + 1 and z - 1..z + 1: desk row at z, a centre top item, a chair at z +
         * 1 facing chairFaces, and blocks at the two back corners.
         */
        private void buildDesk(int x, int z, Direction chairFaces) {
            set(x - 1, 1, z, Blocks.f_50472_.m_49966_());
            set(x, 1, z, Blocks.f_50472_.m_49966_());
            set(x + 1, 1, z, Blocks.f_50472_.m_49966_());
            set(x, 2, z, Blocks.f_50326_.m_49966_());
            set(x, 1, z + 1, Blocks.f_50373_.m_49966_().m_61124_(StairBlock.f_56841_, chairFaces));
            set(x - 1, 1, z - 1, Blocks.f_50078_.m_49966_());
            set(x + 1, 1, z - 1, Blocks.f_50078_.m_49966_());
        }

        /**
         * Adds a top item where x + z is a multiple of 3; Java's % can return a negative
         * remainder, but the zero test still works. For example, (20, 6)..(20, 16) puts tops at z
         * 7, 10, 13 and 16.
         */
        private void buildCounter(int x1, int z1, int x2, int z2, Direction facing) {
            int minX = Math.min(x1, x2);
            int maxX = Math.max(x1, x2);
            int minZ = Math.min(z1, z2);
            int maxZ = Math.max(z1, z2);
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    set(x, 1, z, Blocks.f_50472_.m_49966_());
                    if ((x + z) % 3 == 0) {
                        set(x, 2, z, Blocks.f_50326_.m_49966_());
                    }
                }
            }
            // The stair goes at (x2, z2) as passed, not at the max corner, so argument order picks
            // the end; it is skipped when facing fails the axis test.
            if (facing.m_122434_().m_122479_()) {
                set(x2, 1, z2, Blocks.f_50637_.m_49966_().m_61124_(StairBlock.f_56841_, facing));
            }
        }

        /**
         * y parity alternates the front column; z + 1 is solid throughout.
         */
        private void buildShelf(int x, int z, int height) {
            for (int y = 1; y <= height; y++) {
                set(x, y, z, y % 2 == 0 ? Blocks.f_50078_.m_49966_() : Blocks.f_50618_.m_49966_());
                set(x, y, z + 1, Blocks.f_50078_.m_49966_());
            }
        }

        /**
         * Bed blocks at z and z + 1, an item above z, a stair at z - 1 facing chairFaces, and side
         * blocks at x ± 1.
         */
        private void buildMedicalBed(int x, int z, Direction chairFaces) {
            set(x, 1, z, Blocks.f_50041_.m_49966_());
            set(x, 1, z + 1, Blocks.f_50041_.m_49966_());
            set(x, 2, z, Blocks.f_50350_.m_49966_());
            set(x, 1, z - 1, Blocks.f_50637_.m_49966_().m_61124_(StairBlock.f_56841_, chairFaces));
            set(x + 1, 1, z, Blocks.f_50183_.m_49966_());
            set(x - 1, 1, z, Blocks.f_50183_.m_49966_());
        }

        /**
         * Four planters at centerX - 3, - 1, + 1 and + 3, each topped at y 2.
         */
        private void buildPlanterLine(int centerX, int z) {
            for (int x = centerX - 3; x <= centerX + 3; x += 2) {
                set(x, 1, z, Blocks.f_50276_.m_49966_());
                set(x, 2, z, Blocks.f_152470_.m_49966_());
            }
        }

        private void placePlant(int x, int z) {
            set(x, 1, z, Blocks.f_50276_.m_49966_());
            set(x, 2, z, Blocks.f_152471_.m_49966_());
        }

        /**
         * Eight 5 × 5 cells with centres at x -18, -12, 12, 18 and z 36, 43. Neighbours along x
         * share no wall (x -20..-16 and -14..-10), and the rows span z 34..38 and 41..45.
         */
        private void buildContainmentCells() {
            for (int centerX : new int[]{-18, -12, 12, 18}) {
                buildSubjectCell(centerX, 36);
                buildSubjectCell(centerX, 43);
            }
        }

        /**
         * Floor covers the whole 5 × 5; walls go only on the ring two blocks from the centre, four
         * high, with y 2 and 3 in one block and y 1 and 4 in another.
         */
        private void buildSubjectCell(int centerX, int centerZ) {
            for (int x = centerX - 2; x <= centerX + 2; x++) {
                for (int z = centerZ - 2; z <= centerZ + 2; z++) {
                    set(x, 0, z, Blocks.f_50470_.m_49966_());
                    boolean edge = Math.abs(x - centerX) == 2 || Math.abs(z - centerZ) == 2;
                    if (edge) {
                        for (int y = 1; y <= 4; y++) {
                            BlockState state = y == 2 || y == 3 ? Blocks.f_152498_.m_49966_() : Blocks.f_50183_.m_49966_();
                            set(x, y, z, state);
                        }
                    }
                }
            }
            // The two writes after the light each replace one wall block, at the middle of the z +
            // 2 side and the z - 2 side.
            placeMachine(centerX, 4, centerZ, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
            set(centerX, 1, centerZ + 2, Blocks.f_50472_.m_49966_());
            set(centerX, 2, centerZ - 2, Blocks.f_50505_.m_49966_());
        }

        /**
         * Deck layer at y 6 over z 33..47, leaving 6 <= |x| <= 9 open on both sides; the ceiling
         * pass later rewrites y 6 where |x| >= 10.
         */
        private void buildObservationDeck() {
            for (int x = -20; x <= 20; x++) {
                for (int z = 33; z <= DEPTH - 2; z++) {
                    if (Math.abs(x) <= 5 || Math.abs(x) >= 10) {
                        set(x, 6, z, Blocks.f_50387_.m_49966_());
                    }
                }
            }
            // Rails at y 7 run the deck's full length at x ±5 and ±9.
            for (int z = 33; z <= DEPTH - 2; z++) {
                set(-9, 7, z, Blocks.f_50183_.m_49966_());
                set(9, 7, z, Blocks.f_50183_.m_49966_());
                set(-5, 7, z, Blocks.f_50183_.m_49966_());
                set(5, 7, z, Blocks.f_50183_.m_49966_());
            }
            for (int z : new int[]{36, 43}) {
                set(-15, 7, z, Blocks.f_50505_.m_49966_());
                set(15, 7, z, Blocks.f_50505_.m_49966_());
            }
        }

        /**
         * Room at x -5..5, z 39..46: perimeter walls at y 1..5, with y 2..4 in the middle block,
         * and a checkerboard floor from the parity of x + z.
         */
        private void buildDampenerChamber() {
            for (int x = -5; x <= 5; x++) {
                for (int z = 39; z <= 46; z++) {
                    boolean edge = Math.abs(x) == 5 || z == 39 || z == 46;
                    if (edge) {
                        for (int y = 1; y <= 5; y++) {
                            set(x, y, z, y >= 2 && y <= 4 ? Blocks.f_50214_.m_49966_() : Blocks.f_50497_.m_49966_());
                        }
                    }
                    set(x, 0, z, (x + z) % 2 == 0 ? Blocks.f_50505_.m_49966_() : Blocks.f_50494_.m_49966_());
                }
            }
            // A 1-wide, 3-high gap in the z 39 wall takes a door facing front, whose plates land
            // at z 38 and 40.
            for (int y = 1; y <= 3; y++) {
                set(0, y, 39, Blocks.f_50016_.m_49966_());
            }
            placeDoor(0, 39, front);
            set(0, 1, 43, Blocks.f_50330_.m_49966_());
            set(0, 2, 43, Blocks.f_50386_.m_49966_());
        }

        /**
         * One column at (x, z) from y 1 to WALL_HEIGHT - 1 = 9, banded by interiorWallState.
         */
        private void buildWall(int x, int z) {
            for (int y = 1; y <= WALL_HEIGHT - 1; y++) {
                set(x, y, z, interiorWallState(y));
            }
        }

        /**
         * Same column as buildWall; buildRooms uses it for the cross walls at z 18 and 31.
         */
        private void buildWallLine(int x, int z) {
            for (int y = 1; y <= WALL_HEIGHT - 1; y++) {
                set(x, y, z, interiorWallState(y));
            }
        }

        /**
         * Empties y 1..3; placeDoor fills only y 1 and 2, so y 3 stays open above the door.
         */
        private void carveDoorway(int x, int z) {
            for (int y = 1; y <= 3; y++) {
                set(x, y, z, Blocks.f_50016_.m_49966_());
            }
        }

        private void placeDoor(int x, int z, Direction facing) {
            placeDoor(x, z, facing, DoorHingeSide.LEFT);
        }

        /**
         * Both halves come from one base state, so facing and hinge always match. The halves go at
         * y 1 and 2, then plates are set one step along facing and one along facing.m_122424_().
         */
        private void placeDoor(int x, int z, Direction facing, DoorHingeSide hinge) {
            BlockState lower = Blocks.f_50166_.m_49966_()
                    .m_61124_(DoorBlock.f_52726_, facing)
                    .m_61124_(DoorBlock.f_52728_, hinge)
                    .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
            BlockState upper = lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
            set(x, 1, z, lower);
            set(x, 2, z, upper);

            // Pressure plates on both sides so the door opens when stepped on.
            setPressurePlateBesideDoor(x, z, facing);
            setPressurePlateBesideDoor(x, z, facing.m_122424_());
        }

        /**
         * A direction whose local x and z steps are both zero would put the plate on the door's
         * own lower half, so callers pass front, left or their m_122424_() counterparts.
         */
        private void setPressurePlateBesideDoor(int x, int z, Direction direction) {
            int dx = localStepX(direction);
            int dz = localStepZ(direction);
            set(x + dx, 1, z + dz, Blocks.f_50709_.m_49966_());
        }

        /**
         * Inverse of worldPos for single steps: left maps to +1 because worldPos adds left × x,
         * and left.m_122424_() maps to -1. Any other direction, front included, maps to 0.
         */
        private int localStepX(Direction direction) {
            if (direction == left) {
                return 1;
            }
            if (direction == left.m_122424_()) {
                return -1;
            }
            return 0;
        }

        /**
         * Same mapping for z against front.
         */
        private int localStepZ(Direction direction) {
            if (direction == front) {
                return 1;
            }
            if (direction == front.m_122424_()) {
                return -1;
            }
            return 0;
        }

        /**
         * Places the mob centred on its block (+0.5 on x and z) with a rotation taken from front,
         * sets its flags and the name component, then adds it to the level. A null from creation
         * skips that subject without an error, so fewer than eight may appear.
         */
        private void spawnSubject(EntityType<? extends Mob> type, int x, int y, int z, String name) {
            Mob subject = type.m_20615_(level);
            if (subject == null) {
                return;
            }
            BlockPos pos = worldPos(x, y, z);
            subject.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, front.m_122435_(), 0.0F);
            subject.m_21557_(true);
            subject.m_21530_();
            subject.m_6593_(Component.m_237113_(name));
            subject.m_20340_(false);
            level.m_7967_(subject);
        }

        /**
         * Ceiling at y 6 over x -21..21, z 4..47, with two cutouts: the atrium (|x| <= 4 up to z
         * 31) and the containment view (|x| <= 9 from z 33). Row z 32 is covered across the full
         * width.
         */
        private void buildInteriorCeilings() {
            for (int x = -HALF_WIDTH + 1; x <= HALF_WIDTH - 1; x++) {
                for (int z = 4; z <= DEPTH - 2; z++) {
                    // Leave the central atrium and the containment view open.
                    boolean centralAtrium = Math.abs(x) <= 4 && z <= 31;
                    boolean containmentView = z >= 33 && Math.abs(x) <= 9;
                    if (centralAtrium || containmentView) {
                        continue;
                    }
                    set(x, 6, z, ceilingState(x, z));
                }
            }
            // Slats at y 8 over the hall, with gaps where z is a multiple of 5 (5, 10, ..., 30).
            for (int x = -3; x <= 3; x++) {
                for (int z = 5; z <= 30; z++) {
                    if (z % 5 != 0) {
                        set(x, 8, z, Blocks.f_50472_.m_49966_());
                    }
                }
            }
        }

        /**
         * Lights face DOWN. Wing lights sit at y 5 under the y 6 ceiling and hall lights at y 7
         * under the y 8 slats; cell lights sit at y 5 over each cell's y 4 light, plus one in the
         * chamber and one above the control area.
         */
        private void addRoomLighting() {
            for (int z : new int[]{8, 14}) {
                placeMachine(-17, 5, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
                placeMachine(17, 5, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
            }
            for (int z : new int[]{22, 28}) {
                placeMachine(-17, 5, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
                placeMachine(17, 5, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
            }
            for (int z : new int[]{7, 13, 19, 25, 30}) {
                placeMachine(0, 7, z, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
            }
            for (int x : new int[]{-18, -12, 12, 18}) {
                placeMachine(x, 5, 36, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
                placeMachine(x, 5, 43, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
            }
            placeMachine(0, 5, 43, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
            placeMachine(0, 7, 37, ModBlocks.LAB_LIGHT.get(), Direction.DOWN);
        }

        /**
         * First match wins. For example, (9, 40) fails the back-section test because |x| is 9 and
         * lies on neither z 18 nor z 31, so it gets the plain floor.
         */
        private BlockState floorState(int x, int z) {
            if (Math.abs(x) <= 3) {
                return z % 4 == 0 ? Blocks.f_50734_.m_49966_() : Blocks.f_50498_.m_49966_();
            }
            if (z >= 32 && (Math.abs(x) <= 8 || Math.abs(x) >= 10)) {
                return Blocks.f_50470_.m_49966_();
            }
            // Cross-wall lines outside the hall alternate with the parity of |x|.
            if ((z == 18 || z == 31) && Math.abs(x) > 4) {
                return Math.abs(x) % 2 == 0 ? Blocks.f_50494_.m_49966_() : Blocks.f_50505_.m_49966_();
            }
            return Blocks.f_50387_.m_49966_();
        }

        /**
         * Windows are tested before pilasters, so the front-wall pilaster spots at |x| 8 and 16
         * show window blocks between y 3 and 7. Everything else splits into two bands at y 8.
         */
        private BlockState exteriorWallState(int x, int y, int z) {
            if (isExteriorWindow(x, y, z)) {
                return Blocks.f_152498_.m_49966_();
            }
            // Pilasters fall every 8 blocks: on the side walls where z is a multiple of 8, and on
            // the front wall where |x| is (0, 8, 16; x 0 lies inside the entrance gap).
            if ((Math.abs(x) == HALF_WIDTH && z % 8 == 0) || (z == 0 && Math.abs(x) % 8 == 0)) {
                return Blocks.f_50281_.m_49966_();
            }
            return y >= 8 ? Blocks.f_50472_.m_49966_() : Blocks.f_50542_.m_49966_();
        }

        /**
         * Partition bands: a base at y 1, a stripe at y 4, and fill elsewhere.
         */
        private BlockState interiorWallState(int y) {
            if (y == 1) {
                return Blocks.f_50387_.m_49966_();
            }
            if (y == 4) {
                return Blocks.f_50472_.m_49966_();
            }
            return Blocks.f_50498_.m_49966_();
        }

        /**
         * Diagonal accents where x + z is a multiple of 7 take priority over the grid. For
         * example, (3, 4) sums to 7 and gets the accent although neither grid test holds.
         */
        private BlockState ceilingState(int x, int z) {
            if ((x + z) % 7 == 0) {
                return Blocks.f_50386_.m_49966_();
            }
            if (Math.abs(x) % 4 == 0 || z % 5 == 0) {
                return Blocks.f_50472_.m_49966_();
            }
            return Blocks.f_50542_.m_49966_();
        }

        /**
         * Perimeter band first, then a distinct strip over the hall (|x| <= 3), then accents where
         * x + z is a multiple of 7; for example, (4, 3) gets an accent.
         */
        private BlockState roofState(int x, int z) {
            if (Math.abs(x) == HALF_WIDTH || z == 0 || z == DEPTH - 1) {
                return Blocks.f_50497_.m_49966_();
            }
            if (Math.abs(x) <= 3) {
                return Blocks.f_152498_.m_49966_();
            }
            return (x + z) % 7 == 0 ? Blocks.f_50075_.m_49966_() : Blocks.f_50472_.m_49966_();
        }

        /**
         * Only y 3..7. Side walls use z 5..43 where z % 4 is 1 or 2, giving pairs 5–6, 9–10, ...,
         * 41–42. The front wall uses |x| 5..19 with |x| % 4 <= 1, that is 5, 8, 9, 12, 13, 16 and
         * 17; corners at |x| 22 on z 0 match neither test.
         */
        private boolean isExteriorWindow(int x, int y, int z) {
            if (y < 3 || y > 7) {
                return false;
            }
            if (Math.abs(x) == HALF_WIDTH && z >= 5 && z <= 43) {
                return z % 4 == 1 || z % 4 == 2;
            }
            return z == 0 && Math.abs(x) >= 5 && Math.abs(x) <= HALF_WIDTH - 3 && Math.abs(x) % 4 <= 1;
        }

        /**
         * Sets the block's default state after face() applies the direction.
         */
        private void placeMachine(int x, int y, int z, Block block, Direction facing) {
            set(x, y, z, face(block.m_49966_(), facing));
        }

        /**
         * The first facing property takes facing as given. The second is set only when
         * facing.m_122434_().m_122479_() holds; otherwise the state comes back unchanged and
         * facing is dropped.
         */
        private BlockState face(BlockState state, Direction facing) {
            if (state.m_61138_(BlockStateProperties.f_61372_)) {
                return state.m_61124_(BlockStateProperties.f_61372_, facing);
            }
            if (state.m_61138_(BlockStateProperties.f_61374_) && facing.m_122434_().m_122479_()) {
                return state.m_61124_(BlockStateProperties.f_61374_, facing);
            }
            return state;
        }

        /**
         * Single write path for every block in the build: converts through worldPos and passes the
         * same flag argument on each write.
         */
        private void set(int x, int y, int z, BlockState state) {
            level.m_7731_(worldPos(x, y, z), state, 3);
        }

        /**
         * For example, (2, 0, 5) is two steps along left and five along front from the anchor,
         * with y added last.
         */
        private BlockPos worldPos(int x, int y, int z) {
            return anchor.m_5484_(left, x).m_5484_(front, z).m_6630_(y);
        }
    }
}
