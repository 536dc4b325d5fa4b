/*
 * Loads, writes and watches flat TOML-like files for configs built on ModConfigSpec. laden
 * registers a ModConfig in GELADEN, reads the file, and rewrites it with defaults when it is
 * missing or incomplete. speichern writes a spec's files, stamps them in EIGEN, and posts a
 * Reloading event. beobachten starts a background thread that re-reads changed files and posts
 * Reloading, but skips files that speichern wrote in the last two seconds. Because beobachten does
 * nothing when GELADEN is empty, it must run after the configs are loaded. lesen and schreiben
 * define the format: bracketed section headers, with values keyed as "section.name".
 */
package de.calsator.neofab;

import de.calsator.neofab.fml.config.IConfigSpec;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.fml.event.config.ModConfigEvent;
import de.calsator.neofab.neoforge.common.ModConfigSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/** Konfig-Verwaltung: Laden beim Start, Speichern auf Befehl, Beobachtung auf Aenderungen. */
public final class Konfig {
    private Konfig() {
    }

    /** Welche Konfigs registriert sind (fuer Beobachtung und Neu-Lesen). */
    public static final List<ModConfig> GELADEN = new ArrayList<>();

    public static void laden(final String modId, final ModConfig.Type typ,
        final IConfigSpec spec, final String dateiname) {
        // Any other spec type is ignored completely: it is not registered, read or written.
        if (!(spec instanceof ModConfigSpec s))
            return;
        // The default name is the mod ID, a dash, then "server" for SYNCED or typ.extension()
        // otherwise, plus ".toml"; for example, mod "abc" with SYNCED gives "abc-server.toml". The
        // same expression is repeated for the path below, and the two must stay identical.
        final ModConfig konfig = new ModConfig(typ, spec,
            dateiname != null ? dateiname
                : modId + "-" + (typ == ModConfig.Type.SYNCED ? "server" : typ.extension()) + ".toml",
            modId);
        // The watcher thread and speichern iterate over copies of this list.
        GELADEN.add(konfig);

        final Path pfad = FabricLoader.getInstance().getConfigDir().resolve(
            dateiname != null ? dateiname
                : modId + "-" + (typ == ModConfig.Type.SYNCED ? "server" : typ.extension()) + ".toml");

        // If reading fails, the map stays empty, so every value counts as missing and the file is
        // rewritten with the current values.
        Map<String, String> gelesen = new HashMap<>();
        if (Files.exists(pfad)) {
            try {
                gelesen = lesen(pfad);
            } catch (final IOException e) {
                Bus.LOG.warn("Konfig {} nicht lesbar", pfad, e);
            }
        }

        boolean neu = !Files.exists(pfad);
        // A key that is absent, or whose text wert.lesen rejects, marks the file for rewriting;
        // the loop still visits every value.
        for (final ModConfigSpec.ConfigValue<?> wert : s.werte) {
            final String roh = gelesen.get(wert.pfad());
            if (roh == null || !wert.lesen(roh)) {
                neu = true; // unvollstaendig. Datei wird mit den (jetzt gueltigen)
                // Standards komplettiert
            }
        }

        s.markGeladen();
        if (neu)
            schreiben(pfad, s);
    }

