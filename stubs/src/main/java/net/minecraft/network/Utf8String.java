// Stand-in for Minecraft: net.minecraft.network.Utf8String (length-prefixed UTF-8 text).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class Utf8String {
    private Utf8String() {}

    public static void write(ByteBuf buf, CharSequence text, int max) {
        // Throws IllegalArgumentException in this stub, where Minecraft throws Netty's
        // EncoderException; read below does the same where Minecraft throws DecoderException.
        if (text.length() > max) throw new IllegalArgumentException("Text zu lang (" + text.length() + " > " + max + ")");
        byte[] b = text.toString().getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, b.length);
        buf.writeBytes(b);
    }

    public static String read(ByteBuf buf, int max) {
        int n = VarInt.read(buf);
        if (n < 0 || n > max * 3 || n > buf.readableBytes()) throw new IllegalArgumentException("Textlaenge ungueltig: " + n);
        String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
        buf.skipBytes(n);
        if (s.length() > max) throw new IllegalArgumentException("Text zu lang (" + s.length() + " > " + max + ")");
        return s;
    }
}
