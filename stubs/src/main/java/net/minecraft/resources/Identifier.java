// Stand-in for Minecraft: net.minecraft.resources.Identifier (namespace:path).
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class Identifier implements Comparable<Identifier> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(Identifier::read, Identifier::toString);
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        // An invalid part throws IllegalArgumentException here; the game throws its own
        // RuntimeException subclass instead.
        if (!gueltig(namespace, false) || !gueltig(path, true))
            throw new IllegalArgumentException("Ungueltige Kennung: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean gueltig(String s, boolean pfad) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-' || c == '.' || pfad && c == '/'))
                return false;
        }
        return true;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path" oder "path" (Namensraum minecraft). */
    public static Identifier parse(String text) {
        int i = text.indexOf(':');
        return i < 0 ? new Identifier(DEFAULT_NAMESPACE, text)
                : new Identifier(i == 0 ? DEFAULT_NAMESPACE : text.substring(0, i), text.substring(i + 1));
    }

    public static DataResult<Identifier> read(String text) {
        try {
            return DataResult.success(parse(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Keine gueltige Kennung: " + text + " " + e.getMessage());
        }
    }

    public static Identifier tryParse(String text) {
        try {
            return text == null ? null : parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    public Identifier withPath(String neu) { return new Identifier(namespace, neu); }
    public Identifier withPrefix(String vor) { return new Identifier(namespace, vor + path); }
    public Identifier withSuffix(String nach) { return new Identifier(namespace, path + nach); }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Identifier i && namespace.equals(i.namespace) && path.equals(i.path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(Identifier o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
