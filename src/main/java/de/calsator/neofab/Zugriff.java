package de.calsator.neofab;

/**
 * Reflexiver Zugriff auf Mojang-Interna über Ref. Die Feld- und Methodennamen stehen gesammelt in dieser
 * Datei.
 */
public final class Zugriff {

    private Zugriff() {
    }

    // ==================================================================
    // Items und Blöcke
    // ==================================================================

    /** Liest das Feld "target" als UUID. */
    public static java.util.UUID itemZiel(Object item) {
        // A null field gives null; a value of another type throws ClassCastException.
        return (java.util.UUID) de.calsator.neofab.Ref.feld(item, "target");
    }

    /** Ob der Spieler gerade Shift gedrückt hält. */
    public static boolean shift() {
        return FabricKlient.shift();
    }

    /**
     * Der Klon-Stack eines Blockes über getCloneItemStack; schlägt der Aufruf fehl, ein einfacher Stack des
     * Blockes.
     */
    public static net.minecraft.world.item.ItemStack klon(net.minecraft.world.level.block.Block block,
            net.minecraft.world.level.LevelReader leser, net.minecraft.core.BlockPos pos,
            net.minecraft.world.level.block.state.BlockState zustand, boolean mit) {
        // Only RuntimeException is caught, so any such failure of the call, including a missing
        // method, falls back here.
        try {
            return (net.minecraft.world.item.ItemStack) de.calsator.neofab.Ref.aufruf(block, "getCloneItemStack",
                    new Class<?>[] {net.minecraft.world.level.LevelReader.class, net.minecraft.core.BlockPos.class,
                                    net.minecraft.world.level.block.state.BlockState.class, boolean.class},
                    leser, pos, zustand, mit);
        } catch (RuntimeException fehlt) {
            // The fallback is a stack of one block item that ignores position, state and the flag
            // mit.
            return new net.minecraft.world.item.ItemStack(block);
        }
    }

    // ==================================================================
    // Netz
    // ==================================================================

    /** Die Verbindung aus dem Feld "connection". */
    public static net.minecraft.network.Connection verbindung(Object sitzung) {
        return (net.minecraft.network.Connection) de.calsator.neofab.Ref.feld(sitzung, "connection");
    }

    /** Der Kanal hinter einer Verbindung. */
    public static io.netty.channel.Channel kanal(net.minecraft.network.Connection verbindung) {
        return (io.netty.channel.Channel) de.calsator.neofab.Ref.feld(verbindung, "channel");
    }

    // ==================================================================
    // Server und Welten
    // ==================================================================

    /** Die Ressourcen des Servers. */
    public static Object serverRessourcen(Object server) {
        // The value is returned uncast, so the caller has to know the field's type.
        return de.calsator.neofab.Ref.feld(server, "resources");
    }

    /** Der Spielerdaten-Speicher des Servers. */
    public static net.minecraft.world.level.storage.PlayerDataStorage spielerDaten(Object server) {
        return (net.minecraft.world.level.storage.PlayerDataStorage) de.calsator.neofab.Ref.feld(server, "playerIo");
    }

    /** Spielerordner einer Welt; das Feld kann ein Path oder ein File sein. */
    public static java.io.File spielerOrdner(Object weltSpeicher) {
        Object o = de.calsator.neofab.Ref.feld(weltSpeicher, "playerDir");
        // A Path is converted with toFile; anything else is cast to File, so null stays null and
        // another type throws ClassCastException.
        return o instanceof java.nio.file.Path p ? p.toFile() : (java.io.File) o;
    }

    // ==================================================================
    // Inhalte
    // ==================================================================

