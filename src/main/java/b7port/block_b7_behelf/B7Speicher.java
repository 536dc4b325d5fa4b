package b7port.block_b7_behelf;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Beschreibt einen Speicher-Typ ueber seine id, die Bauanleitung fuer einen leeren Speicher und einen Codec.
 * Gibt es in der Welt schon einen Speicher dieses Typs, wird er geladen; sonst wird er leer gebaut.
 */
public final class B7Speicher<T extends SavedData> {

    /** Ordnet jeder Speicher-Klasse den Speicher-Typ zu, der sie gebaut oder geladen hat. */
    private static final Map<Class<?>, B7Speicher<?>> NACH_KLASSE = new ConcurrentHashMap<>();

    /**
     * @param id     der Name, unter dem die Welt den Speicher sucht
     * @param bau    die Bauanleitung fuer einen leeren Speicher
     * @param codec  wie der Speicher in die Welt geht und wieder heraus
     */
    public B7Speicher(ResourceLocation id, Supplier<T> bau, Codec<T> codec) {
        this.id = id;
        this.bau = bau;
        this.codec = codec;
    }

    /** Die DataFixTypes werden nicht verwendet. */
    public B7Speicher(ResourceLocation location, Supplier<T> supplier, Codec<T> codec, DataFixTypes types) {
        this(location, supplier, codec);
    }

    private final ResourceLocation id;
    private final Supplier<T> bau;
    private final Codec<T> codec;

    public ResourceLocation id() {
        return id;
    }

    public Supplier<T> constructor() {
        return bau;
    }

    public Codec<T> codec() {
        return codec;
    }

    /** Der Name, unter dem die Welt den Speicher ablegt: Namespace und Pfad, '/' durch '_' ersetzt. */
    private String name() {
        // Namespace and path are joined with '_', so the id "b7:welt/daten" is stored as
        // "b7_welt_daten". Two ids that differ only in '/' versus '_' therefore share one name.
        return id.getNamespace() + "_" + id.getPath().replace('/', '_');
    }

    /** Merkt diesen Speicher-Typ unter der Klasse der Daten, damit save() den passenden Codec findet. */
    private T merk(T daten) {
        if (daten != null) {
            // Keyed by the runtime class, so two speicher types for the same class overwrite each
            // other, and save() uses whichever was registered last. A null (nothing stored yet) is
            // passed through without registering.
            NACH_KLASSE.put(daten.getClass(), this);
        }
        return daten;
    }

    /** Baut die Factory, mit der die Welt den Speicher neu anlegt oder aus dem Tag "data" laedt. */
    private SavedData.Factory<T> fabrik() {
        return new SavedData.Factory<>(
                () -> merk(bau.get()),
                (tag, provider) -> merk(codec
                        .parse(provider.createSerializationContext(NbtOps.INSTANCE), tag.get("data"))
                        .getOrThrow()),
                null);
    }

    /**
     * Gibt den Speicher aus der Welt zurueck und legt ihn leer an, wenn es ihn noch nicht gibt.
     */
    public static SavedData computeIfAbsent(DimensionDataStorage storage, B7Speicher speicher) {
        // Registers the result here as well, even when the storage hands back an instance it
        // already holds.
        return speicher.merk(storage.computeIfAbsent(speicher.fabrik(), speicher.name()));
    }

    /** Gibt den Speicher aus der Welt zurueck; null, wenn es ihn noch nicht gibt. */
    public static SavedData get(DimensionDataStorage storage, B7Speicher speicher) {
        return speicher.merk(storage.get(speicher.fabrik(), speicher.name()));
    }

    /** Schreibt die Daten mit dem Codec ihres Speicher-Typs unter "data" in das Tag. */
    @SuppressWarnings("unchecked")
    public static CompoundTag save(SavedData daten, CompoundTag tag, HolderLookup.Provider provider) {
        // Works only for classes already registered through merk, by loading, building or
        // computeIfAbsent/get; otherwise this throws.
        var speicher = (B7Speicher<SavedData>) NACH_KLASSE.get(daten.getClass());
        if (speicher == null) {
            throw new IllegalStateException("B7Speicher: kein Typ fuer " + daten.getClass().getName());
        }
        tag.put("data", (Tag) speicher.codec
                .encodeStart(provider.createSerializationContext(NbtOps.INSTANCE), daten)
                .getOrThrow());
        return tag;
    }
}
