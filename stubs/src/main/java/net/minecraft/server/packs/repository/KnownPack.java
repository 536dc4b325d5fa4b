// Stand-in for Minecraft: net.minecraft.server.packs.repository.KnownPack (identity of a pack known to client and server).
package net.minecraft.server.packs.repository;

public record KnownPack(String namespace, String id, String version) {
}
