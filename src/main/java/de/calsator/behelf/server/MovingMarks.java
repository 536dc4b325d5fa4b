/*
 * Moves a block's marks along while the block travels as an entity, by acting as a SlidePartMarks
 * provider. take moves the encoded map from the chunk attachment of Marken to the carrier's MARK
 * attachment, clears the source entry and tells clients. reserve writes the carried mark at the
 * landing spot and returns a PlacementMark. Its commit confirms the mark when the target holds the
 * expected block and only then removes it from the carrier. Its close, when the reservation was
 * not committed, puts back the earlier entry, provided the target still holds this mark.
 */
package de.calsator.behelf.server;

import com.mojang.serialization.Codec;

import de.calsator.behelf.net.BehelfNet;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.server.SlidePartMarks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.network.PacketDistributor;
import de.calsator.neofab.zusatz.Zusatz;

import org.jspecify.annotations.Nullable;

/**
 * Nimmt die Teile-Markierung eines Blocks mit, wenn er als Entity bewegt wird,
 * und legt sie am Zielort wieder an. Unterwegs hängt die Markierung als
 * Attachment am tragenden Entity.
 */
public final class MovingMarks implements SlidePartMarks.Provider {
    private static final Supplier<AttachmentType<String>> MARK = Marken.TYPES.register(
            "moving_teile", () -> AttachmentType.builder(() -> "")
                    .serialize(Codec.STRING.fieldOf("mark"))
                    .build());

    private MovingMarks() {}

    public static void install() {
        SlidePartMarks.register(new MovingMarks());
    }

    @Override
    public void take(ServerLevel level, BlockPos pos, BlockState lifted, Entity carrier) {
        BlockState now = level.getBlockState(pos);
        // A block lifted out of water leaves that fluid's block behind, and such a state counts as
        // vacated just like air. For a block without fluid, createLegacyBlock gives air.
        if (!now.isAir() && now != lifted.getFluidState().createLegacyBlock()) {
            return; // der Ort ist schon wieder belegt
        }
        LevelChunk chunk = loaded(level, pos);
        if (chunk == null) {
            return;
        }
        // The entry is read raw rather than through Marken.alle, because the spot no longer holds
        // the block. The "blk" check below therefore compares against the lifted state.
        Map<String, String> map = Marken.decode(((Map<String, String>) Bruecke.chunkGetData(chunk, Marken.TYPE)).get(Marken.key(pos)));
        String block = blockId(lifted);
        String mark = map.get("blk");
        if (mark != null && !mark.equals(block)) {
            return; // die Karte gehört zu einem anderen Block
        }
        map.put("blk", block);
        if (map.size() <= 1) {
            return; // ohne ein echtes Feld ist die Karte leer
        }
        // The mark is put on the carrier first. Only then is the source entry removed and clients
        // sent "" so they drop it.
        Bruecke.anhang_setData(carrier, MARK, Marken.encode(map));
        write(chunk, pos, null);
        publish(level, chunk, pos, "");
    }

    @Override
    public boolean holds(Entity carrier) {
        // Only PropEntity carriers count, and only while the carried mark names the block the prop
        // holds.
        return carrier instanceof PropEntity prop && markFor(carrier, prop.state()) != null;
    }

    @Override
    public SlidePartMarks.@Nullable Reservation reserve(ServerLevel level, BlockPos pos,
            BlockState placed, Entity carrier) {
        // The target is written without notifying clients, so they learn of the mark only through
        // commit.
        String mark = markFor(carrier, placed);
        LevelChunk chunk = loaded(level, pos);
        if (mark == null || chunk == null) {
            return null; // keine Markierung am Entity oder der Zielchunk nicht geladen
        }
        // Bisherigen Eintrag merken, damit close() ihn zurücksetzen kann.
        String previous = ((Map<String, String>) Bruecke.chunkGetData(chunk, Marken.TYPE)).get(Marken.key(pos));
        write(chunk, pos, mark);
        // pos is made immutable because the reservation keeps it beyond this call.
        return new PlacementMark(level, chunk, pos.immutable(), placed, carrier, mark, previous);
    }

    private static @Nullable String markFor(Entity carrier, BlockState placed) {
        // Missing data decodes to an empty map and is rejected. A mark is returned only if it
        // holds a real field besides "blk" and names the placed block's id.
        String mark = (String) Zusatz.getExistingDataOrNull(carrier, MARK.get());
        Map<String, String> map = Marken.decode(mark);
        return map.size() > 1 && blockId(placed).equals(map.get("blk")) ? mark : null;
    }

    private static String blockId(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    private static @Nullable LevelChunk loaded(ServerLevel level, BlockPos pos) {
        return level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
    }

    private static void write(LevelChunk chunk, BlockPos pos, @Nullable String mark) {
        // The attachment is copied into a new map before the edit. A null mark removes the entry.
        Map<String, String> karte = new LinkedHashMap<>((Map<String, String>) Bruecke.chunkGetData(chunk, Marken.TYPE));
        if (mark == null) {
            karte.remove(Marken.key(pos));
        } else {
            karte.put(Marken.key(pos), mark);
        }
        Bruecke.chunkSetData(chunk, Marken.TYPE, karte);
        chunk.markUnsaved();
    }

    private static void publish(ServerLevel level, LevelChunk chunk, BlockPos pos, String mark) {
        PacketDistributor.sendToPlayersTrackingChunk(level, chunk.getPos(),
                new BehelfNet.MarkenPos(pos, mark));
    }

    /**
     * A provisional mark at the landing spot: reserve writes it, commit confirms it, and close
     * rolls it back if commit never succeeded.
     */
    private static final class PlacementMark implements SlidePartMarks.Reservation {
        private final ServerLevel level;
        private final LevelChunk chunk;
        private final BlockPos target;
        private final BlockState original;
        private final Entity carrier;
        private final String mark;
        private final @Nullable String previous;
        private boolean committed;

        private PlacementMark(ServerLevel level, LevelChunk chunk, BlockPos target, BlockState original,
                Entity carrier, String mark, @Nullable String previous) {
            this.level = level;
            this.chunk = chunk;
            this.target = target;
            this.original = original;
            this.carrier = carrier;
            this.mark = mark;
            this.previous = previous;
        }

        @Override
        public boolean commit() {
            // A target that has turned into a fallen block is judged by the block it carries.
            BlockState before = level.getBlockEntity(target) instanceof FallenBlockEntity fallen
                    ? fallen.original() : level.getBlockState(target);
            if (!before.is(original.getBlock())) {
                return false; // am Ziel steht ein anderer Block
            }
            // The entry is rewritten only if it changed after reserve.
            if (!Objects.equals(mark, ((Map<String, String>) Bruecke.chunkGetData(chunk, Marken.TYPE)).get(Marken.key(target)))) {
                write(chunk, target, mark);
            }
            Bruecke.anhang_removeData(carrier, MARK); // erst nach erfolgreicher Landung
            // Setting committed keeps close from rolling the entry back.
            committed = true;
            publish(level, chunk, target, mark);
            return true;
        }

        @Override
        public void close() {
            // Rolls back only while the target still holds exactly this mark, so a newer entry
            // written elsewhere is kept. A null previous removes the entry.
            if (!committed && Objects.equals(mark, ((Map<String, String>) Bruecke.chunkGetData(chunk, Marken.TYPE)).get(Marken.key(target)))) {
                write(chunk, target, previous); // vorherigen Eintrag wiederherstellen
            }
        }
    }
}
