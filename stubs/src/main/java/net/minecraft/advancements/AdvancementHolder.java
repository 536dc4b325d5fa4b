// Stand-in for Minecraft: net.minecraft.advancements.AdvancementHolder (a loaded advancement with its id).
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id) {
}
