// Stand-in for Minecraft: net.minecraft.world.level.material.FluidState (the fluid in a block cell).
package net.minecraft.world.level.material;

import java.util.Map;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    public Fluid getType() { return owner; }
    public boolean isEmpty() { return owner.isEmpty(); }
    public boolean isSource() { return owner.isSource(this); }
    public int getAmount() { return owner.getAmount(this); }
    public float getHeight() { return owner.getHeight(this); }
    /**
     * Ignores level and pos here; in Minecraft a flowing fluid with the same fluid directly above
     * it has full height 1.0.
     */
    public float getHeight(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) { return owner.getHeight(this); }
    public boolean is(Fluid fluid) { return owner == fluid; }
    public boolean is(TagKey<Fluid> tag) { return !isEmpty() && owner.builtInRegistryHolder().is(tag); }
    public BlockState createLegacyBlock() { return owner.createLegacyBlock(this); }
    public boolean canBeReplacedWith(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, Fluid fluid, net.minecraft.core.Direction direction) {
        return owner.canBeReplacedWith(this, level, pos, fluid, direction);
    }
    public void tick(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, BlockState blockState) { owner.tick(level, pos, blockState, this); }
}
