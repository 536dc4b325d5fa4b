/*
 * Wraps the game's block-state codec so that encoding is unchanged while decoding accepts a bare
 * identifier string, a map with id and properties, or a map with the legacy Name and Properties
 * keys. Map input is rewritten into the id and properties form before it reaches BlockState.CODEC.
 * The identifier is first checked against the block registry, and an unknown one yields an error
 * here.
 */
package de.calsator.physik.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/** Reads block states written either with "id"/"properties" or the legacy "Name"/"Properties" keys. */
public final class BlockStateReadCompat {
    private BlockStateReadCompat() {
    }

    public static final Codec<BlockState> CODEC = Codec.of(BlockState.CODEC, new Decoder<>() {
        @Override
        public <T> DataResult<Pair<BlockState, T>> decode(DynamicOps<T> ops, T input) {
            // A plain string is checked against the block registry and then passed to the original
            // codec unchanged.
            var stringValue = ops.getStringValue(input).result();
            if (stringValue.isPresent()) {
                var id = stringValue.get();
                var identifier = Identifier.tryParse(id);
                if (identifier != null && BuiltInRegistries.BLOCK.containsKey(identifier)) {
                    return BlockState.CODEC.decode(ops, input);
                }
                return DataResult.error(() -> "Unknown block-state identifier: " + id);
            }

            return ops.getMap(input).flatMap(map -> {
                var current = map.get("id");
                var legacy = map.get("Name");
                // When both key styles are present they must be equal; otherwise whichever exists
                // is used, with id preferred.
                if (current != null && legacy != null && !current.equals(legacy)) {
                    return DataResult.error(() -> "Conflicting current/legacy block-state identifiers");
                }
                var identifierField = current == null ? legacy : current;
                if (identifierField == null) {
                    return DataResult.error(() -> "Block-state identifier missing (expected id or legacy Name)");
                }

                var identifierText = ops.getStringValue(identifierField);
                return identifierText.flatMap(id -> {
                    var identifier = Identifier.tryParse(id);
                    if (identifier == null || !BuiltInRegistries.BLOCK.containsKey(identifier)) {
                        return DataResult.error(() -> "Unknown block-state identifier: " + id);
                    }
                    // Renames in place: Name is removed and id set to the identifier element as
                    // found, then Properties is removed and properties set from whichever key was
                    // present; e.g. {Name: "minecraft:stone"} becomes {id: "minecraft:stone"}.
                    var currentInput = ops.set(ops.remove(input, "Name"), "id", identifierField);
                    var currentProperties = map.get("properties");
                    var legacyProperties = map.get("Properties");
                    if (currentProperties != null && legacyProperties != null && !currentProperties.equals(legacyProperties)) {
                        return DataResult.error(() -> "Conflicting current/legacy state properties: " + id);
                    }
                    var properties = currentProperties == null ? legacyProperties : currentProperties;
                    var normalized = ops.remove(currentInput, "Properties");
                    if (properties != null) {
                        normalized = ops.set(normalized, "properties", properties);
                    }
                    return BlockState.CODEC.decode(ops, normalized);
                });
            });
        }
    });
}
