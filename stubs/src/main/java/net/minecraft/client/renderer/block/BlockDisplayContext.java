// Stand-in for Minecraft: net.minecraft.client.renderer.block.BlockDisplayContext (how a block model is shown outside the world).
package net.minecraft.client.renderer.block;

public final class BlockDisplayContext {
    private BlockDisplayContext() {}

    public static BlockDisplayContext create() { return new BlockDisplayContext(); }
}
