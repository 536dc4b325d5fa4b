// Stand-in for Minecraft: net.minecraft.commands.arguments.ResourceKeyArgument (the key of a registry entry, written as its identifier).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class ResourceKeyArgument<T> implements ArgumentType<ResourceKey<T>> {
    private static final SimpleCommandExceptionType UNGUELTIG = new SimpleCommandExceptionType(Component.translatable("argument.id.invalid"));
    private static final DynamicCommandExceptionType ERROR_INVALID_FEATURE = new DynamicCommandExceptionType(
            id -> Component.translatable("commands.place.feature.invalid", id));
    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceKeyArgument(ResourceKey<? extends Registry<T>> registryKey) { this.registryKey = registryKey; }

    public static <T> ResourceKeyArgument<T> key(ResourceKey<? extends Registry<T>> registryKey) { return new ResourceKeyArgument<>(registryKey); }

    @Override
    public ResourceKey<T> parse(StringReader reader) throws CommandSyntaxException {
        // Takes everything up to the next space, whereas the game's parser stops at the first
        // character an identifier cannot hold.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) { reader.setCursor(start); throw UNGUELTIG.createWithContext(reader); }
        return ResourceKey.create(registryKey, id);
    }

    /** Das konfigurierte Merkmal zum Schluessel aus den Registern des Servers; unbekannt ist ein Fehler. */
    @SuppressWarnings("unchecked")
    public static Holder.Reference<ConfiguredFeature> getConfiguredFeature(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        // Unlike the game, this stub does not check that the key belongs to the configured-feature
        // registry.
        ResourceKey<ConfiguredFeature> key = ctx.getArgument(name, ResourceKey.class);
        return ctx.getSource().getServer().registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(key)
                .orElseThrow(() -> ERROR_INVALID_FEATURE.create(key.identifier()));
    }
}
