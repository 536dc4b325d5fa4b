/*
 * Keeps a small field map for single block positions in a chunk attachment. Each entry is keyed by
 * the packed position and stores the map as comma-separated field=value pairs. Server reads decode
 * the stored entry of a loaded chunk, while client reads use a separate cache that clientChunk and
 * clientPos fill from network messages. Every stored map carries a "blk" entry with the id of the
 * block it was written for, and alle drops the map once the block at that spot differs. setze and
 * loeschen edit the attachment, mark the chunk unsaved and push the changed entry to players
 * tracking the chunk.
 */
package de.calsator.behelf.server;

import com.mojang.serialization.Codec;

import de.calsator.behelf.net.BehelfNet;
import de.calsator.physik.block.FallenBlockEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.level.ChunkWatchEvent;
import de.calsator.neofab.neoforge.network.PacketDistributor;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

/**
 * Teile-Markierungen je Block. Die Karte hängt als Attachment am Chunk und wird
 * mit ihm gespeichert.
 *
 * <p>Synchronisation: Jede Änderung geht per
 * {@link PacketDistributor#sendToPlayersTrackingChunk} an die Spieler, die den
 * Chunk verfolgen; wer einen Chunk neu bekommt, erhält die ganze Karte über den
 * {@link Marken#onWatch Watch-Event-Handler}. Auf dem Client liegt ein Cache
 * je Chunk.
 */
public final class Marken {
    private Marken() {}

    /**
     * TYPE here and the carrier attachment in MovingMarks both register on this one register.
     */
    static final DeferredRegister<AttachmentType<?>> TYPES = DeferredRegister.create(
            NeoForgeRegistries.ATTACHMENT_TYPES, "b7_behelf");

    // Geladene Karten als veränderbare LinkedHashMap.
    static final Codec<Map<String, String>> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(LinkedHashMap::new, map -> map);
    /** Markierungen pro Chunk, Schlüssel = Blockpos als Zahl-String (siehe {@link #key}). */
    public static final Supplier<AttachmentType<Map<String, String>>> TYPE = TYPES.register(
            "teile", () -> AttachmentType.<Map<String, String>>builder(() -> new HashMap<String, String>())
                    .serialize(CODEC.fieldOf("teile"))
                    .build());

    /**
     * Without the watch listener, a player receiving a chunk would see no marks there until the
     * next change at a single position.
     */
    public static void init(IEventBus bus) {
        TYPES.register(bus);
        NeoForge.EVENT_BUS.addListener(ChunkWatchEvent.Sent.class, Marken::onWatch);
    }

    // --- Kodierung ----------------------------------------------------------

    static String key(BlockPos pos) {
        // The key is the decimal form of the packed position, the same number clientChunk parses
        // back with Long.parseLong.
        return Long.toString(pos.asLong());
    }

