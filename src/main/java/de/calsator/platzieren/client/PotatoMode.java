/*
 * Finds the current texture budget string and whether it equals "potato" in any letter case, and
 * caches both for 30 seconds. First it tries a static level() method that it looks up once by
 * reflection. Its value gives the budget through that value's key() method, or else through its
 * lower-cased toString. If that yields nothing, two properties files in the config directory are
 * read in a fixed order, and the first non-empty textureBudget entry wins. budget() and potato()
 * share the cached fields.
 */
package de.calsator.platzieren.client;

import de.calsator.neofab.fml.loading.FMLPaths;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

/**
 * Liest das Textur-Budget ({@code textureBudget}): zuerst per Reflexion aus DTCCore, sonst aus den
 * geteilten Grafik-Einstellungsdateien; {@code "potato"} schaltet den sparsamen Modus.
 */
final class PotatoMode {

    /**
     * Time in milliseconds of the last read; loaded stays false until the first read happens.
     */
    private static long checked;
    private static boolean loaded;
    private static boolean potato;
    private static String budget = "";

    private static Method level;
    private static boolean reflectTried;

    private PotatoMode() {
    }

    static boolean potato() {
        long now = System.currentTimeMillis();
        // The first call always reads. After that a read happens only once more than 30000 ms have
        // passed: a read at 0 s is reused at 30 s, and a call at 30.001 s reads again.
        if (!loaded || now - checked > 30_000L) {
            // Höchstens alle 30 Sekunden neu lesen.
            loaded = true;
            checked = now;
            budget = read();
            // An empty budget never matches, so when no source gives a value, potato stays false.
            potato = "potato".equalsIgnoreCase(budget);
        }
        return potato;
    }

    /** Die aktuelle Stufe, bei Bedarf neu gelesen. **/
    static String budget() {
        // Goes through potato() so that the returned string honours the same 30-second refresh.
        potato();
        return budget;
    }

    /** Der laufende Wert, sobald DTCCore da ist, sonst die Datei. **/
    private static String read() {
        // The lookup is attempted once per process; if it fails, level stays null and every later
        // read goes straight to the files.
        if (!reflectTried) {
            reflectTried = true;
            try {
                level = Class.forName("de.morau.dtccore.client.texture.TextureBudgetSettings")
                        .getMethod("level");
            } catch (LinkageError | RuntimeException | ReflectiveOperationException ignorieren) {
                level = null;
            }
        }
        if (level != null) {
            try {
                Object value = level.invoke(null);
                if (value != null) {
                    try {
                        // A value without a key() method falls back to lower-cased toString. If
                        // the call itself throws, or it returns null, the files are tried instead.
                        return String.valueOf(value.getClass().getMethod("key").invoke(value));
                    } catch (ReflectiveOperationException ignorieren) {
                        return value.toString().toLowerCase(Locale.ROOT);
                    }
                }
            } catch (RuntimeException | ReflectiveOperationException ignorieren) {
                // Aufruf fehlgeschlagen: auf die Datei ausweichen.
            }
        }
        // A missing file, an unreadable file or an empty entry moves on to the next name.
        for (String datei : new String[]{"b7_core-graphics.properties", "dtc_core-graphics.properties"}) {
            try {
                Path path = FMLPaths.CONFIGDIR.get().resolve(datei);
                if (!Files.isRegularFile(path)) {
                    continue;
                }
                Properties eigenschaften = new Properties();
                try (BufferedReader reader = Files.newBufferedReader(path)) {
                    eigenschaften.load(reader);
                }
                String stufe = eigenschaften.getProperty("textureBudget", "").trim();
                if (!stufe.isEmpty()) {
                    return stufe;
                }
            } catch (Exception ignorieren) {
                // Datei unlesbar: die nächste versuchen.
            }
        }
        // An empty string means no budget is known.
        return "";
    }
}
