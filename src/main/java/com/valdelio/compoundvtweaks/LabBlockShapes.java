/*
 * Turns a block shape drawn for north into the matching shape for another horizontal facing by
 * applying quarter turns one after another.
 */
package com.valdelio.compoundvtweaks;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class LabBlockShapes {
    private LabBlockShapes() {
    }

    public static VoxelShape rotateHorizontal(VoxelShape shape, Direction facing) {
        VoxelShape rotated = shape;
        // Turns come in 90-degree steps from north; NORTH, and UP or DOWN through default, get no
        // rotation.
        int turns = switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        for (int i = 0; i < turns; i++) {
            rotated = rotateClockwise(rotated);
        }
        return rotated;
    }

    // Rotates every box of the shape a quarter turn around the vertical axis.
    private static VoxelShape rotateClockwise(VoxelShape shape) {
        VoxelShape[] rotated = new VoxelShape[]{Shapes.m_83040_()};
        // Each box is remapped inside the unit block and unioned into the result; x 0 to 0.25 with
        // z 0 to 1 becomes x 0 to 1 with z 0 to 0.25. The one-element array lets the lambda
        // replace the accumulated shape.
        shape.m_83286_((minX, minY, minZ, maxX, maxY, maxZ) -> rotated[0] = Shapes.m_83110_(
                rotated[0],
                Shapes.m_83048_(1.0 - maxZ, minY, minX, 1.0 - minZ, maxY, maxX)
        ));
        return rotated[0];
    }
}
