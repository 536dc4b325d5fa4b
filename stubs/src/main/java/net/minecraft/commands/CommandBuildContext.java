// Stand-in for Minecraft: net.minecraft.commands.CommandBuildContext (registry view for command arguments).
package net.minecraft.commands;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface CommandBuildContext extends HolderLookup.Provider {
    /**
     * Takes no feature flags, unlike the game's simple(provider, flags).
     */
    static CommandBuildContext simple(HolderLookup.Provider provider) {
        return new CommandBuildContext() {
            @Override public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) { return provider.lookup(key); }
            @Override public Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() { return provider.listRegistryKeys(); }
        };
    }
}
