// Stand-in for Fabric Loader: net.fabricmc.api.ModInitializer (entry point "main").
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
