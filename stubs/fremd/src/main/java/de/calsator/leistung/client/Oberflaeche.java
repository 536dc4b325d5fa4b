// Stand-in for Leistung: de.calsator.leistung.client.Oberflaeche (its loading-screen surface; the Aktion values are reached by reflection).
package de.calsator.leistung.client;

public final class Oberflaeche {
    private Oberflaeche() {}

    public enum Aktion { BETRETEN }
}
