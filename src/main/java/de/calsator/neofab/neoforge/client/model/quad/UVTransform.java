/*
 * Describes a texture UV transform as a quadrant rotation plus optional U and V flips.
 */
package de.calsator.neofab.neoforge.client.model.quad;

import com.mojang.math.Quadrant;

public class UVTransform {
	public static UVTransform IDENTITY;

	/**
	 * Package-private, so outside code obtains instances through of.
	 */
	UVTransform(Quadrant quadrant, boolean flipU, boolean flipV) {
		this.flipU = flipU;
		this.flipV = flipV;
		this.quadrant = quadrant;
	}

	public static UVTransform of(Quadrant quadrant, boolean flipU, boolean flipV) {
		return null;
	}

	public long transformPacked(long current) {
		return 0L;
	}

	public boolean isIdentity() {
		return false;
	}

	int rotation;
	boolean flipU;
	boolean flipV;
	Quadrant quadrant;
}
