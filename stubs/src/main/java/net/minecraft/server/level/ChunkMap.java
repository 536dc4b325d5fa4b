// Stand-in for Minecraft: net.minecraft.server.level.ChunkMap (what the server sends a player's client besides whole chunks: changed blocks, entities in range, its inventory).
package net.minecraft.server.level;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.network.PlayerChunkSender;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Schickt dem Klienten im selben Prozess, was der Server einem Spieler nach den Chunks (PlayerChunkSender) schickt:
 * jeden geaenderten Block in einem Chunk, den er hat, die Wesen in Sichtweite mit Lage, Bewegung und abgeglichenen
 * Werten, das Inventar des Spielers und den Inhalt seines offenen Menues. Die Welt ruft {@link #tick} am Ende ihres Takts.
 */
public class ChunkMap {
    private final ServerLevel level;
    private final Set<BlockPos> geaendert = new LinkedHashSet<>();
    /** Wesen des Servers und ihr Abbild beim Klienten. */
    private final Map<Entity, Entity> wesen = new IdentityHashMap<>();
    private ClientLevel klientWelt;
    private int gewaehlt = -1;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** Ein Block hat sich geaendert (sendBlockUpdated); er geht mit dem naechsten Takt hinaus. */
    void blockChanged(BlockPos pos) {
        geaendert.add(pos.immutable());
    }

    /** Der Klient im selben Prozess, wenn er diesem Spieler gehoert und in dessen Welt ist; sonst null. */
    public static ClientLevel klientWelt(ServerPlayer spieler) {
        ClientLevel klient = Minecraft.getInstance().level;
        return spieler != null && spieler == Leitung.serverSpieler() && klient != null
                && klient.dimension().equals(spieler.level().dimension()) ? klient : null;
    }

    /** Sendet, was sich seit dem letzten Takt geaendert hat: Bloecke in Chunks, die der Spieler hat, Wesen, Inventar. */
    public void tick() {
        ServerPlayer spieler = Leitung.serverSpieler();
        ClientLevel klient = klientWelt(spieler);
        if (klient == null || spieler.level() != level) {
            // Block changes made while no matching client exists are dropped, not kept for later.
            geaendert.clear();
            return;
        }
        if (klient != klientWelt) {
            klientWelt = klient;
            gewaehlt = -1;
            wesen.clear();
        }
        for (BlockPos p : List.copyOf(geaendert)) {
            if (!spieler.connection.chunkSender.isSent(ChunkPos.pack(p.getX() >> 4, p.getZ() >> 4))) continue;
            // Die Block-Entity schickt ihre Daten nur, wenn sie ein Paket dafuer hat.
            BlockEntity be = level.getBlockEntity(p);
            CompoundTag tag = be != null && be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket paket ? paket.tag() : null;
            klient.blockEmpfangen(p, level.getBlockState(p), tag);
        }
        geaendert.clear();
        wesenSenden(spieler, new ChunkPos(spieler.blockPosition()), klient);
        inventarSenden(spieler, Minecraft.getInstance().player);
        spieler.menueSenden();
    }

    /** Wie das Inventar-Menue des Spielers: geaenderte Faecher und ein vom Server gewaehltes Fach gehen an den Klienten. */
    private void inventarSenden(ServerPlayer spieler, Player klient) {
        if (klient == null) return;
        Inventory von = spieler.getInventory(), nach = klient.getInventory();
        for (int i = 0; i < von.getContainerSize(); i++)
            if (!ItemStack.matches(von.getItem(i), nach.getItem(i))) nach.setItem(i, von.getItem(i).copy());
        if (von.getSelectedSlot() != gewaehlt) nach.setSelectedSlot(gewaehlt = von.getSelectedSlot());
    }

    /** Neue Wesen in Sichtweite erscheinen beim Klienten, bekannte folgen dem Server, die uebrigen gehen. */
    private void wesenSenden(ServerPlayer spieler, ChunkPos mitte, ClientLevel klient) {
        for (Entity e : level.getAllEntities()) {
            if (e == spieler) continue;
            Entity abbild = wesen.get(e);
            // Range is a fixed square of PlayerChunkSender.SICHTWEITE chunks around the player's
            // chunk. The real map uses each entity type's tracking range, capped by the player's
            // view distance.
            boolean sicht = !e.isRemoved() && inSicht(mitte, new ChunkPos(e.blockPosition()));
            if (sicht && abbild == null) {
                // Replicas are made locally by type with EntitySpawnReason.LOAD instead of from
                // spawn packets. A type whose create gives null is never shown.
                abbild = e.getType().create(klient, EntitySpawnReason.LOAD);
                if (abbild == null) continue;
                abbild.setId(e.getId());
                abbild.setUUID(e.getUUID());
                abgleichen(e, abbild);
                abbild.setOldPosAndRot();
                wesen.put(e, abbild);
                klient.addFreshEntity(abbild);
            } else if (sicht) {
                abgleichen(e, abbild);
            }
        }
        for (Entity e : List.copyOf(wesen.keySet())) {
            boolean sicht = !e.isRemoved() && e.level() == level && inSicht(mitte, new ChunkPos(e.blockPosition()));
            if (sicht) continue;
            Entity abbild = wesen.remove(e);
            abbild.remove(e.isRemoved() ? e.getRemovalReason() : Entity.RemovalReason.DISCARDED);
        }
    }

    /** Was das Spiel mit Bewegungs- und Datenpaketen abgleicht. */
    private static void abgleichen(Entity e, Entity abbild) {
        abbild.setOldPosAndRot();
        abbild.setPos(e.position());
        abbild.setYRot(e.getYRot());
        abbild.setXRot(e.getXRot());
        abbild.setDeltaMovement(e.getDeltaMovement());
        abbild.setOnGround(e.onGround());
        abbild.getEntityData().uebernehmen(e.getEntityData());
        if (e instanceof LivingEntity l && abbild instanceof LivingEntity k) k.setHealth(l.getHealth());
    }

    private static boolean inSicht(ChunkPos mitte, ChunkPos c) {
        return Math.abs(c.x() - mitte.x()) <= PlayerChunkSender.SICHTWEITE && Math.abs(c.z() - mitte.z()) <= PlayerChunkSender.SICHTWEITE;
    }
}
