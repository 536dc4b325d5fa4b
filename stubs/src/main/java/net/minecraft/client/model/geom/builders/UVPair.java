// Stand-in for Minecraft: net.minecraft.client.model.geom.builders.UVPair (texture coordinates packed into a long).
package net.minecraft.client.model.geom.builders;

public final class UVPair {
    private UVPair() {}

    public static float unpackU(long packed) { return Float.intBitsToFloat((int) (packed >>> 32)); }
    public static float unpackV(long packed) { return Float.intBitsToFloat((int) packed); }
}
