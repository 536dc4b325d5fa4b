/*
 * Moves a baked quad by a 4×4 matrix and turns its normals by a 3×3 matrix, keeping UVs, material
 * and colours. Without per-vertex normals, the face direction's unit vector is turned and packed
 * once; otherwise each vertex normal is turned and repacked. The quad's direction becomes the axis
 * nearest the first turned normal.
 */
package de.calsator.behelf.client;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.neoforge.client.model.quad.BakedNormals;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Baked-Quads mit einer Matrix umformen. */
final class Quads {
    private Quads() {}

    static BakedQuad transform(BakedQuad quad, Matrix4f matrix, Matrix3f normalen) {
        var pos = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            // transformPosition works in place, so each vertex is copied first and the source quad
            // stays untouched.
            pos[i] = matrix.transformPosition(new Vector3f(quad.position(i)));
        }
        var vectorNormals = Bruecke.bakedNormals(quad);
        BakedNormals neueNormalen;
        Vector3f richtungsVektor;
        if (vectorNormals == null || vectorNormals == BakedNormals.UNSPECIFIED) {
            Direction altRichtung = quad.direction();
            richtungsVektor = normalen.transform(new Vector3f(
                    altRichtung.getStepX(), altRichtung.getStepY(), altRichtung.getStepZ()));
            neueNormalen = BakedNormals.of(BakedNormals.pack(richtungsVektor));
        } else {
            // Normalen pro Ecke mitdrehen
            int[] dreh = new int[4];
            for (int i = 0; i < 4; i++) {
                int alt = vectorNormals.normal(i);
                dreh[i] = BakedNormals.pack(normalen.transform(new Vector3f(
                        BakedNormals.unpackX(alt),
                        BakedNormals.unpackY(alt),
                        BakedNormals.unpackZ(alt))));
            }
            neueNormalen = BakedNormals.of(dreh[0], dreh[1], dreh[2], dreh[3]);
            int ersteNormale = neueNormalen.normal(0);
            richtungsVektor = new Vector3f(
                    BakedNormals.unpackX(ersteNormale),
                    BakedNormals.unpackY(ersteNormale),
                    BakedNormals.unpackZ(ersteNormale));
        }
        // Picks the axis direction nearest the turned normal; for example (0.1, 0.9, 0) gives UP.
        var richtung = Direction.getApproximateNearest(
                richtungsVektor.x, richtungsVektor.y, richtungsVektor.z);
        return BrueckeKlient.neuQuad(pos[0], pos[1], pos[2], pos[3],
                quad.packedUV0(), quad.packedUV1(), quad.packedUV2(), quad.packedUV3(),
                richtung, quad.materialInfo(), neueNormalen, Bruecke.bakedColors(quad));
    }
}
