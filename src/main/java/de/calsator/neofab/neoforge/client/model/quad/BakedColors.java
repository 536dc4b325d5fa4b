/*
 * Supplies a colour for each vertex index. The four-colour form masks the index with 3, so index 5
 * reads color1.
 */
package de.calsator.neofab.neoforge.client.model.quad;

public interface BakedColors {
	BakedColors DEFAULT = index -> -1;

	int color(int index);

	static BakedColors of(int color0, int color1, int color2, int color3) {
		int[] colors = new int[]{ color0, color1, color2, color3 };
		return index -> colors[index & 0x3];
	}

	static BakedColors of(int color) {
		return index -> color;
	}
}
