// Stand-in for b7_arsenal: de.morau.b7arsenal.client.model.GeoModel (bones of a gun model: names, parents, pivots, quads, bounds).
package de.morau.b7arsenal.client.model;

import java.util.Arrays;

public class GeoModel {
    public final String[] names;
    /** Eltern-Knochen je Knochen, -1 an der Wurzel. */
    public final int[] parent;
    /** Drei Werte je Knochen. */
    public final float[] pivot;
    /** Quads je Knochen (je Quad 4 Ecken x,y,z,u,v,nx,ny,nz), null ohne Geometrie. */
    public final float[][] quads;
    public final float[] boundsMin = new float[3];
    public final float[] boundsMax = new float[3];

    public GeoModel(String[] names, int[] parent, float[] pivot, float[][] quads) {
        this.names = names; this.parent = parent; this.pivot = pivot; this.quads = quads;
        Arrays.fill(boundsMin, Float.MAX_VALUE);
        Arrays.fill(boundsMax, -Float.MAX_VALUE);
        for (float[] q : quads) {
            if (q == null) continue;
            for (int i = 0; i + 2 < q.length; i += 8) {
                for (int k = 0; k < 3; k++) { boundsMin[k] = Math.min(boundsMin[k], q[i + k]); boundsMax[k] = Math.max(boundsMax[k], q[i + k]); }
            }
        }
        if (boundsMin[0] > boundsMax[0]) { Arrays.fill(boundsMin, 0f); Arrays.fill(boundsMax, 0f); }
    }

    public int boneCount() { return names.length; }

    /** Index des Knochens, -1 wenn es ihn nicht gibt. */
    public int bone(String name) {
        for (int i = 0; i < names.length; i++) if (names[i].equals(name)) return i;
        return -1;
    }

    /** Laenge des Modells entlang Z. */
    public float length() { return boundsMax[2] - boundsMin[2]; }
}
