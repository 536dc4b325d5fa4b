// Stand-in for Minecraft: net.minecraft.client.resources.model.geometry.BakedQuad (one baked model face: four corners with UVs).
package net.minecraft.client.resources.model.geometry;

import net.minecraft.core.Direction;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class BakedQuad {
    private final Vector3fc[] positions;
    private final long[] packedUVs;
    private final Direction direction;

    /** Ohne Grafik: ein leeres Quad. */
    public BakedQuad() {
        this(new Vector3fc[]{new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()}, new long[4], Direction.UP);
    }

    public BakedQuad(Vector3fc[] positions, long[] packedUVs, Direction direction) {
        this.positions = positions;
        this.packedUVs = packedUVs;
        this.direction = direction;
    }

    public Vector3fc position(int i) { return positions[i]; }
    public long packedUV(int i) { return packedUVs[i]; }
    public long packedUV0() { return packedUVs[0]; }
    public long packedUV1() { return packedUVs[1]; }
    public long packedUV2() { return packedUVs[2]; }
    public long packedUV3() { return packedUVs[3]; }
    /** Material-Angaben (hier leer). */
    public MaterialInfo materialInfo() { return new MaterialInfo(); }
    public Direction direction() { return direction; }

    /** Material-Angaben eines Quads. */
    public record MaterialInfo() {
    }
}
