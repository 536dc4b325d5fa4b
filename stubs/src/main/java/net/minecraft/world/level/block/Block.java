// Stand-in for Minecraft: net.minecraft.world.level.block.Block (a block type with a default state).
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultBlockState = new BlockState(this);
    }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    @Override public Item asItem() {
        Item item = Item.BY_BLOCK.get(this);
        return item != null ? item : Items.AIR;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<Block> builtInRegistryHolder() {
        return (Holder.Reference<Block>) BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    /** Die Registerkennung als Text (oder die Id aus den Eigenschaften). */
    private String name() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id != null ? id.toString() : properties.id() != null ? properties.id().identifier().toString() : super.toString();
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override public String toString() { return "Block{" + name() + "}"; }
}
