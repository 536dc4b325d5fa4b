/*
 * Reads enum extension entries from each mod's JSON file once, on first use, and groups them by
 * target enum class name in slash form. When erweitern is called with a lookup inside an enum, it
 * creates one constant for each entry through the enum's constructor and appends the constants to
 * the existing values array. Constructor arguments come from a JSON array, an EnumProxy field or a
 * static method. The arguments used for each created constant are kept for parameter(), and ziele
 * reports which enums have entries.
 */
package de.calsator.neofab;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsator.neofab.fml.common.asm.enumextension.EnumProxy;

import java.io.Reader;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.LoggerFactory;

/**
 * Enum-Erweiterungen aus {@code META-INF/enumextensions.json} der Mods:
 * gemeldete Konstanten werden an das Konstanten-Array des Ziel-Enums
 * angehaengt und bekommen Ordinalzahlen hinter allen vorhandenen.
 */
public final class EnumErweiterung {

    private EnumErweiterung() {}

    /**
     * Path looked up inside each mod's own files.
     */
    static final String DATEI = "META-INF/enumextensions.json";

    /**
     * konstruktor is a method descriptor with package names already mapped; mod is the mod id,
     * used only in log messages.
     */
    private record Eintrag(String name, String konstruktor,
            JsonElement parameter, String mod) {}

    /** Enum-Klassenname (Slashes) zu Eintraegen, beim ersten Zugriff geladen. */
    private static volatile Map<String, List<Eintrag>> eintraege;

    /** NeoForge-Paketnamen auf die eigenen abbilden. */
    static String abbilden(String pfad) {
        // Handles both slash and dot forms; for example, "net/neoforged/fml/X" becomes
        // "de/calsator/neofab/fml/X".
        return pfad.replace("net/neoforged/", "de/calsator/neofab/")
                .replace("net.neoforged.", "de.calsator.neofab.");
    }

