// Stand-in for Minecraft: net.minecraft.world.item.component.Consumables (default ways of eating and drinking).
package net.minecraft.world.item.component;

public final class Consumables {
    private Consumables() {}

    public static Consumable.Builder defaultFood() { return Consumable.builder(); }
    public static Consumable.Builder defaultDrink() { return Consumable.builder().drink(); }
}
