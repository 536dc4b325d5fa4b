// Stand-in for Minecraft: net.minecraft.world.inventory.ResultContainer (the one-slot result of a crafting menu).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() { super(1); }
}
