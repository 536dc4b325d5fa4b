// Stand-in for Minecraft: net.minecraft.nbt.NbtIo (NBT binary reading and writing).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class NbtIo {
    private NbtIo() {}

    /** Compound als unbenanntes Wurzel-Tag (Netzformat): Typ-Byte, dann Inhalt. */
    public static void write(CompoundTag tag, OutputStream aus) throws IOException {
        // Only the type byte is written, with no name after it, whereas Minecraft's
        // NbtIo.write(CompoundTag, DataOutput) puts an empty name string there, which the read
        // below would not skip.
        DataOutputStream d = new DataOutputStream(aus);
        d.writeByte(Tag.TAG_COMPOUND);
        tag.write(d);
        d.flush();
    }

    public static CompoundTag read(InputStream ein) throws IOException {
        DataInputStream d = new DataInputStream(ein);
        byte typ = d.readByte();
        if (typ != Tag.TAG_COMPOUND) throw new IOException("Wurzel ist kein Compound: " + typ);
        return (CompoundTag) lesen(typ, d, 0);
    }

    /** Compound in eine Datei (der Ordner wird angelegt). */
    public static void write(CompoundTag tag, Path datei) throws IOException {
        Files.createDirectories(datei.getParent());
        try (OutputStream aus = new java.io.BufferedOutputStream(Files.newOutputStream(datei))) { write(tag, aus); }
    }

    public static CompoundTag read(Path datei) throws IOException {
        try (InputStream ein = new java.io.BufferedInputStream(Files.newInputStream(datei))) { return read(ein); }
    }

    static Tag lesen(byte typ, DataInput ein, int tiefe) throws IOException {
        if (tiefe > 512) throw new IOException("NBT zu tief verschachtelt");
        switch (typ) {
            case Tag.TAG_END: return EndTag.INSTANCE;
            case Tag.TAG_BYTE: return ByteTag.valueOf(ein.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(ein.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(ein.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(ein.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(ein.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(ein.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(ein.readUTF());
            case Tag.TAG_LIST: {
                byte el = ein.readByte();
                int n = ein.readInt();
                List<Tag> l = new ArrayList<>(Math.max(0, Math.min(n, 1024)));
                for (int i = 0; i < n; i++) {
                    Tag t = lesen(el, ein, tiefe + 1);
                    // Huelle gemischter Listen wieder auspacken
                    if (t instanceof CompoundTag c && c.size() == 1 && c.contains("")) t = c.get("");
                    l.add(t);
                }
                return new ListTag(l);
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag c = new CompoundTag();
                byte t;
                while ((t = ein.readByte()) != Tag.TAG_END) {
                    String k = ein.readUTF();
                    c.put(k, lesen(t, ein, tiefe + 1));
                }
                return c;
            }
            // Byte, int and long array tags (ids 7, 11 and 12), which Minecraft reads, end up in
            // this branch.
            default: throw new IOException("Unbekannter NBT-Typ " + typ);
        }
    }
}
