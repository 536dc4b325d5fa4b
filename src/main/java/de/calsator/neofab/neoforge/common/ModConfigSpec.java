/*
 * A configuration specification built in fluent style. Builder collects values together with their
 * dotted section path and pending comment lines, and build freezes them into a ModConfigSpec that
 * each value then points back to. Every ConfigValue holds a default and a volatile current value.
 * lesen parses raw file text into the current value and reports whether it was accepted, keeping
 * the old value on rejection, while schreiben renders the value back as file text. Saving goes
 * through Konfig.speichern, reached either from the spec or from any value bound to it.
 */
package de.calsator.neofab.neoforge.common;

import de.calsator.neofab.Konfig;
import de.calsator.neofab.fml.config.IConfigSpec;
import de.calsator.neofab.fml.config.ModConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.Function;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Nachbildung von NeoForges {@code ModConfigSpec}; gespeichert wird ueber {@link Konfig}.
 */
public class ModConfigSpec implements IConfigSpec {

    /**
     * pfad is the stack of open sections, kommentar holds comment lines waiting for the next push
     * or value, and abschnittKommentar maps dotted section paths to their comments in insertion
     * order.
     */
    public static class Builder {
        private final List<String> pfad = new ArrayList<>();
        private final List<ConfigValue<?>> werte = new ArrayList<>();
        private final List<String> kommentar = new ArrayList<>();
        private final Map<String, String> abschnittKommentar = new LinkedHashMap<>();

        /**
         * Lines pile up until the next push or define consumes them.
         */
        public Builder comment(String zeile) { kommentar.add(zeile); return this; }
        public Builder comment(String... zeilen) { kommentar.addAll(Arrays.asList(zeilen)); return this; }
        /**
         * translation, worldRestart and gameRestart return the builder without recording anything.
         */
        public Builder translation(String k) { return this; }
        public Builder worldRestart() { return this; }
        public Builder gameRestart() { return this; }

        /**
         * For example, with pfad [client] and pending comment "Grafik", push("render") stores
         * "client.render" with "Grafik" and clears the pending lines; with no pending lines, no
         * section entry is made.
         */
        public Builder push(String name) {
            pfad.add(name);
            if (!kommentar.isEmpty()) {
                abschnittKommentar.put(String.join(".", pfad), String.join("\n", kommentar));
                kommentar.clear();
            }
            return this;
        }

        /**
         * Pushes each element in turn, so only the first element picks up pending comments.
         */
        public Builder push(List<String> teilpfad) {
            for (var s : teilpfad) push(s);
            return this;
        }

        /**
         * Removes the innermost section; on an empty path the list throws
         * IndexOutOfBoundsException.
         */
        public Builder pop() { pfad.remove(pfad.size() - 1); return this; }
        public Builder pop(int tiefe) { for (int i = 0; i < tiefe; i++) pop(); return this; }

        /**
         * Stamps the value with the current dotted section and the pending comment lines, joined
         * by newlines or empty if there are none. It then clears those lines and registers the
         * value in declaration order.
         */
        private <T, V extends ConfigValue<T>> V neu(V v) {
            v.abschnitt = String.join(".", pfad);
            v.kommentar = String.join("\n", kommentar);
            kommentar.clear();
            werte.add(v);
            return v;
        }

        public BooleanValue define(String name, boolean standard) { return neu(new BooleanValue(name, standard)); }

        /**
         * The bounds take effect only when file text is read through lesen.
         */
        public IntValue defineInRange(String name, int standard, int min, int max) {
            var wert = new IntValue(name, standard);
            wert.min = min;
            wert.max = max;
            return neu(wert);
        }

        public LongValue defineInRange(String name, long standard, long min, long max) {
            var wert = new LongValue(name, standard);
            wert.min = min;
            wert.max = max;
            return neu(wert);
        }

        public DoubleValue defineInRange(String name, double standard, double min, double max) {
            var wert = new DoubleValue(name, standard);
            wert.min = min;
            wert.max = max;
            return neu(wert);
        }

        public <T> ConfigValue<T> define(String name, T standard) { return neu(new ConfigValue<>(name, standard)); }
        public <T> ConfigValue<T> define(String name, T standard, Predicate<Object> pruefung) { return neu(new ConfigValue<>(name, standard)); }
        public <E extends Enum<E>> EnumValue<E> defineEnum(String name, E standard) { return neu(new EnumValue<>(name, standard)); }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> standard, Supplier<T> erzeuger, Predicate<Object> pruefung) {
            return neu(new ListValue<>(name, standard));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> standard, Supplier<T> erzeuger, Predicate<Object> pruefung) {
            return neu(new ListValue<>(name, standard));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> standard, Predicate<Object> pruefung) {
            return neu(new ListValue<>(name, standard));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> standard, Predicate<Object> pruefung) {
            return neu(new ListValue<>(name, standard));
        }