    /** Loot-Tabellen-Kennung eines Loot-Containers - Feldname je nach Version, sonst "empty". */
    public static net.minecraft.resources.Identifier lootId(Object lootContainer) {
        // queriedLootTableId is checked first and wins when both fields hold an Identifier; a null
        // or non-Identifier value falls through to the next candidate.
        if (de.calsator.neofab.Ref.feld(lootContainer, "queriedLootTableId") instanceof net.minecraft.resources.Identifier q) {
            return q;
        }
        if (de.calsator.neofab.Ref.feld(lootContainer, "lootTableId") instanceof net.minecraft.resources.Identifier id) {
            return id;
        }
        // The result is minecraft:empty, used only when neither field holds an Identifier.
        return net.minecraft.resources.Identifier.withDefaultNamespace("empty");
    }

    /** Die Rezepttabelle aus dem Feld "recipes". */
    public static net.minecraft.world.item.crafting.RecipeMap rezepte(Object recipes) {
        return (net.minecraft.world.item.crafting.RecipeMap) de.calsator.neofab.Ref.feld(recipes, "recipes");
    }

    /** Die Werte einer Rezeptzutat aus dem Feld "values". */
    public static net.minecraft.core.HolderSet<?> zutatWerte(Object zutat) {
        return (net.minecraft.core.HolderSet<?>) de.calsator.neofab.Ref.feld(zutat, "values");
    }

    // ==================================================================
    // Redstone und co
    // ==================================================================

    /** Nichts zu tun. */
    public static void featuresNeu(Object updater) {
    }

    // ==================================================================
    // Anderes
    // ==================================================================

    /** Schlüssel des CompoundTag im Feld "input", sonst eine leere Menge. */
    public static java.util.Set<String> schluessel(Object eingabe) {
        if (de.calsator.neofab.Ref.feld(eingabe, "input") instanceof net.minecraft.nbt.CompoundTag t) {
            return t.keySet();
        }
        // Set.of() is immutable, so callers cannot add keys to the empty result.
        return java.util.Set.of();
    }

    /** Mischt den Tag in den CompoundTag im Feld "output". */
    public static void speichern(Object ausgabe,
            net.minecraft.nbt.CompoundTag neu) {
        if (de.calsator.neofab.Ref.feld(ausgabe, "output") instanceof net.minecraft.nbt.CompoundTag t) {
            // Merges into the tag held in the field, with keys from neu overriding existing ones;
            // nothing happens when the field holds no CompoundTag.
            t.merge(neu);
        }
    }

    /** Setzt die Kosten des Ambosses. */
    public static void amboss(Object menu, int kosten) {
        // When the field is not a DataSlot the cost stays as it was.
        if (de.calsator.neofab.Ref.feld(menu, "cost") instanceof net.minecraft.world.inventory.DataSlot slot) {
            slot.set(kosten);
        }
    }

    /**
     * Ein Block-Entity-Typ mit den gegebenen Blöcken, erzeugt über den nicht öffentlichen Konstruktor mit zwei
     * Parametern, deren zweiter ein Set ist.
     */
    public static net.minecraft.world.level.block.entity.BlockEntityType<?> beTyp(
            Object hersteller,
            net.minecraft.world.level.block.Block[] bloecke) {
        try {
            // The first declared constructor with two parameters and exactly Set as the second is
            // used; the JVM does not fix the order of getDeclaredConstructors.
            for (java.lang.reflect.Constructor<?> k : net.minecraft.world.level.block.entity.BlockEntityType.class
                    .getDeclaredConstructors()) {
                if (k.getParameterCount() != 2 || k.getParameterTypes()[1] != java.util.Set.class) continue;
                // Without this, newInstance on the non-public constructor throws
                // IllegalAccessException.
                k.setAccessible(true);
                // Set.of throws on duplicate or null blocks; an empty array gives an empty set.
                return (net.minecraft.world.level.block.entity.BlockEntityType<?>) k.newInstance(hersteller,
                        java.util.Set.of(bloecke));
            }
        } catch (ReflectiveOperationException fehler) {
            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException.
            throw new RuntimeException(fehler);
        }
        // Reached only when no constructor matched the shape.
        throw new IllegalStateException("BlockEntityType-Konstruktor fehlt");
    }
}
