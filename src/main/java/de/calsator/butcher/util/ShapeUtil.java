/*
 * Builds block shapes in pixel units and rotates a north-facing shape in quarter turns, collecting
 * all four horizontal variants in an EnumMap.
 */
package de.calsator.butcher.util;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** VoxelShape helpers for block shapes that face a horizontal direction. */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    /**
     * Pixel coordinates 0-16 are divided by 16, so box(0, 0, 0, 16, 8, 16) is a block's lower
     * half.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Rotates a NORTH-facing shape clockwise to the given horizontal direction. */
    public static VoxelShape rotate(VoxelShape shape, Direction target) {
        if (target == Direction.NORTH) {
            return shape;
        }
        VoxelShape[] buffer = {shape, Shapes.empty()};
        // Quarter turns from north: EAST gives (3 - 2 + 4) % 4 = 1, SOUTH 2, WEST 3.
        int times = (target.get2DDataValue() - Direction.NORTH.get2DDataValue() + 4) % 4;
        for (int i = 0; i < times; i++) {
            // Each box maps x to 1 - z and z to x, turning clockwise: a north-edge box at z
            // 0..0.25 ends at x 0.75..1.
            buffer[0].forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) ->
                    buffer[1] = Shapes.or(buffer[1],
                            Shapes.box(1 - maxZ, minY, minX, 1 - minZ, maxY, maxX)));
            buffer[0] = buffer[1];
            buffer[1] = Shapes.empty();
        }
        return buffer[0];
    }

    public static Map<Direction, VoxelShape> allHorizontal(VoxelShape northShape) {
        Map<Direction, VoxelShape> out = new EnumMap<>(Direction.class);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            out.put(direction, rotate(northShape, direction));
        }
        return out;
    }
}
