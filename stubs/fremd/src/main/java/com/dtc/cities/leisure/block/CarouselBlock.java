// Stand-in for b7-world: com.dtc.cities.leisure.block.CarouselBlock (a carousel; its rest angle follows its facing).
package com.dtc.cities.leisure.block;

import de.calsator.deko.moebel.MoebelBlock;

import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

public class CarouselBlock extends MoebelBlock {
    public CarouselBlock(Properties p) { super(p); }

    public static double restAngle(BlockState state) {
        return state.hasProperty(HorizontalDirectionalBlock.FACING) ? state.getValue(HorizontalDirectionalBlock.FACING).toYRot() : 0.0;
    }
}
