// Stand-in for Minecraft: net.minecraft.client.KeyMapping (a key binding).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALLE = new ArrayList<>();
    private static final Map<InputConstants.Key, KeyMapping> NACH_TASTE = new HashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int code, Category category) {
        this.name = name;
        this.defaultKey = new InputConstants.Key(type, code);
        this.key = defaultKey;
        this.category = category;
        synchronized (ALLE) {
            ALLE.add(this);
            NACH_TASTE.put(key, this);
        }
    }

    public String getName() {
        return name;
    }

    /** Ein gesammelter Druck (ohne Tastatur gibt es keinen). */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    private boolean down;

    /** Gedrueckt (ohne Tastatur nur, wenn jemand die Taste setzt). */
    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    /** Setzt die Belegung der Taste gedrueckt oder los. */
    public static void set(InputConstants.Key key, boolean down) {
        KeyMapping k;
        synchronized (ALLE) { k = NACH_TASTE.get(key); }
        if (k != null) k.setDown(down);
    }

    /** Zaehlt einen Druck fuer die Belegung der Taste. */
    public static void click(InputConstants.Key key) {
        KeyMapping k;
        synchronized (ALLE) { k = NACH_TASTE.get(key); }
        if (k != null) k.clickCount++;
    }

    /** Ob das Tastenereignis diese Belegung trifft (Tastatur-Code gleich). */
    public boolean matches(net.minecraft.client.input.KeyEvent event) {
        return key.getType() != InputConstants.Type.MOUSE && key.getValue() != -1 && event.key() == key.getValue();
    }

    /** Anzeigename der Taste. */
    public net.minecraft.network.chat.Component getTranslatedKeyMessage() { return key.getDisplayName(); }

    /** Der Name der Taste, die unter diesem Namen belegt ist; ohne solche Belegung der uebersetzbare Name. */
    public static java.util.function.Supplier<net.minecraft.network.chat.Component> createNameSupplier(String name) {
        synchronized (ALLE) {
            for (KeyMapping k : ALLE) if (k.name.equals(name)) return k::getTranslatedKeyMessage;
        }
        return () -> net.minecraft.network.chat.Component.translatable(name);
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    /** Baut die Zuordnung Taste -> Belegung neu auf. */
    public static void resetMapping() {
        synchronized (ALLE) {
            NACH_TASTE.clear();
            for (KeyMapping k : ALLE) NACH_TASTE.put(k.key, k);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /** Gruppe im Tasten-Menue. */
    public record Category(Identifier id) {
    }
}
