/*
 * Decides whether potato mode is on: only when the auto config option is on and the texture-budget
 * level reads potato, ignoring case. The level comes from a core method resolved by reflection
 * when that class is present. Otherwise it comes from the textureBudget key of the first listed
 * config file that has it. The result is cached and re-evaluated at most every 30 seconds.
 */
package de.calsator.physik.client;

import de.calsator.physik.PhysikConfig;

import java.io.BufferedReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import de.calsator.neofab.fml.loading.FMLPaths;

import org.jspecify.annotations.Nullable;

/**
 * Potato-Erkennung: bevorzugt {@code TextureBudgetSettings.level()} des Cores,
 * sonst der Schluessel {@code textureBudget} aus den Grafik-Dateien im Config-Ordner.
 * Ohne Treffer ist der Potato-Modus aus.
 */
final class PotatoMode {

    /**
     * Read in this order; the first file that has a textureBudget key decides.
     */
    private static final String[] FILES = {
            "b7_core-graphics.properties",
            "dtc_core-graphics.properties",
    };
    /** 30s-Takt: nicht jeden Frame die Platte anfassen. */
    private static final long TTL_MS = 30_000L;

    private static long letztePruefung;
    private static boolean gelesen;
    private static boolean aktiv;
    private static boolean coreVersucht;
    private static @Nullable Method coreStufe;

    private PotatoMode() {
    }

    static boolean potato() {
        long jetzt = System.currentTimeMillis();
        // The first call always evaluates; for example, after a check at 0 ms, calls up to 30 000
        // ms reuse aktiv and a call at 30 001 ms reads again.
        if (!gelesen || jetzt - letztePruefung > TTL_MS) {
            gelesen = true;
            letztePruefung = jetzt;
            boolean auto;
            try {
                auto = PhysikConfig.C_POTATO_AUTO.get();
            } catch (RuntimeException e) {
                auto = true; // Config noch nicht geladen: Default
            }
            // With auto off, the sources are not read at all.
            aktiv = auto && potatoGesetzt();
        }
        return aktiv;
    }

    private static boolean potatoGesetzt() {
        String wert = vonCore();
        // A non-null core level decides on its own, so the files are ignored even when it is not
        // potato.
        if (wert != null) {
            return "potato".equalsIgnoreCase(wert);
        }
        for (String datei : FILES) {
            wert = vonDatei(datei);
            if (wert != null) {
                return "potato".equalsIgnoreCase(wert);
            }
        }
        return false; // keine Datei, kein Antrag
    }

    /** Stufe direkt vom Core; ohne Core null, dann greifen die Dateien. */
    private static @Nullable String vonCore() {
        // The class lookup happens once; later calls only invoke the cached method.
        if (!coreVersucht) {
            coreVersucht = true;
            try {
                coreStufe = Class.forName("de.morau.dtccore.client.texture.TextureBudgetSettings")
                        .getMethod("level");
            } catch (LinkageError | RuntimeException | ReflectiveOperationException e) {
                coreStufe = null; // Core nicht vorhanden
            }
        }
        if (coreStufe == null) {
            return null;
        }
        try {
            Object stufe = coreStufe.invoke(null);
            // An enum gives its constant name, other values give toString, and null stays null.
            return stufe instanceof Enum<?> e ? e.name() : stufe == null ? null : stufe.toString();
        } catch (RuntimeException | ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * textureBudget aus einer Config-Datei, oder null (Datei fehlt / Schluessel fehlt).
     */
    private static @Nullable String vonDatei(String datei) {
        try {
            Path pfad = FMLPaths.CONFIGDIR.get().resolve(datei);
            if (!Files.isRegularFile(pfad)) {
                return null;
            }
            Properties props = new Properties();
            try (BufferedReader leser = Files.newBufferedReader(pfad)) {
                props.load(leser);
            }
            String wert = props.getProperty("textureBudget");
            // Trimmed, so a value such as "Potato " still matches.
            return wert == null ? null : wert.trim();
        } catch (Exception e) {
            return null; // kein Config, kein Antrag
        }
    }
}
