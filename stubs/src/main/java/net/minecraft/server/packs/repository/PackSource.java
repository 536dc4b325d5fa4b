// Stand-in for Minecraft: net.minecraft.server.packs.repository.PackSource (where a pack comes from).
package net.minecraft.server.packs.repository;

public interface PackSource {
}
