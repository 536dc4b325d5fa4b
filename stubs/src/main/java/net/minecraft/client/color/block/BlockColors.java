// Stand-in for Minecraft: net.minecraft.client.color.block.BlockColors (tint sources per block).
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> quellen = new HashMap<>();

    public void register(List<BlockTintSource> liste, Block... bloecke) {
        for (Block b : bloecke) quellen.put(b, List.copyOf(liste));
    }
}
