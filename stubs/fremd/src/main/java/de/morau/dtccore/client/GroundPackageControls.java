// Stand-in for DTCCore (b7_core): de.morau.dtccore.client.GroundPackageControls (ground-package handling on the client).
package de.morau.dtccore.client;

public final class GroundPackageControls {
    private GroundPackageControls() {}

    /** Ob gerade ein Bodenpaket die Hand belegt (hier nie). */
    public static boolean blocksOtherInteraction() { return false; }
}
