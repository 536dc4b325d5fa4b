// Stand-in for Minecraft: com.mojang.blaze3d.platform.InputConstants (keyboard and mouse key codes).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    /** Je Tastencode, ob die Taste gehalten ist (so viele Codes kennt die Tastatur). */
    private static final boolean[] GEHALTEN = new boolean[512];

    /** Ob die Taste gehalten ist; ein Code ausserhalb der Tastatur wirft. */
    public static boolean isKeyDown(int code) {
        // This reads only the table that gehalten fills, unlike Minecraft, which asks the game
        // window for the key's current state.
        return GEHALTEN[code];
    }

    /** Traegt eine Taste gedrueckt oder losgelassen ein (ohne Fenster kommen Tasten nur ueber den Tastatur-Handler). */
    public static void gehalten(int code, boolean unten) {
        if (code >= 0 && code < GEHALTEN.length) GEHALTEN[code] = unten;
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /** Die Tastatur: ihre Tasten meldet der Tastatur-Handler als KEYSYM. */
        public static final Type KEYBOARD = KEYSYM;

        /** Die Taste dieser Art mit dem Code. */
        public Key getOrCreate(int code) { return new Key(this, code); }
    }

    /** Namen der Tasten ohne Zeichen, die die Belegungen nutzen. */
    private static final java.util.Map<String, String> NAMEN = java.util.Map.of("KEYSYM.44", "Space", "KEYSYM.224", "Left Control",
            "KEYSYM.225", "Left Shift", "KEYSYM.226", "Left Alt", "KEYSYM.229", "Right Shift", "MOUSE.1", "Left Button",
            "MOUSE.2", "Middle Button", "MOUSE.3", "Right Button");

    /** Keine Taste. */
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    /** Eine Taste: Art und Code. */
    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        /** Uebersetzungsschluessel der Taste, z. B. "key.keyboard.21" ("key.keyboard.unknown" ohne Taste). */
        public String getName() {
            String art = type == Type.MOUSE ? "mouse" : "keyboard";
            return "key." + art + "." + (value == -1 ? "unknown" : Integer.toString(value));
        }

        /** Wie die Taste dem Spieler heisst: Buchstaben und Ziffern als Zeichen, bekannte Tasten mit Namen, sonst ihr Schluessel. */
        public net.minecraft.network.chat.Component getDisplayName() {
            if (type != Type.MOUSE && value >= 4 && value <= 29) return net.minecraft.network.chat.Component.literal(String.valueOf((char) ('A' + value - 4)));
            if (type != Type.MOUSE && value >= 30 && value <= 39) return net.minecraft.network.chat.Component.literal(String.valueOf((value - 29) % 10));
            String name = NAMEN.get(toString());
            return name != null ? net.minecraft.network.chat.Component.literal(name) : net.minecraft.network.chat.Component.translatable(getName());
        }

        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return type.hashCode() * 31 + value; }
        @Override public String toString() { return type + "." + value; }
    }
}
