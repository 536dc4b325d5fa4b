// Stand-in for Minecraft: net.minecraft.world.inventory.Slot (a slot of a menu).
package net.minecraft.world.inventory;

public class Slot {
    public final int index;

    public Slot(int index) { this.index = index; }
}
