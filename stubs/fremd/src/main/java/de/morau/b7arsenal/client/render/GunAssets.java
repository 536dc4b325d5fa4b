// Stand-in for b7_arsenal: de.morau.b7arsenal.client.render.GunAssets (loaded gun visuals by gun id; generation counts reloads).
package de.morau.b7arsenal.client.render;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class GunAssets {
    private static final Map<Identifier, GunVisual> GUNS = new HashMap<>();
    private static long generation;

    private GunAssets() {}

    public static GunVisual gun(Identifier id) { return GUNS.get(id); }

    public static long generation() { return generation; }
}
