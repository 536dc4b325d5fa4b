// Stand-in for Minecraft: net.minecraft.server.packs.PackType (assets vs. data packs).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String verzeichnis;

    PackType(String verzeichnis) {
        this.verzeichnis = verzeichnis;
    }

    public String getDirectory() {
        return verzeichnis;
    }
}