    /**
     * Calling this triggers the one-time load.
     */
    public static Set<String> ziele() {
        return eintraege().keySet();
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first callers share a single
     * result from laden.
     */
    private static Map<String, List<Eintrag>> eintraege() {
        Map<String, List<Eintrag>> f = eintraege;
        if (f == null) {
            synchronized (EnumErweiterung.class) {
                if ((f = eintraege) == null) {
                    eintraege = f = laden();
                }
            }
        }
        return f;
    }

    private static Map<String, List<Eintrag>> laden() {
        Map<String, List<Eintrag>> ergebnis = new LinkedHashMap<>();
        // Mods without the file are skipped; list order follows the mod order and the file order,
        // which fixes the order and ordinals of the added constants.
        for (ModContainer c : FabricLoader.getInstance().getAllMods()) {
            var pfad = c.findPath(DATEI);
            if (pfad.isEmpty() || !Files.isRegularFile(pfad.get())) {
                continue;
            }
            // A broken file is logged, but entries read from it before the error are kept.
            try (Reader leser = Files.newBufferedReader(pfad.get())) {
                JsonObject json = JsonParser.parseReader(leser).getAsJsonObject();
                for (JsonElement e : json.getAsJsonArray("entries")) {
                    JsonObject obj = e.getAsJsonObject();
                    ergebnis.computeIfAbsent(
                            abbilden(obj.get("enum").getAsString()),
                            k -> new ArrayList<>())
                            .add(new Eintrag(
                                    obj.get("name").getAsString(),
                                    abbilden(obj.get("constructor").getAsString()),
                                    obj.get("parameters"), c.getMetadata().getId()));
                }
            } catch (Exception ex) {
                LoggerFactory.getLogger("B7NeoFab").error(
                        "Enum-Erweiterungen von {} nicht lesbar",
                        c.getMetadata().getId(), ex);
            }
        }
        return Collections.unmodifiableMap(ergebnis);
    }

    /**
     * Haengt die gemeldeten Konstanten an das Konstanten-Array des Enums von
     * {@code lookup} an; nicht anlegbare werden protokolliert und ausgelassen.
     */
    public static Object[] erweitern(Object[] vorhandene, MethodHandles.Lookup lookup) {
        Class<?> klasse = lookup.lookupClass();
        // Keys are in slash form, so the class name is converted before the lookup.
        List<Eintrag> liste = eintraege().get(klasse.getName().replace('.', '/'));
        if (liste == null || liste.isEmpty()) {
            return vorhandene;
        }
        // Space is reserved for every entry; ordinals follow pos, so a failed entry uses no
        // ordinal. With 3 constants and 2 entries where the first fails, the second gets ordinal 3
        // and the array is trimmed to 4.
        Object[] ergebnis = Arrays.copyOf(vorhandene, vorhandene.length + liste.size());
        int pos = vorhandene.length;
        for (Eintrag e : liste) {
            try {
                ergebnis[pos] = erzeugen(lookup, klasse, e, pos);
                pos++;
            } catch (Throwable ex) {
                LoggerFactory.getLogger("B7NeoFab").error(
                        "Enum-Konstante {}.{} von {} nicht angelegt",
                        klasse.getName(), e.name(), e.mod(), ex);
            }
        }
        LoggerFactory.getLogger("B7NeoFab").info(
                "Enum {}: {} Konstanten ergaenzt", klasse.getSimpleName(), pos - vorhandene.length);
        return pos == ergebnis.length ? ergebnis : Arrays.copyOf(ergebnis, pos);
    }

    private static Object erzeugen(MethodHandles.Lookup lookup, Class<?> klasse,
            Eintrag e, int ordinal) throws Throwable {
        var loader = klasse.getClassLoader();
        // The descriptor is resolved with the enum's class loader, so the parameter types refer to
        // classes that loader can see.
        var signatur = MethodType.fromMethodDescriptorString(e.konstruktor(), loader);
        Class<?>[] parameter = signatur.parameterArray();

        // Parameter: JSON-Array, EnumProxy-Feld oder Methode (int, Class)
        EnumProxy proxy = null;
        Object[] werte = new Object[parameter.length];
        JsonElement zusatz = e.parameter();
        // Extra array elements are ignored, and parameters without an element stay null.
        if (zusatz != null && zusatz.isJsonArray()) {
            var arr = zusatz.getAsJsonArray();
            for (int i = 0; i < parameter.length && i < arr.size(); i++) {
                werte[i] = wert(arr.get(i), parameter[i]);
            }
        } else if (zusatz != null && zusatz.isJsonObject()) {
            JsonObject obj = zusatz.getAsJsonObject();
            // The source class is initialized so that its static proxy field is already set.
            Class<?> quelle = Class.forName(
                    abbilden(obj.get("class").getAsString()).replace('/', '.'),
                    true, loader);
            if (obj.has("field")) {
                Field f = quelle.getDeclaredField(obj.get("field").getAsString());
                f.setAccessible(true);
                // All parameter values come from the proxy, which later receives the created
                // constant.
                if (f.get(null) instanceof EnumProxy p) {
                    proxy = p;
                    for (int i = 0; i < parameter.length; i++) {
                        werte[i] = p.getParameter(i);
                    }
                } else {
                    throw new IllegalStateException("Feld " + f + " ist kein EnumProxy");
                }
            } else if (obj.has("method")) {
                // The static method is called once per parameter with its index and type.
                Method m = quelle.getDeclaredMethod(obj.get("method").getAsString(),
                        int.class, Class.class);
                m.setAccessible(true);
                for (int i = 0; i < parameter.length; i++) {
                    werte[i] = m.invoke(null, i, parameter[i]);
                }
            }
        }

        // Konstruktor (String name, int ordinal, <Parameter>): laengsten
        // passenden Parameter-Praefix suchen
        MethodHandle handle = null;
        // Tries the full parameter list after (String, int) and drops trailing parameters down to
        // none; with three parameters where only a constructor taking the first one exists, the
        // prefix becomes 1.
        int praefix = parameter.length;
        for (; praefix >= 0; praefix--) {
            var typen = new Class<?>[praefix + 2];
            typen[0] = String.class;
            typen[1] = int.class;
            System.arraycopy(parameter, 0, typen, 2, praefix);
            try {
                handle = lookup.findConstructor(klasse,
                        MethodType.methodType(void.class, typen));
                break;
            } catch (NoSuchMethodException ignoriert) {
                // kuerzeren Praefix versuchen
            }
        }
        if (handle == null) {
            throw new NoSuchMethodException("kein passender Konstruktor in "
                    + klasse.getName() + " fuer " + e.konstruktor());
        }
        // Only the matched prefix is passed to the constructor, but PARAMETER still stores every
        // prepared value.
        Object[] aufruf = new Object[praefix + 2];
        aufruf[0] = e.name();
        aufruf[1] = ordinal;
        System.arraycopy(werte, 0, aufruf, 2, praefix);
        Object konstante = handle.invokeWithArguments(aufruf);
        PARAMETER.put(konstante, werte);
        if (proxy != null) {
            // The proxy is given the constant so that mod code can reach it through the proxy.
            proxy.setValue((Enum<?>) konstante);
        }
        return konstante;
    }

    /**
     * Converts one JSON element to the parameter type; every type not handled here receives the
     * element as a string.
     */
    private static Object wert(JsonElement json, Class<?> typ) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (typ == boolean.class || typ == Boolean.class) {
            return json.getAsBoolean();
        }
        if (typ == int.class || typ == Integer.class) {
            return json.getAsInt();
        }
        if (typ == long.class || typ == Long.class) {
            return json.getAsLong();
        }
        if (typ == float.class || typ == Float.class) {
            return json.getAsFloat();
        }
        if (typ == double.class || typ == Double.class) {
            return json.getAsDouble();
        }
        if (typ == short.class || typ == Short.class) {
            return json.getAsShort();
        }
        if (typ == byte.class || typ == Byte.class) {
            return json.getAsByte();
        }
        if (typ == char.class || typ == Character.class) {
            // Takes only the first character; an empty string throws, and erweitern logs that.
            return json.getAsString().charAt(0);
        }
        return json.getAsString();
    }

    /** Parameter erweiterter Enum-Konstanten, fuer parameter(). */
    private static final Map<Object, Object[]> PARAMETER =
            new ConcurrentHashMap<>();

    /** Parameter, mit denen eine erweiterte Konstante angelegt wurde. */
    public static Object[] parameter(Object konstante) {
        // Returns null for constants that were not created by erweitern.
        return PARAMETER.isEmpty() || konstante == null
                ? null : PARAMETER.get(konstante);
    }
}
