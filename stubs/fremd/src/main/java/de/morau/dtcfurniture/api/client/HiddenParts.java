// Stand-in for DTCFurniture: de.morau.dtcfurniture.api.client.HiddenParts (hides model parts per position).
package de.morau.dtcfurniture.api.client;

import java.util.function.BiPredicate;
import net.minecraft.core.BlockPos;

public final class HiddenParts {
    private HiddenParts() {}

    public static void register(BiPredicate<BlockPos, String> hidden) {}
}
