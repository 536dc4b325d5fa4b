/*
 * Declares an enum with one constant built from an int and a String, plus a nested class holding
 * the arguments for one more constant.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.fml.common.asm.enumextension.EnumProxy;

/** Ziel der Enum-Erweiterung aus META-INF/enumextensions.json der Test-Mod. */
public enum ProbeArt {
    EINS(1, "eins");

    public final int zahl;
    public final String wort;

    ProbeArt(int zahl, String wort) {
        this.zahl = zahl;
        this.wort = wort;
    }

    /** Parameter fuer die Konstante aus dem Feld-Eintrag (eigene Klasse: das Enum wird dabei erst gebaut). */
    public static final class Proxy {
        /**
         * The arguments 3 and "drei" match the (int, String) constructor in order.
         */
        public static final EnumProxy<ProbeArt> DREI = new EnumProxy<>(ProbeArt.class, 3, "drei");
    }
}