        /**
         * The function runs against this builder first, so everything it defines is already in
         * werte when build copies the list.
         */
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> builder) {
            return Pair.of(builder.apply(this), build());
        }

        public ModConfigSpec build() {
            // The copy is immutable, so values defined on this builder later do not belong to this
            // spec.
            var spec = new ModConfigSpec(List.copyOf(werte));
            // The back-reference lets ConfigValue.save reach Konfig through this spec.
            for (var w : werte) w.spec = spec;
            spec.abschnitte = Map.copyOf(abschnittKommentar);
            return spec;
        }
    }

    public final List<ConfigValue<?>> werte;
    public Map<String, String> abschnitte = Map.of();
    /**
     * Volatile so that a load marked on one thread is seen by isLoaded on another; only
     * markGeladen sets it, and nothing here resets it.
     */
    volatile boolean geladen;

    ModConfigSpec(List<ConfigValue<?>> werte) { this.werte = werte; }

    public boolean isLoaded() { return geladen; }
    public void markGeladen() { geladen = true; }
    public void save() { Konfig.speichern(this); }

    /** Ein Schluessel-Wert-Paar der Konfigurationsdatei. */
    public static class ConfigValue<T> implements Supplier<T> {
        public final String name;
        public final T standard;
        /**
         * Starts as the default and changes only through set or a successful lesen.
         */
        protected volatile T wert;
        public String abschnitt = "";
        public String kommentar = "";
        /**
         * Null until build, and while it is null save on this value does nothing.
         */
        ModConfigSpec spec;

        ConfigValue(String name, T standard) {
            this.name = name;
            this.standard = standard;
            this.wert = standard;
        }

        @Override public T get() { return wert; }
        public T getDefault() { return standard; }
        public void set(T wert) { this.wert = wert; }
        public void save() { if (spec != null) spec.save(); }

        /**
         * For example, section "client.render" and name "fps" give "client.render.fps"; an empty
         * section gives just the name.
         */
        public String pfad() { return abschnitt.isEmpty() ? name : abschnitt + "." + name; }

        /** Liest einen Datei-Wert; meldet Erfolg (ungueltig = bisheriger Wert bleibt). */
        @SuppressWarnings("unchecked")
        public boolean lesen(String roh) {
            // Only String defaults accept raw text here; the inner quotes that schreiben escaped
            // are restored. Every other type returns false and keeps its current value.
            if (standard instanceof String) { wert = (T) roh.replace("\\\"", "\""); return true; }
            return false;
        }

        /**
         * Strings are quoted with inner quotes escaped, so say "hi" becomes "say \"hi\"". Anything
         * else goes through String.valueOf, which turns null into "null".
         */
        public String schreiben() {
            return wert instanceof String s ? "\"" + s.replace("\"", "\\\"") + "\"" : String.valueOf(wert);
        }

        /** Wertebereich fuer die Oberflaeche, sonst {@code null}. */
        public String bereich() { return null; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(String name, boolean standard) { super(name, standard); }
        @Override public boolean getAsBoolean() { return wert; }
        @Override public boolean lesen(String roh) {
            // Only exact lowercase true or false is accepted; "TRUE" or "1" returns false and
            // keeps the current value.
            if (roh.equals("true") || roh.equals("false")) { wert = Boolean.parseBoolean(roh); return true; }
            return false;
        }
    }

    /**
     * The bounds cover the whole int range unless defineInRange set them.
     */
    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        int min = Integer.MIN_VALUE;
        int max = Integer.MAX_VALUE;
        IntValue(String name, int standard) { super(name, standard); }
        @Override public int getAsInt() { return wert; }
        @Override public boolean lesen(String roh) {
            try {
                int zahl = Integer.parseInt(roh);
                // Both bounds are inclusive: with range 1 to 10, "10" is stored and "11" is
                // rejected. Unparsable text is rejected as well, and in both cases the old value
                // stays.
                if (zahl < min || zahl > max) return false;
                wert = zahl;
                return true;
            } catch (NumberFormatException e) { return false; }
        }
        /**
         * For example "Range: 1 ~ 10".
         */
        @Override public String bereich() { return "Range: " + min + " ~ " + max; }
    }

    public static class LongValue extends ConfigValue<Long> implements LongSupplier {
        /**
         * The bounds cover the whole long range unless defineInRange set them.
         */
        long min = Long.MIN_VALUE;
        long max = Long.MAX_VALUE;
        LongValue(String name, long standard) { super(name, standard); }
        @Override public long getAsLong() { return wert; }
        @Override public boolean lesen(String roh) {
            try {
                long zahl = Long.parseLong(roh);
                if (zahl < min || zahl > max) return false;
                wert = zahl;
                return true;
            } catch (NumberFormatException e) { return false; }
        }
        @Override public String bereich() { return "Range: " + min + " ~ " + max; }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        /**
         * The lower default is -Double.MAX_VALUE, the most negative finite double, because
         * Double.MIN_VALUE is the smallest positive one.
         */
        double min = -Double.MAX_VALUE;
        double max = Double.MAX_VALUE;
        DoubleValue(String name, double standard) { super(name, standard); }
        @Override public double getAsDouble() { return wert; }
        @Override public boolean lesen(String roh) {
            try {
                // Accepts any form Double.parseDouble does, for example "1e3" becomes 1000.0, and
                // then checks both bounds inclusively.
                double zahl = Double.parseDouble(roh);
                if (zahl < min || zahl > max) return false;
                wert = zahl;
                return true;
            } catch (NumberFormatException e) { return false; }
        }
        @Override public String bereich() { return "Range: " + min + " ~ " + max; }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String name, E standard) { super(name, standard); }
        @Override public boolean lesen(String roh) {
            try {
                // All quotes are stripped, then the constant name must match exactly, case
                // included. For example "\"HIGH\"" yields HIGH, while an unknown name returns
                // false.
                wert = Enum.valueOf(standard.getDeclaringClass(), roh.replace("\"", ""));
                return true;
            } catch (IllegalArgumentException e) { return false; }
        }
        /**
         * Written quoted with the constant name, which lesen's quote stripping reads back.
         */
        @Override public String schreiben() { return "\"" + wert.name() + "\""; }
    }

    public static class ListValue<T> extends ConfigValue<List<? extends T>> {
        ListValue(String name, List<? extends T> standard) { super(name, standard); }

        @Override @SuppressWarnings("unchecked")
        public boolean lesen(String roh) {
            // The text must be wrapped in square brackets after trimming, otherwise it is rejected
            // without changing the value.
            var b = roh.strip();
            if (!b.startsWith("[") || !b.endsWith("]")) return false;
            List<String> teile = new ArrayList<>();
            // Pieces are cut at each comma and trimmed, and blank pieces are dropped, so "[]" or
            // "[ , ]" yields an empty list.
            for (var teil : b.substring(1, b.length() - 1).split(",")) {
                teil = teil.strip();
                if (teil.isEmpty()) continue;
                // Quotes are removed only when both ends carry one, so "2" in quotes becomes 2
                // before any number parsing.
                if (teil.startsWith("\"") && teil.endsWith("\"")) teil = teil.substring(1, teil.length() - 1);
                teile.add(teil);
            }
            // Ganzzahl-Listen erkennt man am ersten Element des Standardwerts
            var vorlage = standard.isEmpty() ? null : standard.get(0);
            // With an empty default every list stays a list of strings. An element that does not
            // match the default's element type makes this method return false.
            if (vorlage instanceof Integer) {
                // For example, with default [5] the text [1, x] fails on x and returns false,
                // leaving the old list in place.
                List<Object> ints = new ArrayList<>();
                try {
                    for (var s : teile) ints.add(Integer.parseInt(s));
                } catch (NumberFormatException e) { return false; }
                wert = (List<? extends T>) ints;
            } else if (vorlage instanceof Long || vorlage instanceof Double || vorlage instanceof Boolean) {
                // Long and Double elements are parsed with their own parsers, while Boolean
                // elements must be exactly true or false.
                List<Object> liste = new ArrayList<>();
                try {
                    for (var s : teile) {
                        if (vorlage instanceof Long) liste.add(Long.parseLong(s));
                        else if (vorlage instanceof Double) liste.add(Double.parseDouble(s));
                        else if (s.equals("true") || s.equals("false")) liste.add(Boolean.parseBoolean(s));
                        else return false;
                    }
                } catch (NumberFormatException e) { return false; }
                wert = (List<? extends T>) liste;
            } else {
                // Elements stay as the trimmed, unquoted text pieces.
                wert = (List<? extends T>) (List<?>) teile;
            }
            return true;
        }

        @Override public String schreiben() {
            // For example, integers 1 and 2 give [1, 2], and strings a and b give ["a", "b"].
            var sb = new StringBuilder("[");
            for (var v : wert) {
                // A builder longer than the opening bracket means an element is already written,
                // so the separator goes before every element but the first.
                if (sb.length() > 1) sb.append(", ");
                sb.append(v instanceof String ? "\"" + v + "\"" : String.valueOf(v));
            }
            return sb.append("]").toString();
        }
    }

    // --- NeoForge-API-Huelsen ---

    public static class ValueSpec {
        private String kommentar;
        private String langKey;
        private Range<?> range;
        private Class<?> clazz;
        private Supplier<?> supplier;
        private Predicate<Object> pruefung;
        private RestartType restart;

        ValueSpec(Supplier<?> supplier, Predicate<Object> pruefung, BuilderContext c, List<String> pfad) {
            this.supplier = supplier;
            this.pruefung = pruefung;
        }
        public String getComment() { return kommentar; }
        public String getTranslationKey() { return ""; }
        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() { return (Range<V>) range; }
        public RestartType restartType() { return restart; }
        public Class<?> getClazz() { return clazz; }
        public boolean test(Object wert) { return false; }
        public Object correct(Object wert) { return this; }
        public Object getDefault() { return this; }
    }

    /**
     * Passes erzeuger and listenPruefung up to ValueSpec, and keeps vorlage as the new-element
     * supplier together with the element predicate and size range.
     */
    public static class ListValueSpec extends ValueSpec {
        private Supplier<?> newElementSupplier;
        private Range<Integer> sizeRange;
        private Predicate<Object> elementValidator;
        ListValueSpec(Supplier<?> erzeuger, Supplier<?> vorlage, Predicate<Object> listenPruefung,
                      Predicate<Object> elementPruefung, BuilderContext c, List<String> pfad,
                      Range<Integer> groessenBereich) {
            super(erzeuger, listenPruefung, c, pfad);
            this.newElementSupplier = vorlage;
            this.elementValidator = elementPruefung;
            this.sizeRange = groessenBereich;
        }
        public Supplier<?> getNewElementSupplier() { return newElementSupplier; }
        public boolean testElement(Object element) { return false; }
        public Range<Integer> getSizeRange() { return sizeRange; }
    }

    public static class Range<V extends Comparable<? super V>> implements Predicate<Object> {
        private Class<? extends V> clazz;
        private V min;
        private V max;
        /**
         * getClazz, getMin and getMax return exactly what this constructor stored.
         */
        Range(Class<V> clazz, V min, V max) { this.clazz = clazz; this.min = min; this.max = max; }
        public static Range<Integer> of(int min, int max) { return null; }
        public Class<? extends V> getClazz() { return clazz; }
        public V getMin() { return min; }
        public V getMax() { return max; }
        @Override public boolean test(Object wert) { return false; }
        public Object correct(Object wert, Object standard) { return this; }
        @Override public String toString() { return ""; }
    }

    /**
     * Three constants; with returns the receiver whatever it is given.
     */
    public enum RestartType {
        NONE, WORLD, GAME;
        RestartType(ModConfig.Type... typen) {}
        public RestartType with(RestartType anderes) { return this; }
        RestartType() {}
    }

    private static class BuilderContext {
        private List<String> comment = new ArrayList<>();
        private String langKey;
        private Range<?> range;
        private RestartType restartType;
        private Class<?> clazz;
        public void addComment(String comment) {}
        public void clearComment() {}
        public boolean hasComment() { return false; }
        public String buildComment() { return ""; }
        public String buildComment(List<String> zusaetzlicheKommentare) { return ""; }
        public void setTranslationKey(String translationKey) {}
        public String getTranslationKey() { return langKey; }
        public <V extends Comparable<? super V>> void setRange(Range<V> range) { this.range = range; }
        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() { return (Range<V>) range; }
        public void worldRestart() {}
        public void gameRestart() {}
        public RestartType restartType() { return restartType; }
        public void setClazz(Class<?> clazz) { this.clazz = clazz; }
        public Class<?> getClazz() { return clazz; }
        public void ensureEmpty() {}
    }
}
