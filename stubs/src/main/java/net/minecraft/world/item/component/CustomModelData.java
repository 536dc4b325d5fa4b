// Stand-in for Minecraft: net.minecraft.world.item.component.CustomModelData (values item models can select on).
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {}
