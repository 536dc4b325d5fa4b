// Stand-in for Minecraft: net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState (what the first-person hands hold this frame).
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderState {
    public ItemStack mainHandItem = ItemStack.EMPTY;
    public ItemStack offHandItem = ItemStack.EMPTY;
    public float pitch, mainHandSwing, offHandSwing, mainHandEquip, offHandEquip;
    public int lightCoords = 15728880;
}
