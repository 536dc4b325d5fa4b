/*
 * Block events share a base that holds the level, the position and the state. EntityPlaceEvent
 * adds the placing entity, a BlockSnapshot and the state placed against, and has two constructors.
 * One builds the snapshot from the level and position. The other takes an existing snapshot and
 * reads the level, position and current state from it. EntityMultiPlaceEvent reuses the second
 * path with the first snapshot of a list.
 */
package de.calsator.neofab.neoforge.event.level;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;
import de.calsator.neofab.neoforge.common.util.BlockSnapshot;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Grundklasse der Events rund um einen Block in einer Welt. */
public abstract class BlockEvent extends Event
{
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(Level level, BlockPos pos, BlockState state)
    {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel()
    {
        return level;
    }

    /** Eine Entity hat einen Block gesetzt; abgebrochen wird das Setzen zurückgenommen. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent
    {
        private final Entity entity;
        private final BlockSnapshot blockSnapshot;
        private final BlockState placedAgainst;

        /** Für einen eben gesetzten Block: der Schnappschuss wird aus Welt und Stelle gebildet. */
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, Entity entity)
        {
            super(level, pos, placedBlock);
            this.entity = entity;
            // Built from the level's dimension key, the level and pos, so the snapshot refers to
            // the same spot as the event's position.
            this.blockSnapshot = BlockSnapshot.create(level.dimension(), level, pos);
            // This constructor receives no block to place against, so the field is null.
            this.placedAgainst = null;
        }

        public EntityPlaceEvent(BlockSnapshot blockSnapshot, BlockState placedAgainst, Entity entity)
        {
            // The state is read from the level when the event is built, not taken from the
            // snapshot, so it is whatever block sits at that position at that moment.
            super(blockSnapshot.getLevel(), blockSnapshot.getPos(),
                    blockSnapshot.getLevel().getBlockState(blockSnapshot.getPos()));
            this.entity = entity;
            this.blockSnapshot = blockSnapshot;
            this.placedAgainst = placedAgainst;
        }

        /** Die setzende Entity, oder {@code null}. */
        public Entity getEntity()
        {
            return entity;
        }

        public BlockSnapshot getBlockSnapshot()
        {
            return blockSnapshot;
        }
    }

    /** Eine Entity hat mehrere Blöcke auf einmal gesetzt (etwa Bett oder Tür). */
    public static class EntityMultiPlaceEvent extends EntityPlaceEvent
    {
        private final List<BlockSnapshot> blockSnapshots;

        public EntityMultiPlaceEvent(List<BlockSnapshot> blockSnapshots, BlockState placedAgainst, Entity entity)
        {
            // The first snapshot supplies the level, position and state. An empty list makes
            // get(0) throw IndexOutOfBoundsException before anything is stored.
            super(blockSnapshots.get(0), placedAgainst, entity);
            // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
            // show up here and the returned list cannot be modified. It also throws a
            // NullPointerException if any element is null.
            this.blockSnapshots = List.copyOf(blockSnapshots);
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots()
        {
            return blockSnapshots;
        }
    }
}
