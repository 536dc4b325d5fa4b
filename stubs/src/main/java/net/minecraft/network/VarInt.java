// Stand-in for Minecraft: net.minecraft.network.VarInt (variable-length int, 7 bits per byte).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public final class VarInt {
    private VarInt() {}

    public static ByteBuf write(ByteBuf buf, int wert) {
        while ((wert & ~0x7F) != 0) {
            buf.writeByte(wert & 0x7F | 0x80);
            wert >>>= 7;
        }
        return buf.writeByte(wert);
    }

    public static int read(ByteBuf buf) {
        int wert = 0, n = 0;
        byte b;
        do {
            b = buf.readByte();
            wert |= (b & 0x7F) << n++ * 7;
            if (n > 5) throw new RuntimeException("VarInt zu lang");
        } while ((b & 0x80) != 0);
        return wert;
    }
}
