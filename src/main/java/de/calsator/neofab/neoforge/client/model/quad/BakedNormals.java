/*
 * Supplies per-vertex normals for a quad as packed ints. It can hold four separate normals, one
 * shared normal, or the UNSPECIFIED zero. Static helpers pack a float vector into one int and read
 * each axis back.
 */
package de.calsator.neofab.neoforge.client.model.quad;

import org.joml.Vector3fc;

public interface BakedNormals {
	/** No normals were baked; the renderer derives them from the quad. */
	BakedNormals UNSPECIFIED = index -> 0;

	/** The packed normal of vertex {@code index}. */
	int normal(int index);

	static BakedNormals of(int normal0, int normal1, int normal2, int normal3) {
		int[] normals = new int[]{ normal0, normal1, normal2, normal3 };
		// Only the low two bits of the index are used, as in BakedColors.
		return index -> normals[index & 0x3];
	}

	static BakedNormals of(int normal) {
		return index -> normal;
	}

	/** Packs x, y and z (each -1..1) as signed bytes into the low 24 bits. */
	static int pack(Vector3fc normal) {
		// Each axis is scaled to -127..127 and kept as a signed byte. For example, (0, 1, 0) packs
		// to 0x00007F00, and (0, -1, 0) packs to 0x00008100.
		return (byte) Math.round(normal.x() * 127f) & 0xFF
				| ((byte) Math.round(normal.y() * 127f) & 0xFF) << 8
				| ((byte) Math.round(normal.z() * 127f) & 0xFF) << 16;
	}

	static float unpackX(int packed) {
		// The byte cast takes the low 8 bits as signed. So 0x81 reads as -127 and yields -1.0, and
		// 0x7F yields 1.0.
		return (byte) packed / 127f;
	}

	static float unpackY(int packed) {
		return (byte) (packed >> 8) / 127f;
	}

	static float unpackZ(int packed) {
		return (byte) (packed >> 16) / 127f;
	}
}