    /**
     * Splits at commas, then splits each pair at its first '=', so a value may itself contain '='.
     * Pairs with no '=' or an empty field name are dropped: "a=1,=x,b,c=d=e" gives {a=1, c=d=e}.
     */
    static Map<String, String> decode(String packed) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (packed == null || packed.isEmpty()) {
            return map;
        }
        for (String pair : packed.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * Works in insertion order, so {farbe=rot, blk=minecraft:stone} becomes
     * "farbe=rot,blk=minecraft:stone". An empty map gives "", which clientPos treats as removal.
     */
    static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (!sb.isEmpty()) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    // --- Lesen --------------------------------------------------------------

    /** Wert eines Feldes; fehlt es, gilt „dran". */
    public static String wert(BlockGetter getter, BlockPos pos, String feld) {
        // A map dropped by alle for a different block also reads as "dran", which matches setze
        // removing the field rather than storing that value.
        return alle(getter, pos).getOrDefault(feld, "dran");
    }

    public static Map<String, String> alle(BlockGetter getter, BlockPos pos) {
        Map<String, String> map;
        if (getter instanceof ServerLevel level) {
            LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
            if (chunk == null) {
                return Map.of(); // Chunk nicht geladen: nichts nachladen
            }
            // A position with no entry yields null, which decode turns into an empty map.
            map = decode(((Map<String, String>) Bruecke.chunkGetData(chunk, TYPE)).get(key(pos)));
        } else if (getter instanceof Level level && !level.isClientSide()) {
            // Any other server-side Level yields nothing. Every remaining getter, including
            // BlockGetters that are not a Level at all, reads the client cache.
            return Map.of();
        } else {
            map = clientGet(pos.asLong()); // Client-Cache
        }
        if (map == null || map.isEmpty()) {
            return Map.of();
        }
        // Eine Karte gilt nur für den Block, an den sie geheftet wurde.
        String blk = map.get("blk");
        Identifier key = blockKey(getter, pos);
        // A map without "blk" is accepted for any block, while a null key rejects every map. For
        // example, blk=minecraft:stone at a spot that now holds dirt returns empty.
        if (key == null || (blk != null && !blk.equals(key.toString()))) {
            return Map.of();
        }
        return map;
    }

    // Ein fallender Block zählt als sein ursprünglicher Block.
    private static final Identifier FALLEN = Identifier.fromNamespaceAndPath("b7_physik", "fallen");

    /**
     * For the fallen block, returns the id of the block stored in its FallenBlockEntity. Returns
     * null when that entity is missing or holds air, which makes alle and setze ignore the spot.
     */
    private static Identifier blockKey(BlockGetter getter, BlockPos pos) {
        Identifier key = BuiltInRegistries.BLOCK.getKey(getter.getBlockState(pos).getBlock());
        if (!FALLEN.equals(key)) {
            return key;
        }
        return getter.getBlockEntity(pos) instanceof FallenBlockEntity fallen && !fallen.original().isAir()
                ? BuiltInRegistries.BLOCK.getKey(fallen.original().getBlock()) : null;
    }

    // --- Schreiben (Server) -------------------------------------------------

    /** Setzt „feld=wert" (ersetzt einen gleichlautenden). Wert „dran" nimmt das Feld weg. */
    public static boolean setze(ServerLevel level, BlockPos pos, String feld, String wert) {
        // Returns false without writing when the chunk is not loaded or the block has no usable
        // id.
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        Identifier key = chunk == null ? null : blockKey(level, pos);
        if (key == null) {
            return false;
        }
        Map<String, String> karte = (Map<String, String>) Bruecke.chunkGetData(chunk, TYPE);
        // Gehört die Karte einem anderen Block, beginnt sie leer (siehe alle).
        Map<String, String> map = new LinkedHashMap<>(alle(level, pos));
        if ("dran".equals(wert)) {
            map.remove(feld); // kein Eintrag bedeutet „dran"
        } else {
            map.put(feld, wert);
        }
        // "blk" is always overwritten with the current block, so an entry left by an earlier block
        // is rebound here.
        map.put("blk", key.toString());
        // For example, removing the only field leaves {blk=minecraft:stone}, which has size 1, so
        // the stored entry is removed.
        if (map.size() <= 1) {
            karte.remove(key(pos)); // ohne ein echtes Feld ist die Karte wieder leer
        } else {
            karte.put(key(pos), encode(map));
        }
        // Setting the attachment again and marking the chunk unsaved make the edit part of the
        // chunk's next save.
        Bruecke.chunkSetData(chunk, TYPE, karte);
        chunk.markUnsaved();
        // Nur an die, die diesen Chunk gerade verfolgen.
        PacketDistributor.sendToPlayersTrackingChunk(level, chunk.getPos(),
                new BehelfNet.MarkenPos(pos, encode(map)));
        return true;
    }

    /** Entfernt die Karte an dieser Position. */
    public static void loeschen(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) {
            return;
        }
        Map<String, String> karte = (Map<String, String>) Bruecke.chunkGetData(chunk, TYPE);
        // Nothing is saved or sent when there was no entry. Otherwise the empty string makes
        // clientPos drop the position.
        if (karte.remove(key(pos)) != null) {
            Bruecke.chunkSetData(chunk, TYPE, karte);
            chunk.markUnsaved();
            PacketDistributor.sendToPlayersTrackingChunk(level, chunk.getPos(),
                    new BehelfNet.MarkenPos(pos, ""));
        }
    }

