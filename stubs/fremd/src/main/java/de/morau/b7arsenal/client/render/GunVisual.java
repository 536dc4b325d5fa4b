// Stand-in for b7_arsenal: de.morau.b7arsenal.client.render.GunVisual (a gun's model with its marked bones and rest pose).
package de.morau.b7arsenal.client.render;

import de.morau.b7arsenal.client.model.GeoModel;
import de.morau.b7arsenal.client.model.GeoPose;
import net.minecraft.resources.Identifier;
import org.joml.Vector3f;

public class GunVisual {
    public final GeoModel model;
    public final GeoPose rest;
    public final Identifier texture;
    /** Anzeige- und Klangsatz der Waffe. */
    public final String display;
    /** Knochen-Indizes, -1 wenn es sie nicht gibt. */
    public int mag = -1, handL = -1, handR = -1, muzzle = -1, aim = -1;
    public int[] magLevels = new int[0];
    public final Vector3f restHandR = new Vector3f(), restMuzzle = new Vector3f();

    public GunVisual(GeoModel model, Identifier texture, String display) {
        this.model = model; this.texture = texture; this.display = display;
        this.rest = new GeoPose(model);
        rest.solve();
    }
}
