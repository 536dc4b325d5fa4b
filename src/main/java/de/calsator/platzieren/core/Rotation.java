package de.calsator.platzieren.core;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Merkt sich je Item eine Drehung in Vierteldrehungen für das Platzieren.
 * Serverseitig je Spieler, siehe {@link #SERVER}; clientseitig für den eigenen Spieler.
 */
public final class Rotation {

    /** Serverseitig: wer hält welches Item mit welcher Drehung? */
    private static final Map<UUID, Map<Item, Integer>> SERVER = new ConcurrentHashMap<>();

    /** Clientseitig: die Drehungen des eigenen Spielers. */
    private static final Map<Item, Integer> CLIENT = new ConcurrentHashMap<>();

    /**
     * Höchstzahl gemerkter Items je Spieler. Kommt darüber hinaus ein neues
     * Item dazu, wird der Satz geleert.
     */
    public static final int MAX_ITEMS = 64;

    private Rotation() {}

    /** Dreht sich dieses Item überhaupt? */
    public static boolean placeable(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        Item item = stack.getItem();
        return item instanceof BlockItem || physikHeld(item);
    }

    /**
     * Erkannt wird nach Namen: Namensraum {@code b7_physik}, Pfad beginnt mit {@code held}.
     */
    public static boolean physikHeld(Item it) {
        Identifier id = BuiltInRegistries.ITEM.getKey(it);
        return "b7_physik".equals(id.getNamespace())
                && id.getPath().startsWith("held");
    }

    public static int quarter(Player p, ItemStack stack) {
        if (p == null || stack == null || stack.isEmpty()) return 0;
        // On the client the CLIENT map is used whatever player is passed.
        Map<Item, Integer> m = p.level().isClientSide()
                ? CLIENT : SERVER.get(p.getUUID());
        if (m == null) return 0;
        Integer q = m.get(stack.getItem());
        // The mask keeps the result in 0..3.
        return q == null ? 0 : (q & 3);
    }

    /**
     * Die Drehung, die jetzt wirkt: nur wenn die Regel das Drehen erlaubt.
     */
    public static int forPlacement(Player p, ItemStack stack) {
        if (p == null || !placeable(stack)) return 0;
        // Without server values the client rules have drehen off, so this yields 0.
        if (!Rules.side(p.level().isClientSide()).drehen()) return 0;
        return quarter(p, stack);
    }

    public static void setServer(UUID player, Item item, int quarter) {
        Map<Item, Integer> m = SERVER.computeIfAbsent(player, k -> new ConcurrentHashMap<>());
        // The mask normalises the value: 4 becomes 0 and removes the entry, -1 becomes 3.
        if ((quarter & 3) == 0) m.remove(item);
        else {
            // Voll und neues Item: lieber vergessen als unbegrenzt wachsen.
            if (m.size() >= MAX_ITEMS && !m.containsKey(item)) m.clear();
            m.put(item, quarter & 3);
        }
    }

    public static void setClient(Item item, int quarter) {
        if ((quarter & 3) == 0) CLIENT.remove(item);
        else CLIENT.put(item, quarter & 3);
    }

    /** Die clientseitige Drehung eines Items. */
    public static int clientQuarter(Item item) {
        Integer q = CLIENT.get(item);
        return q == null ? 0 : q;
    }

    public static void clearServer(UUID player) { SERVER.remove(player); }

    public static void clearClient() { CLIENT.clear(); }

    /** Dreht eine Richtung um {@code quarter} Vierteldrehungen. Oben/unten bleiben. */
    public static Direction rotate(Direction d, int quarter) {
        // Null and up/down are returned unchanged.
        if (d == null || d.getAxis() == Direction.Axis.Y) return d;
        Direction r = d;
        // Clockwise steps after masking: quarter 5 gives one step, -1 gives three.
        for (int i = 0, n = quarter & 3; i < n; i++) r = r.getClockWise();
        return r;
    }
}
