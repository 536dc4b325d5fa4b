/*
 * Checks that ProbeArt, after Spiel.starter(), lists EINS followed by the two added constants, and
 * that those carry their field values and the parameters returned by EnumErweiterung.parameter.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.calsator.neofab.probe.ProbeArt;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Konstanten aus META-INF/enumextensions.json haengen am Enum; eine nicht anlegbare faellt ohne Luecke weg. */
class EnumTest {

    @Test
    void erweiterteKonstantenMitParameternAusListeUndProxy() {
        Spiel.starter();
        assertEquals(List.of("EINS", "B7_ZWEI", "B7_DREI"), Arrays.stream(ProbeArt.values()).map(Enum::name).toList());
        ProbeArt zwei = ProbeArt.valueOf("B7_ZWEI");
        ProbeArt drei = ProbeArt.valueOf("B7_DREI");
        // Ordinals 1 and 2 follow EINS at 0, so no gap is left where a constant could not be
        // created.
        assertEquals(List.of(1, 2, "zwei", 2, 3, "drei"), List.of(zwei.ordinal(), zwei.zahl, zwei.wort, drei.ordinal(), drei.zahl, drei.wort));
        assertArrayEquals(new Object[] {3, "drei"}, EnumErweiterung.parameter(drei));
    }
}
