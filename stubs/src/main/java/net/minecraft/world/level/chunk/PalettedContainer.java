// Stand-in for Minecraft: net.minecraft.world.level.chunk.PalettedContainer (the states of a chunk section; here a view on the section).
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class PalettedContainer<T> {
    private final LevelChunkSection section;

    PalettedContainer(LevelChunkSection section) { this.section = section; }

    /** Ob ein Wert der Palette passt (hier genau ueber die Bloecke der Sektion). */
    @SuppressWarnings("unchecked")
    public boolean maybeHas(Predicate<T> predicate) { return section.maybeHas(s -> predicate.test((T) s)); }
}
