// Stand-in for Minecraft: net.minecraft.world.level.saveddata.SavedDataType (id, factory and codec of a saved-data kind).
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec) {}
