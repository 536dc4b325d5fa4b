// Stand-in for b7-aufzug: de.calsator.aufzug.B7Aufzug (the elevator mod's registered blocks).
package de.calsator.aufzug;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;

public final class B7Aufzug {
    private B7Aufzug() {}

    // Nicht geladen: keine Bloecke.
    public static final Supplier<Block> SCHACHTTUER = () -> null;
    public static final Supplier<Block> STEUERSCHRANK = () -> null;
}
