package de.calsator.butcher.core;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.level.Level;

/**
 * Boat that drops an empty turtle shell when broken.
 */
public class TurtleShellBoat extends Boat {
    public TurtleShellBoat(EntityType<? extends Boat> type, Level level) {
        // Breaking the boat yields the empty turtle shell block's item.
        super(type, level, () -> ModBlocks.EMPTY_TURTLE_SHELL.get().asItem());
    }
}
