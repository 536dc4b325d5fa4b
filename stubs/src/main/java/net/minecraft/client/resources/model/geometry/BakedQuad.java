// Stand-in for Minecraft: net.minecraft.client.resources.model.geometry.BakedQuad (one baked model face: four corners with UVs).
package net.minecraft.client.resources.model.geometry;

import net.minecraft.core.Direction;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class BakedQuad {
    private final Vector3fc[] positions;
    private final long[] packedUVs;
    private final Direction direction;
    private final MaterialInfo materialInfo;

    /** Ohne Grafik: ein leeres Quad. */
    public BakedQuad() {
        // Only this stub has this constructor: four zero corners, zero UVs, facing UP, empty
        // material info.
        this(new Vector3fc[]{new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()}, new long[4], Direction.UP);
    }

    public BakedQuad(Vector3fc[] positions, long[] packedUVs, Direction direction) {
        this(positions, packedUVs, direction, new MaterialInfo());
    }

    public BakedQuad(Vector3fc p0, Vector3fc p1, Vector3fc p2, Vector3fc p3, long uv0, long uv1, long uv2, long uv3,
                     Direction direction, MaterialInfo materialInfo) {
        this(new Vector3fc[]{p0, p1, p2, p3}, new long[]{uv0, uv1, uv2, uv3}, direction, materialInfo);
    }

    private BakedQuad(Vector3fc[] positions, long[] packedUVs, Direction direction, MaterialInfo materialInfo) {
        this.positions = positions;
        this.packedUVs = packedUVs;
        this.direction = direction;
        this.materialInfo = materialInfo;
    }

    public Vector3fc position(int i) { return positions[i]; }
    public long packedUV(int i) { return packedUVs[i]; }
    public long packedUV0() { return packedUVs[0]; }
    public long packedUV1() { return packedUVs[1]; }
    public long packedUV2() { return packedUVs[2]; }
    public long packedUV3() { return packedUVs[3]; }
    /** Material-Angaben (hier leer). */
    public MaterialInfo materialInfo() { return materialInfo; }
    public Direction direction() { return direction; }

    /** Material-Angaben eines Quads. */
    public record MaterialInfo() {
    }
}
