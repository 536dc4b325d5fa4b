// Stand-in for b7_arsenal: de.morau.b7arsenal.client.render.GunAssets (loaded gun visuals by gun id; generation counts reloads).
package de.morau.b7arsenal.client.render;

import de.morau.b7arsenal.client.model.GeoModel;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class GunAssets {
    private static final Map<Identifier, GunVisual> GUNS = new HashMap<>();
    private static long generation;

    private GunAssets() {}

    public static GunVisual gun(Identifier id) { return GUNS.get(id); }

    public static long generation() { return generation; }

    /**
     * Laedt die Modelle der Waffen: die Pistole mit Griff, Schlitten, Magazin und Muendung (Pivots in 1/16 Block,
     * der Lauf zeigt nach -Z).
     */
    public static void laden() {
        GeoModel pistole = new GeoModel(new String[] {"root", "grip", "slide", "mag", "muzzle"}, new int[] {-1, 0, 0, 1, 0},
                new float[] {0, 0, 0, 0, -2, 1, 0, 1, 0, 0, -3, 1, 0, 1, -3}, new float[5][]);
        GunVisual v = new GunVisual(pistole, Identifier.fromNamespaceAndPath("b7_arsenal", "textures/gun/pistole.png"), "pistole");
        v.handR = pistole.bone("grip");
        v.mag = pistole.bone("mag");
        v.muzzle = pistole.bone("muzzle");
        v.rest.point(v.handR, v.restHandR);
        v.rest.point(v.muzzle, v.restMuzzle);
        GUNS.put(Identifier.fromNamespaceAndPath("b7_arsenal", "pistole"), v);
        generation++;
    }
}