    // Wer einen Chunk neu bekommt, erhält die ganze Karte.
    private static void onWatch(ChunkWatchEvent.Sent event) {
        LevelChunk chunk = event.getChunk();
        Map<String, String> karte = (Map<String, String>) Bruecke.chunkGetData(chunk, TYPE);
        // Chunks without marks send nothing. The copy keeps the packet apart from the live
        // attachment that setze edits in place.
        if (!karte.isEmpty()) {
            PacketDistributor.sendToPlayer(event.getPlayer(),
                    new BehelfNet.MarkenChunk(chunk.getPos().pack(), new HashMap<>(karte)));
        }
    }

    // --- Darstellungs-Cache (Client) ----------------------------------------

    // Chunk-Pack -> Blockpos-Pack -> Felder
    private static final Map<Long, Map<Long, Map<String, String>>> CLIENT_CHUNKS = new ConcurrentHashMap<>();

    /**
     * The arithmetic shift rounds toward negative infinity: block x=-1 lies in chunk -1, and x=17
     * in chunk 1.
     */
    static long chunkVon(long blockPack) {
        return new ChunkPos(BlockPos.getX(blockPack) >> 4, BlockPos.getZ(blockPack) >> 4).pack();
    }

    /**
     * Returns null when neither the chunk nor the position is cached, and alle treats that as no
     * marks.
     */
    public static Map<String, String> clientGet(long blockPack) {
        Map<Long, Map<String, String>> chunk = CLIENT_CHUNKS.get(chunkVon(blockPack));
        return chunk == null ? null : chunk.get(blockPack);
    }

    /** Die ganze Karte eines Chunks ersetzen. */
    public static void clientChunk(long chunkPack, Map<String, String> karte) {
        // The replacement is built in full before it is swapped in, so readers see either the old
        // chunk map or the new one.
        ConcurrentHashMap<Long, Map<String, String>> chunk = new ConcurrentHashMap<>();
        karte.forEach((blockPack, packed) -> {
            try {
                // Keys that are not numbers are skipped, and so are positions that do not lie in
                // chunkPack.
                long bp = Long.parseLong(blockPack);
                if (chunkVon(bp) == chunkPack) { // nur Positionen dieses Chunks
                    chunk.put(bp, decode(packed));
                }
            } catch (NumberFormatException e) {
                // ignorieren
            }
        });
        if (chunk.isEmpty()) {
            CLIENT_CHUNKS.remove(chunkPack);
        } else {
            CLIENT_CHUNKS.put(chunkPack, chunk);
        }
    }

    public static void clientPos(BlockPos pos, String packed) {
        long blockPack = pos.asLong();
        long chunkPack = chunkVon(blockPack);
        if (packed.isEmpty()) {
            Map<Long, Map<String, String>> chunk = CLIENT_CHUNKS.get(chunkPack);
            if (chunk != null) {
                chunk.remove(blockPack);
                if (chunk.isEmpty()) {
                    // The two-argument remove drops the map only if it is still this one, so a
                    // chunk map installed meanwhile by clientChunk survives.
                    CLIENT_CHUNKS.remove(chunkPack, chunk);
                }
            }
        } else {
            CLIENT_CHUNKS.computeIfAbsent(chunkPack, k -> new ConcurrentHashMap<>())
                    .put(blockPack, decode(packed));
        }
    }

    /** Chunk-Entladen: Cache dieses Chunks verwerfen. */
    public static void clientChunkEntladen(long chunkPack) {
        CLIENT_CHUNKS.remove(chunkPack);
    }

    /** Cache komplett leeren. */
    public static void clientLeeren() {
        CLIENT_CHUNKS.clear();
    }

    public static int clientAnzahl() {
        int n = 0;
        for (Map<Long, Map<String, String>> chunk : CLIENT_CHUNKS.values()) {
            n += chunk.size();
        }
        return n;
    }
}
