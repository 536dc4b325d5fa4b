// Stand-in for Minecraft: net.minecraft.world.level.storage.ValueInput (read side of saved data).
package net.minecraft.world.level.storage;

import java.util.Optional;
import net.minecraft.core.HolderLookup;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean d);
    byte getByteOr(String key, byte d);
    /**
     * Returns int here, whereas Minecraft's getShortOr returns short.
     */
    int getShortOr(String key, short d);
    int getIntOr(String key, int d);
    long getLongOr(String key, long d);
    float getFloatOr(String key, float d);
    double getDoubleOr(String key, double d);
    String getStringOr(String key, String d);
    Optional<Integer> getInt(String key);
    Optional<Long> getLong(String key);
    Optional<String> getString(String key);
    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);
    HolderLookup.Provider lookup();
    /** Wert ueber seinen Codec lesen; leer, wenn er fehlt oder nicht lesbar ist. */
    <T> Optional<T> read(String key, com.mojang.serialization.Codec<T> codec);
    default Optional<int[]> getIntArray(String key) {
        return read(key, com.mojang.serialization.Codec.INT.listOf()).map(l -> l.stream().mapToInt(Integer::intValue).toArray());
    }
}
