// Stand-in for Minecraft: net.minecraft.world.inventory.DataSlot (an int synced with a menu).
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();
    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int wert;
            @Override public int get() { return wert; }
            @Override public void set(int value) { wert = value; }
        };
    }
}
