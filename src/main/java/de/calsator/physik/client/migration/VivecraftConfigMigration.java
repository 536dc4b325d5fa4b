/*
 * Applies a fixed set of Vivecraft client settings once per migration version and records the
 * finished versions in a properties file. anwenden checks that marker first, then parses the JSON,
 * overwrites only the keys whose values differ, backs up the original once, and writes both the
 * JSON and the marker through a temporary file and a move. Every outcome, including I/O errors, is
 * returned as a Result rather than thrown. A version is marked done only after its JSON write has
 * succeeded.
 */
package de.calsator.physik.client.migration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Schreibt die Block-7-Grundwerte einmal in die Client-Config von Vivecraft
 * ({@code config/vivecraft-client-config.json}): im Stehen spielen (Holster an der Hüfte, Treten,
 * Bücken zum Aufheben) und die Touch-Hotbar am Handgelenk, die Block 7 beim Nachladen sperrt.
 *
 * <p>Jede Migration läuft einmal: erledigte Stände stehen in
 * {@code config/b7_physik-vivecraft.properties}. Fehlt die Vivecraft-Config noch (erster Start),
 * bleibt alles, wie es ist, und die Migration läuft beim nächsten Start. Vor der ersten Änderung
 * wird die Datei nach {@code vivecraft-client-config.json.b7-backup} kopiert; andere Einträge
 * bleiben unberührt. Eine unlesbare Datei wird nicht angefasst.</p>
 */
public final class VivecraftConfigMigration {
    private VivecraftConfigMigration() {
    }

    static final String DATEI = "vivecraft-client-config.json";
    static final String MARKE = "b7_physik-vivecraft.properties";
    static final String SICHERUNG = ".b7-backup";

    /** Was diese Migration setzt, in dieser Reihenfolge. */
    private static final Map<String, JsonElement> WERTE = new LinkedHashMap<>();

    static {
        // Block 7 wird im Stehen gespielt: Holster an der Hüfte, Treten, Bücken zum Aufheben.
        WERTE.put("seated", new JsonPrimitive(false));
        // Die Touch-Hotbar am Handgelenk; Block 7 sperrt sie nur beim Nachladen (HotbarSperre).
        WERTE.put("vrTouchHotbar", new JsonPrimitive(true));
    }

    public enum Status {
        /** Werte geschrieben. */
        APPLIED,
        /** Alle Werte standen schon so da; nur als erledigt vermerkt. */
        UNCHANGED,
        /** Früher schon gelaufen; nichts angefasst. */
        ALREADY_DONE,
        /** Vivecraft hat noch keine Config geschrieben; nächstes Mal. */
        NO_CONFIG,
        /** Nicht lesbar oder nicht schreibbar; nichts geändert. */
        FAILED
    }

    /** Ergebnis einer Migration; {@link #successful()} ist alles außer {@link Status#FAILED}. */
    public record Result(String version, Status status, Path file, List<String> changed, String detail) {
        public boolean successful() {
            return status != Status.FAILED;
        }

        @Override
        public String toString() {
            // Example: "v1 APPLIED vivecraft-client-config.json changed=[seated=false (was
            // true)]".
            return version + " " + status + " " + file.getFileName()
                    + (changed.isEmpty() ? "" : " changed=" + changed)
                    + (detail.isEmpty() ? "" : " (" + detail + ")");
        }
    }

    public static Result migrate(Path configDir) {
        // "v1" is the key in the marker file; a different set of values needs a new key to run
        // again.
        return anwenden(configDir, "v1", WERTE);
    }

    /** Setzt die Werte einmal für {@code version}; gemeinsam für alle Stände der Migration. */
    static Result anwenden(Path configDir, String version, Map<String, JsonElement> werte) {
        Path datei = configDir.resolve(DATEI);
        Path marke = configDir.resolve(MARKE);
        List<String> geaendert = new ArrayList<>();
        try {
            Properties erledigt = lesenMarke(marke);
            // This is checked before the JSON is read, so a finished version is never reapplied,
            // even if the user later changes the values back.
            if (erledigt.containsKey(version)) {
                return new Result(version, Status.ALREADY_DONE, datei, List.of(), "since " + erledigt.getProperty(version));
            }
            // No marker is written here, so the migration tries again on the next start.
            if (!Files.isRegularFile(datei)) {
                return new Result(version, Status.NO_CONFIG, datei, List.of(), "");
            }
            JsonElement wurzel;
            try (Reader r = Files.newBufferedReader(datei, StandardCharsets.UTF_8)) {
                wurzel = JsonParser.parseReader(r);
            } catch (RuntimeException e) {
                return new Result(version, Status.FAILED, datei, List.of(), "unreadable: " + e.getMessage());
            }
            if (!wurzel.isJsonObject()) {
                return new Result(version, Status.FAILED, datei, List.of(), "not a JSON object");
            }
            JsonObject obj = wurzel.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : werte.entrySet()) {
                // A missing key compares unequal, so it is added and reported as "was null".
                // deepCopy puts a copy into the tree rather than the shared WERTE element.
                if (!e.getValue().equals(obj.get(e.getKey()))) {
                    geaendert.add(e.getKey() + "=" + e.getValue() + " (was " + obj.get(e.getKey()) + ")");
                    obj.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (!geaendert.isEmpty()) {
                Path sicherung = configDir.resolve(DATEI + SICHERUNG);
                // The backup is made only once, so later runs keep the first original.
                if (!Files.exists(sicherung)) Files.copy(datei, sicherung);
                schreiben(datei, new GsonBuilder().setPrettyPrinting().create(), obj);
            }
            // The value stored is the time of the run, which ALREADY_DONE later reports as its
            // detail.
            erledigt.setProperty(version, Instant.now().toString());
            Path tmp = marke.resolveSibling(MARKE + ".tmp");
            try (OutputStream out = Files.newOutputStream(tmp)) {
                erledigt.store(out, "Block 7: Vivecraft-Migrationen, die gelaufen sind");
            }
            // The marker goes through a temporary file and a move, just like the JSON.
            verschieben(tmp, marke);
            return new Result(version, geaendert.isEmpty() ? Status.UNCHANGED : Status.APPLIED, datei,
                    List.copyOf(geaendert), "");
        } catch (IOException | RuntimeException e) {
            // changed may list entries even though the write failed afterwards.
            return new Result(version, Status.FAILED, datei, List.copyOf(geaendert), e.toString());
        }
    }

    private static Properties lesenMarke(Path marke) throws IOException {
        Properties p = new Properties();
        // A missing marker file gives empty properties, so every version counts as not yet run.
        if (Files.isRegularFile(marke)) {
            try (InputStream in = Files.newInputStream(marke)) {
                p.load(in);
            }
        }
        return p;
    }

    /** Erst in eine Nachbardatei, dann darüber verschieben: eine halb geschriebene Config gibt es nicht. */
    private static void schreiben(Path datei, Gson gson, JsonObject obj) throws IOException {
        Path tmp = datei.resolveSibling(datei.getFileName() + ".tmp");
        try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
            gson.toJson(obj, w);
        }
        verschieben(tmp, datei);
    }

    private static void verschieben(Path von, Path nach) throws IOException {
        try {
            // Falls back to a plain replacing move when the file system cannot move atomically.
            Files.move(von, nach, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(von, nach, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
