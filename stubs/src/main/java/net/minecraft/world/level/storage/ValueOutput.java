// Stand-in for Minecraft: net.minecraft.world.level.storage.ValueOutput (write side of saved data).
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putBoolean(String key, boolean v);
    void putByte(String key, byte v);
    void putShort(String key, short v);
    void putInt(String key, int v);
    void putLong(String key, long v);
    void putFloat(String key, float v);
    void putDouble(String key, double v);
    void putString(String key, String v);
    ValueOutput child(String key);
    void discard(String key);
    boolean isEmpty();
    /** Wert ueber seinen Codec schreiben. */
    <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value);
    /**
     * Stores a codec list of boxed ints, where the game writes an int array tag.
     */
    default void putIntArray(String key, int[] v) {
        store(key, com.mojang.serialization.Codec.INT.listOf(), java.util.Arrays.stream(v).boxed().toList());
    }
}
