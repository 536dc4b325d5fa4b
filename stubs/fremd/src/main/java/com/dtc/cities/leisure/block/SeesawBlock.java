// Stand-in for b7-world: com.dtc.cities.leisure.block.SeesawBlock (a seesaw; at rest it leans to one end).
package com.dtc.cities.leisure.block;

import de.calsator.deko.moebel.MoebelBlock;

import net.minecraft.world.level.block.state.BlockState;

public class SeesawBlock extends MoebelBlock {
    public SeesawBlock(Properties p) { super(p); }

    public static double restTilt(BlockState state) { return -0.08; }
}
