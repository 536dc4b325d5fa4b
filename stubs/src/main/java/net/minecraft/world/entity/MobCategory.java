// Stand-in for Minecraft: net.minecraft.world.entity.MobCategory.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
