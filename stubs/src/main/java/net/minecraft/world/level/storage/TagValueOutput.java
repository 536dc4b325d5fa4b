// Stand-in for Minecraft: net.minecraft.world.level.storage.TagValueOutput (ValueOutput writing a CompoundTag).
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
    private final ProblemReporter problems;
    private final HolderLookup.Provider lookup;
    private final CompoundTag output;

    TagValueOutput(ProblemReporter problems, HolderLookup.Provider lookup, CompoundTag output) {
        this.problems = problems;
        this.lookup = lookup;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter problems, HolderLookup.Provider lookup) {
        return new TagValueOutput(problems, lookup, new CompoundTag());
    }

    public static TagValueOutput createWithoutContext(ProblemReporter problems) {
        return new TagValueOutput(problems, null, new CompoundTag());
    }

    public CompoundTag buildResult() { return output; }

    @Override public <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value) {
        // An encoding error is dropped silently here and the key is left unset; Minecraft's
        // version reports it to the ProblemReporter.
        codec.encodeStart((lookup == null ? net.minecraft.nbt.NbtOps.INSTANCE : net.minecraft.resources.RegistryOps.create(net.minecraft.nbt.NbtOps.INSTANCE, lookup)), value).result().ifPresent(t -> output.put(key, t));
    }

    @Override public void putBoolean(String key, boolean v) { output.putBoolean(key, v); }
    @Override public void putByte(String key, byte v) { output.putByte(key, v); }
    @Override public void putShort(String key, short v) { output.putShort(key, v); }
    @Override public void putInt(String key, int v) { output.putInt(key, v); }
    @Override public void putLong(String key, long v) { output.putLong(key, v); }
    @Override public void putFloat(String key, float v) { output.putFloat(key, v); }
    @Override public void putDouble(String key, double v) { output.putDouble(key, v); }
    @Override public void putString(String key, String v) { output.putString(key, v); }

    @Override public ValueOutput child(String key) {
        CompoundTag c = new CompoundTag();
        output.put(key, c);
        return new TagValueOutput(problems, lookup, c);
    }

    @Override public void discard(String key) { output.remove(key); }
    @Override public boolean isEmpty() { return output.isEmpty(); }
}
