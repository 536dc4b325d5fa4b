// Stand-in for Fabric Loader: net.fabricmc.api.ClientModInitializer (entry point "client").
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
