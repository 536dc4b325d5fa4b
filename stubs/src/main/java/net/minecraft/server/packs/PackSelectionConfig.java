// Stand-in for Minecraft: net.minecraft.server.packs.PackSelectionConfig (required flag and position of a pack).
package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {
}
