// Stand-in for Minecraft: net.minecraft.world.inventory.ContainerData (int values a menu mirrors to the client).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
