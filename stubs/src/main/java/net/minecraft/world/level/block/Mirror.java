// Stand-in for Minecraft: net.minecraft.world.level.block.Mirror (mirroring of a block across an axis).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** Die Drehung, die eine Richtung wie die Spiegelung abbildet. */
    public Rotation getRotation(Direction d) {
        Direction.Axis a = d.getAxis();
        return (this == LEFT_RIGHT && a == Direction.Axis.Z) || (this == FRONT_BACK && a == Direction.Axis.X) ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
