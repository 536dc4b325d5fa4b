// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeAccess (what a level knows of recipes).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public interface RecipeAccess {
    RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key);
}
