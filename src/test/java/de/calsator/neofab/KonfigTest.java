/*
 * Checks the config layer in two ways. End to end, it uses the probe mod's common file: values are
 * read at startup, missing defaults are written back, a set followed by save is written and
 * reported as a reload, and an outside edit is picked up again. In isolation, it checks the TOML
 * reader and the range, type and list rules of spec values. The first test depends on timing,
 * because it waits out a lock period after its own write and then polls the event log.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.common.ModConfigSpec;
import de.calsator.neofab.probe.ProbeKonfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Werte aus config/b7_probe-common.toml, Standards ergaenzt, Speichern und Neuladen bei Aenderung. */
class KonfigTest {

    @Test
    void dateiGelesenStandardsErgaenztGespeichertUndNeuGeladen() throws Exception {
        Spiel.starter();
        // Values after startup; the file check below shows these same values were written back as
        // the filled-in defaults.
        assertEquals(7, ProbeKonfig.ZAHL.get());
        assertTrue(ProbeKonfig.AN.get());
        assertEquals("standard", ProbeKonfig.NAME.get());
        String datei = Files.readString(ProbeKonfig.DATEI);
        assertTrue(datei.contains("[probe]") && datei.contains("zahl = 7") && datei.contains("an = true")
                && datei.contains("name = \"standard\""), datei);
        // EREIGNISSE is passed as the message so that a failure shows the full event log.
        assertTrue(ProbeKonfig.EREIGNISSE.contains("Loading b7_probe-common.toml"), ProbeKonfig.EREIGNISSE.toString());

        ProbeKonfig.ZAHL.set(4);
        // set alone changes only the value in memory; save writes "zahl = 4" and leads to a
        // "Reloading 4" event.
        ProbeKonfig.ZAHL.save();
        assertTrue(Files.readString(ProbeKonfig.DATEI).contains("zahl = 4"));
        assertTrue(ProbeKonfig.EREIGNISSE.contains("Reloading 4"));

        // Eine Aenderung von aussen (nach der Sperrfrist fuer eigenes Schreiben) laedt neu.
        Thread.sleep(2100);
        // The new content leaves out name, so after the reload name keeps "standard" while zahl
        // and an take the values from the file.
        Files.writeString(ProbeKonfig.DATEI, "[probe]\nzahl = 9\nan = false\n");
        // The reload arrives asynchronously, so the loop polls every 50 ms for up to 10 seconds.
        // If the deadline passes, the value checks below are what fail.
        long bis = System.currentTimeMillis() + 10_000;
        while (!ProbeKonfig.EREIGNISSE.contains("Reloading 9") && System.currentTimeMillis() < bis) Thread.sleep(50);
        assertEquals(9, ProbeKonfig.ZAHL.get());
        assertFalse(ProbeKonfig.AN.get());
        assertEquals("standard", ProbeKonfig.NAME.get());
    }

    @Test
    void dateiformatUndWertregeln(@TempDir Path ordner) throws Exception {
        Path datei = ordner.resolve("t.toml");
        // Reader rules in one input: a comment line is skipped, a top-level key keeps its plain
        // name, [a.b] prefixes later keys as "a.b.", a trailing "# kommentar" after a value is
        // dropped, a "#" inside quotes stays while the quotes go, and the malformed line "kaputt"
        // is ignored. All values come back as strings.
        Files.writeString(datei, "# kopf\nwurzel = 1\n[a.b]\n\tzahl = 5 # kommentar\n\ttext = \"x # y\"\nkaputt\n");
        assertEquals(Map.of("wurzel", "1", "a.b.zahl", "5", "a.b.text", "x # y"), Konfig.lesen(datei));

        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // Range 1 to 10 with default 3.
        ModConfigSpec.IntValue zahl = b.defineInRange("zahl", 3, 1, 10);
        ModConfigSpec.BooleanValue an = b.define("an", false);
        ModConfigSpec.ConfigValue<List<? extends Integer>> liste = b.defineList("liste", List.of(1), o -> true);
        b.build();
        // 11 is above the maximum and "zwei" is not a number; both calls return false and the
        // value stays 3.
        assertFalse(zahl.lesen("11"));
        assertFalse(zahl.lesen("zwei"));
        assertEquals(3, zahl.get());
        // "TRUE" is rejected, so the boolean reader is case sensitive.
        assertFalse(an.lesen("TRUE"));
        // The list predicate accepts anything; "[4, 5]" is parsed into a list, and schreiben turns
        // it back into exactly the same text.
        assertTrue(liste.lesen("[4, 5]"));
        assertEquals(List.of(4, 5), liste.get());
        assertEquals("[4, 5]", liste.schreiben());
    }
}
