// Stand-in for b7_arsenal: de.morau.b7arsenal.client.model.GeoPose (a solved pose of a GeoModel: world matrix per bone).
package de.morau.b7arsenal.client.model;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GeoPose {
    public final GeoModel model;
    /** Versatz je Knochen, drei Werte je Knochen. */
    public final float[] pos;
    public final boolean[] hidden;
    public final Matrix4f[] world;

    public GeoPose(GeoModel model) {
        this.model = model;
        int n = model.boneCount();
        pos = new float[n * 3];
        hidden = new boolean[n];
        world = new Matrix4f[n];
        for (int i = 0; i < n; i++) world[i] = new Matrix4f();
    }

    /** Weltmatrizen aus Eltern-Kette und Versatz. */
    public void solve() {
        for (int i = 0; i < world.length; i++) {
            Matrix4f m = new Matrix4f().translation(pos[i * 3], pos[i * 3 + 1], pos[i * 3 + 2]);
            int p = model.parent[i];
            world[i] = p >= 0 && p < i ? new Matrix4f(world[p]).mul(m) : m;
        }
    }

    /** Pivot des Knochens in Modellkoordinaten, mit seiner Weltmatrix bewegt. */
    public Vector3f point(int bone, Vector3f out) {
        if (bone < 0) return out.zero();
        float[] pv = model.pivot;
        return world[bone].transformPosition(out.set(pv[bone * 3], pv[bone * 3 + 1], pv[bone * 3 + 2]));
    }

    /** Render-Matrizen (bewegt * Welt je Knochen) in den Cache schreiben, 16 Werte je Knochen. */
    public void writeRenderMatrices(Matrix4f moved, float[] cache) {
        Matrix4f m = new Matrix4f();
        for (int i = 0; i < world.length && (i + 1) * 16 <= cache.length; i++) new Matrix4f(moved).mul(world[i], m).get(cache, i * 16);
    }
}
