/*
 * Immutable repair and upgrade state of one item stack: patch count, tape level, four flags and
 * urHalt. of() reads it and falls back to NEU; the with methods return changed copies. set()
 * stores the data component and then rebuilds CUSTOM_MODEL_DATA, so the item model follows band
 * and the flags. Only the first model string, the origin, carries over from the old model data.
 * CODEC is the keyed form and STREAM is the compact byte form.
 */
package de.calsator.behelf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

/**
 * Der Zustand einer Behelfswaffe / eines Behelfsschildes. Der eigene
 * Data-Component und das CustomModelData werden jedes Mal zusammen
 * geschrieben.
 */
public record Zustand(int flicken, int band, boolean naegel, boolean griff,
                      boolean schiene, boolean blech, int urHalt) {

    /**
     * Returned by of() when the stack has no component; all CODEC defaults match these values.
     */
    public static final Zustand NEU = new Zustand(0, 0, false, false, false, false, 0);

    /**
     * Every field is optional, so a map with missing keys decodes to NEU's values for those keys.
     */
    public static final Codec<Zustand> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("flicken", 0).forGetter(Zustand::flicken),
            Codec.INT.optionalFieldOf("band", 0).forGetter(Zustand::band),
            Codec.BOOL.optionalFieldOf("naegel", false).forGetter(Zustand::naegel),
            Codec.BOOL.optionalFieldOf("griff", false).forGetter(Zustand::griff),
            Codec.BOOL.optionalFieldOf("schiene", false).forGetter(Zustand::schiene),
            Codec.BOOL.optionalFieldOf("blech", false).forGetter(Zustand::blech),
            Codec.INT.optionalFieldOf("ur_halt", 0).forGetter(Zustand::urHalt)
    ).apply(i, Zustand::new));

    /**
     * Wire order is: flicken byte, band byte, flag byte, then urHalt as a varint. The decoder must
     * read in exactly this order.
     */
    public static final StreamCodec<ByteBuf, Zustand> STREAM = StreamCodec.of(
            (buf, h) -> {
                // A single byte keeps only values from -128 to 127; for example, 200 is written
                // and read back as -56.
                buf.writeByte(h.flicken);
                buf.writeByte(h.band);
                // Bit 1 is naegel, 2 is griff, 4 is schiene and 8 is blech; griff plus blech gives
                // 10.
                buf.writeByte((h.naegel ? 1 : 0) | (h.griff ? 2 : 0)
                        | (h.schiene ? 4 : 0) | (h.blech ? 8 : 0));
                ByteBufCodecs.VAR_INT.encode(buf, h.urHalt);
            },
            buf -> {
                // readByte sign-extends, which matches the signed range kept by writeByte.
                int flicken = buf.readByte();
                int band = buf.readByte();
                int bits = buf.readByte();
                int urHalt = ByteBufCodecs.VAR_INT.decode(buf);
                return new Zustand(flicken, band, (bits & 1) != 0, (bits & 2) != 0,
                        (bits & 4) != 0, (bits & 8) != 0, urHalt);
            }
    );

    /**
     * Reads the component type held in B7Behelf.ZUSTAND and never returns null.
     */
    public static Zustand of(ItemStack s) {
        Zustand h = s.get(B7Behelf.ZUSTAND.get());
        return h == null ? NEU : h;
    }

    // ---- Änderung je Feld (liefert den neuen Zustand) --------------------

    public Zustand withFlicken(int v) { return new Zustand(v, band, naegel, griff, schiene, blech, urHalt); }
    /**
     * Clamps band to 0..3, so 5 becomes 3 and -1 becomes 0; the other with methods store their
     * value unchecked.
     */
    public Zustand withBand(int v) { return new Zustand(flicken, Math.max(0, Math.min(3, v)), naegel, griff, schiene, blech, urHalt); }
    public Zustand withNaegel(boolean v) { return new Zustand(flicken, band, v, griff, schiene, blech, urHalt); }
    public Zustand withGriff(boolean v) { return new Zustand(flicken, band, naegel, v, schiene, blech, urHalt); }
    public Zustand withSchiene(boolean v) { return new Zustand(flicken, band, naegel, griff, v, blech, urHalt); }
    public Zustand withBlech(boolean v) { return new Zustand(flicken, band, naegel, griff, schiene, v, urHalt); }
    public Zustand withUrHalt(int v) { return new Zustand(flicken, band, naegel, griff, schiene, blech, v); }

    // ---- Schreiben ---------------------------------------------------------

    /** Zustand schreiben + das Gegenstandsmodell nachziehen;
     *  das Herkunfts-Tag bleibt erhalten. */
    public static void set(ItemStack s, Zustand z) {
        // The component is written first. Then the origin string is taken from the old model data,
        // or "" if there is none, before that data is replaced.
        s.set(B7Behelf.ZUSTAND.get(), z);
        CustomModelData old = s.get(DataComponents.CUSTOM_MODEL_DATA);
        String herkunft = (old != null && !old.strings().isEmpty())
                ? old.strings().getFirst() : "";
        setModel(s, herkunft, z);
    }

    /** Herkunft setzen, der Zustand bleibt. */
    public static void setHerkunft(ItemStack s, String herkunft) {
        // Does not write the component; a stack without one gets NEU's band and flags in its model
        // data.
        setModel(s, herkunft, of(s));
    }

    /**
     * Same lookup as in set: the first model string, or "" when the data is missing or has no
     * strings.
     */
    public static String herkunft(ItemStack s) {
        CustomModelData old = s.get(DataComponents.CUSTOM_MODEL_DATA);
        return (old != null && !old.strings().isEmpty()) ? old.strings().getFirst() : "";
    }

    static void setModel(ItemStack s, String herkunft, Zustand z) {
        List<String> strings = new ArrayList<>();
        // A null origin is stored as "", so the strings list always has exactly one entry.
        strings.add(herkunft == null ? "" : herkunft);
        // Replaces the whole model data: floats hold band, flags hold naegel, griff, schiene,
        // blech in that order, and the colour list is empty. flicken and urHalt are not put in the
        // model data.
        s.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(
                List.of((float) z.band),
                List.of(z.naegel, z.griff, z.schiene, z.blech),
                strings,
                List.of()));
    }
}
