// Stand-in for Leistung: de.calsator.leistung.client.Prolog (prologue choice on the loading screen; reached by reflection).
package de.calsator.leistung.client;

public final class Prolog {
    private Prolog() {}

    /** Die Wahl auf dem Ladebildschirm; null = noch keine. */
    static Boolean gewaehlt;

    static void waehle(boolean mitProlog) { gewaehlt = mitProlog; }
}
