// Stand-in for Minecraft: net.minecraft.world.level.storage.TagValueInput (ValueInput reading a CompoundTag).
package net.minecraft.world.level.storage;

import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
    private final ProblemReporter problems;
    private final HolderLookup.Provider lookup;
    private final CompoundTag input;

    TagValueInput(ProblemReporter problems, HolderLookup.Provider lookup, CompoundTag input) {
        this.problems = problems;
        this.lookup = lookup;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter problems, HolderLookup.Provider lookup, CompoundTag tag) {
        return new TagValueInput(problems, lookup, tag);
    }

    @Override public boolean getBooleanOr(String key, boolean d) { return input.getBooleanOr(key, d); }
    @Override public byte getByteOr(String key, byte d) { return input.getByteOr(key, d); }
    @Override public int getShortOr(String key, short d) { return input.getShortOr(key, d); }
    @Override public int getIntOr(String key, int d) { return input.getIntOr(key, d); }
    @Override public long getLongOr(String key, long d) { return input.getLongOr(key, d); }
    @Override public float getFloatOr(String key, float d) { return input.getFloatOr(key, d); }
    @Override public double getDoubleOr(String key, double d) { return input.getDoubleOr(key, d); }
    @Override public String getStringOr(String key, String d) { return input.getStringOr(key, d); }
    @Override public Optional<Integer> getInt(String key) { return input.getInt(key); }
    @Override public Optional<Long> getLong(String key) { return input.getLong(key); }
    @Override public Optional<String> getString(String key) { return input.getString(key); }
    @Override public Optional<ValueInput> child(String key) { return input.getCompound(key).map(c -> new TagValueInput(problems, lookup, c)); }
    @Override public ValueInput childOrEmpty(String key) { return new TagValueInput(problems, lookup, input.getCompoundOrEmpty(key)); }
    @Override public HolderLookup.Provider lookup() { return lookup; }

    @Override public <T> Optional<T> read(String key, com.mojang.serialization.Codec<T> codec) {
        net.minecraft.nbt.Tag t = input.get(key);
        // A failed parse is dropped silently here; Minecraft's version reports it to the
        // ProblemReporter, which this stub stores but never uses.
        return t == null ? Optional.empty() : codec.parse((lookup == null ? net.minecraft.nbt.NbtOps.INSTANCE : net.minecraft.resources.RegistryOps.create(net.minecraft.nbt.NbtOps.INSTANCE, lookup)), t).result();
    }
}
