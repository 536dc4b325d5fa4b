// Stand-in for Leistung: de.calsator.leistung.client.Klient (takes over the loading screen; reached by reflection).
package de.calsator.leistung.client;

public final class Klient {
    private Klient() {}

    /** Zeigt Leistung gerade seinen Ladebildschirm? Solange die Welt laedt. */
    static boolean uebernimmt() {
        return net.minecraft.client.Minecraft.getInstance().gui.screen() instanceof net.minecraft.client.gui.screens.LevelLoadingScreen;
    }

    static void ausfuehren(Oberflaeche.Aktion aktion) {}
}
