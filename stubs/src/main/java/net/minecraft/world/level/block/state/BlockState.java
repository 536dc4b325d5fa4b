// Stand-in for Minecraft: net.minecraft.world.level.block.state.BlockState (a block with its property values).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner) { this(owner, java.util.Map.of()); }
    public BlockState(Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) { super(owner, values); }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
    public boolean is(Holder<Block> holder) { return holder.value() == owner; }
    public boolean isAir() { return owner.properties().air; }
    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }
    public float getDestroySpeed() { return owner.properties().destroyTime; }
    public float getDestroySpeed(net.minecraft.world.level.BlockGetter level, BlockPos pos) { return getDestroySpeed(); }
    public net.minecraft.world.level.block.SoundType getSoundType() { return owner.getSoundType(this); }
    public net.minecraft.world.level.material.FluidState getFluidState() { return owner.getFluidState(this); }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public void attack(Level level, BlockPos pos, Player player) { owner.attack(this, level, pos, player); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { owner.onPlace(this, level, pos, old, moved); }

}
