package de.calsator.neofab.zusatz;

import com.mojang.serialization.Lifecycle;

import de.calsator.neofab.Anhang;
import de.calsator.neofab.Bus;
import de.calsator.neofab.mixin.DataComponentBuilderZugriff;
import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;
import de.calsator.neofab.neoforge.registries.RegisterEvent;
import de.calsator.neofab.zusatz.mixin.SpielerListeZugriff;

import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraft.world.level.storage.PrimaryLevelData;

/** Laufzeit-Helfer. */
public final class Zusatz {
    private Zusatz() {}

    /** Gemeinsamer Tag für alle Speicherblöcke. */
    public static final TagKey<Block> STORAGE_BLOCKS =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "storage_blocks"));

    // --- Anhänge ---

    public static Object getData(Object instanz, AttachmentType typ) { return Anhang.halter(instanz).getData(typ); }
    /**
     * All attachment helpers look up the holder through Anhang.halter on every call and keep no
     * state here.
     */
    public static Object getExistingDataOrNull(Object instanz, AttachmentType typ) {
        return Anhang.halter(instanz).getExistingDataOrNull(typ);
    }
    public static boolean hasData(Object instanz, AttachmentType typ) { return Anhang.halter(instanz).hasData(typ); }
    public static Object setData(Object instanz, AttachmentType typ, Object daten) {
        return Anhang.halter(instanz).setData(typ, daten);
    }
    public static Object removeData(Object instanz, AttachmentType typ) { return Anhang.halter(instanz).removeData(typ); }
    public static void syncData(Object instanz, AttachmentType typ) { Anhang.halter(instanz).syncData(typ); }

    /** Feuert das {@link RegisterEvent} für die Anhangs-Typen und meldet danach jeden Typ unter seinem Namen an. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void anhaengeEintragen() {
        // The event is posted before the loop, so types that listeners register are also announced
        // below.
        Registry register = NeoForgeRegistries.ATTACHMENT_TYPES;
        Bus.GLOBAL.post(new RegisterEvent(register));
        // The raw casts are needed because the registry is used without type parameters. Every
        // value is an AttachmentType, and the identifier of its key becomes its name.
        for (Map.Entry eintrag : (Set<Map.Entry>) register.entrySet()) {
            ((AttachmentType) eintrag.getValue()).anmelden(((ResourceKey) eintrag.getKey()).identifier());
        }
    }

    // --- Netzwerk ---

    /**
     * Der Paket-Hörer eines Spielers: auf dem Server dessen {@code connection}, in der Klientenumgebung
     * der Hörer des Klienten, sonst {@code null}.
     */
    public static Object zuhoerer(Player spieler) {
        // Server players are checked first, so an integrated server running in a client still
        // returns the server-side connection.
        if (spieler instanceof ServerPlayer serverSpieler) {
            return serverSpieler.connection;
        }
        // The environment check keeps the client-only ZusatzK from being loaded on a dedicated
        // server.
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            return ZusatzK.klientZuhoerer();
        }
        // This is reached for non-server players outside the client environment.
        return null;
    }

    // --- Builder mit Komponenteneintrag ---

    /** Liest einen Komponentenwert aus einem im Aufbau befindlichen {@code DataComponentMap.Builder}. */
    public static Object builderGet(DataComponentMap.Builder bauer, DataComponentType typ) {
        // This reads the builder's current entries directly without building a map, so the value
        // reflects whatever has been set so far.
        return ((DataComponentBuilderZugriff) bauer).neofab$werte().get(typ);
    }

    // --- Welten- und Spielerdaten ---

    /** Der Spielerdaten-Speicher einer Spielerliste. */
    public static PlayerDataStorage getPlayerIo(PlayerList liste) {
        // The list's own storage is returned through the accessor, not a copy.
        return ((SpielerListeZugriff) liste).b7zusatz$playerIo();
    }

    /** Die {@link Lifecycle} einer Welt; immer experimentell. */
    public static Lifecycle getLifecycle(LevelSettings einstellungen) {
        // The settings are ignored, and every world gets the same lifecycle.
        return Lifecycle.experimental();
    }

    /** Ob eine Welt die Warnung für experimentelle Einstellungen bereits bestätigt hat; immer {@code false}. */
    public static boolean hasConfirmedExperimentalWarning(PrimaryLevelData welt) {
        // The world is ignored, so the warning always counts as unconfirmed.
        return false;
    }
}
