// Stand-in for Leistung: de.calsator.leistung.client.Klient (takes over the loading screen; reached by reflection).
package de.calsator.leistung.client;

public final class Klient {
    private Klient() {}

    /** Zeigt Leistung gerade seinen Ladebildschirm? (hier nie) */
    static boolean uebernimmt() { return false; }

    static void ausfuehren(Oberflaeche.Aktion aktion) {}
}