    /** Schreibt mit Klartext-Kommentaren. */
    static void schreiben(final Path pfad, final ModConfigSpec spec) {
        final StringBuilder b = new StringBuilder();
        String aktuellerAbschnitt = null;
        for (final ModConfigSpec.ConfigValue<?> wert : spec.werte) {
            // A header is written whenever a value's section differs from the previous value's, so
            // headers follow the order of spec.werte. Values with an empty section get no header,
            // and they read back as root keys only if they come before the first header.
            if (!wert.abschnitt.equals(aktuellerAbschnitt)) {
                aktuellerAbschnitt = wert.abschnitt;
                if (!aktuellerAbschnitt.isEmpty()) {
                    // For section "general" with comment "x", this writes "\n#x\n[general]\n", and
                    // each value after it becomes a tab-indented "name = value" line.
                    b.append('\n');
                    final String kommentar = spec.abschnitte.get(aktuellerAbschnitt);
                    if (kommentar != null) {
                        for (final String zeile : kommentar.split("\n"))
                            b.append("#").append(zeile).append('\n');
                    }
                    b.append('[').append(aktuellerAbschnitt).append("]\n");
                }
            }
            if (!wert.kommentar.isEmpty()) {
                for (final String zeile : wert.kommentar.split("\n"))
                    b.append("\t#").append(zeile).append('\n');
            }
            if (wert.bereich() != null)
                b.append("\t#").append(wert.bereich()).append('\n');
            b.append('\t').append(wert.name).append(" = ").append(wert.schreiben()).append('\n');
        }
        // Write errors are only logged; the caller is not told about them.
        try {
            Files.createDirectories(pfad.getParent());
            Files.writeString(pfad, b.toString(), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            Bus.LOG.warn("Konfig {} nicht schreibbar", pfad, e);
        }
    }

    private static Path pfad(final ModConfig konfig) {
        return FabricLoader.getInstance().getConfigDir().resolve(konfig.getFileName());
    }

    /** Speichert und feuert das Reloading-Event. */
    public static void speichern(final ModConfigSpec spec) {
        // The spec is matched by identity, so every registered ModConfig sharing this spec is
        // written and gets its own Reloading event.
        for (final ModConfig konfig : List.copyOf(GELADEN)) {
            if (konfig.getSpec() == spec) {
                // Writing and stamping happen under the same lock that the watcher uses for its
                // check, so the watcher never sees the new file content without its timestamp.
                synchronized (EIGEN) {
                    schreiben(pfad(konfig), spec);
                    EIGEN.put(pfad(konfig).toAbsolutePath().normalize(), System.currentTimeMillis());
                }
                Bus.GLOBAL.post(new ModConfigEvent.Reloading(konfig));
            }
        }
    }

    /** Zeitstempel eigener Schreibzugriffe: die darf die Beobachtung nicht
     *  als Nutzeraenderung verbuchen. */
    private static final Map<Path, Long> EIGEN = new HashMap<>();

    /** Beobachtung als Daemon mit Prioritaet 1: stirbt mit dem Spiel und verdraengt
     *  keine Spielarbeit. */
    public static void beobachten() {
        // With nothing loaded, no thread is started, and a later call is needed once configs
        // exist.
        if (GELADEN.isEmpty())
            return;

        final Thread beobachter = new Thread(() -> {
            try (final WatchService dienst = FileSystems.getDefault().newWatchService()) {
                final Path ordner = FabricLoader.getInstance().getConfigDir();
                // Only the config directory itself is registered, so files in its subdirectories
                // produce no events.
                ordner.register(dienst, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_CREATE);

                while (true) {
                    // take blocks until the directory has events. The 300 ms pause after it gives
                    // the writer time to finish, and further events gathered in the meantime are
                    // handled in the same pass.
                    final WatchKey schluessel = dienst.take();
                    Thread.sleep(300);

                    final Set<Path> geaendert = new HashSet<>();
                    for (final WatchEvent<?> ereignis : schluessel.pollEvents()) {
                        if (ereignis.context() instanceof Path p)
                            geaendert.add(ordner.resolve(p).toAbsolutePath().normalize());
                    }
                    // Without reset, the key is no longer signalled and the loop would stop
                    // receiving events.
                    schluessel.reset();

                    for (final ModConfig konfig : List.copyOf(GELADEN)) {
                        if (!geaendert.contains(pfad(konfig).toAbsolutePath().normalize())
                            || !(konfig.getSpec() instanceof ModConfigSpec s))
                            continue;
                        synchronized (EIGEN) {
                            final Long eigen = EIGEN.get(pfad(konfig).toAbsolutePath().normalize());
                            // Files written by speichern are skipped for 2000 ms. For example, a
                            // stamp at t=1000 skips an event handled at t=1500, but an event
                            // handled at t=3100 is processed.
                            if (eigen != null && System.currentTimeMillis() - eigen < 2_000)
                                continue; // eigener Schreibzugriff
                        }
                        // On a read error, nothing is posted for this file and the loop moves on
                        // to the next config.
                        try {
                            neuLesen(pfad(konfig), s);
                        } catch (final Exception e) {
                            Bus.LOG.warn("Konfig {} nicht neu lesbar", pfad(konfig), e);
                            continue;
                        }
                        Bus.LOG.info("Konfig {} neu geladen", pfad(konfig).getFileName());
                        Bus.GLOBAL.post(new ModConfigEvent.Reloading(konfig));
                    }
                }
            } catch (final InterruptedException beendet) {
                // Interruption ends the thread and restores the interrupt flag; any other
                // exception ends the watching for good after one warning.
                Thread.currentThread().interrupt();
            } catch (final Exception e) {
                Bus.LOG.warn("Konfig-Beobachtung beendet", e);
            }
        }, "B7 NeoFab Konfig");
        // As a daemon thread, it does not keep the JVM alive.
        beobachter.setDaemon(true);
        beobachter.setPriority(Thread.MIN_PRIORITY);
        beobachter.start();
    }

    // ───────────────────────────── Mini-TOML: flach ──────────────

    static Map<String, String> lesen(final Path pfad) throws IOException {
        // Blank lines, lines starting with "#", and lines without "=" are skipped, and a later
        // duplicate key overwrites an earlier one. For example, after "[general]" the line "speed
        // = 3 # fast" yields "general.speed" with value "3". The line 'name = "a # b"' keeps the
        // hash because the value is quoted, so it yields a # b.
        final Map<String, String> wurzel = new HashMap<>();
        String abschnitt = "";
        for (final String zeile : Files.readAllLines(pfad, StandardCharsets.UTF_8)) {
            final String t = zeile.strip();
            if (t.isEmpty() || t.startsWith("#"))
                continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                abschnitt = t.substring(1, t.length() - 1).strip();
                continue;
            }
            final int gleich = t.indexOf('=');
            if (gleich < 0)
                continue;
            final String name = t.substring(0, gleich).strip();
            String wert = t.substring(gleich + 1).strip();
            // Kommentar hinter dem Wert toleriert, aber nicht bei Werten in
            // Anfuehrungszeichen.
            final int hash = wert.indexOf(" #");
            if (hash >= 0 && !wert.startsWith("\""))
                wert = wert.substring(0, hash).strip();
            if (wert.startsWith("\"") && wert.endsWith("\"") && wert.length() >= 2)
                wert = wert.substring(1, wert.length() - 1);
            wurzel.put(abschnitt.isEmpty() ? name : abschnitt + "." + name, wert);
        }
        return wurzel;
    }

    /**
     * Unlike laden, missing keys keep their current values, rejected text is ignored, and the file
     * is never rewritten.
     */
    static void neuLesen(final Path pfad, final ModConfigSpec spec) throws IOException {
        final Map<String, String> gelesen = lesen(pfad);
        for (final ModConfigSpec.ConfigValue<?> wert : spec.werte) {
            final String roh = gelesen.get(wert.pfad());
            if (roh != null)
                wert.lesen(roh);
        }
    }
}
