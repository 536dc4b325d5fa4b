/*
 * Defines five registry keys in the "neoforge" namespace and builds a MappedRegistry of its own
 * for each during class initialization. eigenesRegister maps a key back to its registry through a
 * chain of equality checks and returns null for every other key, so callers can tell these
 * registries apart from all others. The nested Keys class exposes the same key instances under
 * shorter names.
 */
package de.calsator.neofab.neoforge.registries;

import com.mojang.serialization.Lifecycle;
import com.mojang.serialization.MapCodec;

import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.common.loot.IGlobalLootModifier;
import de.calsator.neofab.neoforge.fluids.FluidType;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Eigene NeoForge-Registries (Attachment-Typen, Modifier-Serializer, FluidTypes)
 * als MappedRegistry.
 */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    /**
     * Example: k("fluid_type") gives the registry key named neoforge:fluid_type.
     */
    private static <T> ResourceKey<Registry<T>> k(String path) {
        return ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neoforge", path));
    }

    private static <T> Registry<T> eigen(ResourceKey<Registry<T>> key) {
        // Each registry is a fresh MappedRegistry with stable lifecycle, created once when the
        // class initializes.
        return new MappedRegistry<>(key, Lifecycle.stable());
    }

    /**
     * Static fields initialize in textual order, so each key has to stay above the registry that
     * is built from it; otherwise eigen would receive a null key.
     */
    public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES_KEY = k("attachment_types");
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = eigen(ATTACHMENT_TYPES_KEY);

    public static final ResourceKey<Registry<MapCodec<? extends IGlobalLootModifier>>> GLM_KEY = k("global_loot_modifier_serializers");
    public static final Registry<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = eigen(GLM_KEY);
    public static final ResourceKey<Registry<MapCodec<?>>> STRUCTURE_MOD_KEY = k("structure_modifier_serializers");
    public static final Registry<MapCodec<?>> STRUCTURE_MODIFIER_SERIALIZERS = eigen(STRUCTURE_MOD_KEY);
    public static final ResourceKey<Registry<MapCodec<?>>> BIOME_MOD_KEY = k("biome_modifier_serializers");
    public static final Registry<MapCodec<?>> BIOME_MODIFIER_SERIALIZERS = eigen(BIOME_MOD_KEY);
    public static final ResourceKey<Registry<FluidType>> FLUID_TYPES_KEY = k("fluid_type");
    public static final Registry<FluidType> FLUID_TYPES = eigen(FLUID_TYPES_KEY);

    /** Liefert das eigene Registry zum gegebenen Schlüssel, sonst null. */
    public static Registry<?> eigenesRegister(ResourceKey<?> key) {
        // Compares with ResourceKey.equals, and any key other than these five reaches the null at
        // the end.
        if (key.equals(ATTACHMENT_TYPES_KEY)) return ATTACHMENT_TYPES;
        if (key.equals(GLM_KEY)) return GLOBAL_LOOT_MODIFIER_SERIALIZERS;
        if (key.equals(STRUCTURE_MOD_KEY)) return STRUCTURE_MODIFIER_SERIALIZERS;
        if (key.equals(BIOME_MOD_KEY)) return BIOME_MODIFIER_SERIALIZERS;
        if (key.equals(FLUID_TYPES_KEY)) return FLUID_TYPES;
        return null;
    }

    /** Zugriffspfad {@code NeoForgeRegistries.Keys.*}. */
    public static final class Keys {
        /**
         * Reads the outer constants, so these are the very same key instances as the outer fields.
         */
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES = ATTACHMENT_TYPES_KEY;
        public static final ResourceKey<Registry<MapCodec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS = GLM_KEY;
        public static final ResourceKey<Registry<MapCodec<?>>> STRUCTURE_MODIFIER_SERIALIZERS = STRUCTURE_MOD_KEY;
        public static final ResourceKey<Registry<MapCodec<?>>> BIOME_MODIFIER_SERIALIZERS = BIOME_MOD_KEY;
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = FLUID_TYPES_KEY;
    }
}
