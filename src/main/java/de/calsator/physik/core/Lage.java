package de.calsator.physik.core;

import java.util.function.Predicate;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Wählt zu einer beliebigen Drehung die nächstliegende Block-Pose:
 * aufrecht, seitlich, kopfüber oder gelehnt, mit Blickrichtung in
 * 16 Schritten und Blockdrehung in Vierteln.
 */
public final class Lage {

	/** Gewählte Pose, Blickrichtung (16tel), Blockdrehung und Güte. */
	public record Wahl(Pose pose, int yaw16, int quarter, float guete) {
	}

	/** Ab dieser Oben-Komponente gilt die Lage als aufrecht bzw. kopfüber. */
	static final float AUFRECHT = 0.77F;
	/** Darüber ist die Lage zu senkrecht für LEAN. */
	static final float LEHNE_MIN = 0.985F;

	private Lage() {
	}

	/**
	 * Die am besten passende Pose zur gegebenen Drehung.
	 *
	 * @param block    der Blockzustand; nur Drehungen, die ihn ändern,
	 *                 kommen in Frage
	 * @param drehung die zu treffende Drehung
	 * @param vierRichtungen aufrecht nur in 4 statt 16 Blickrichtungen
	 * @param lehnRichtungen erlaubte Richtungen für LEAN; ohne kein LEAN
	 */
	public static @Nullable Wahl waehle(BlockState block,
			Quaternionfc drehung, boolean vierRichtungen,
			@Nullable Predicate<Direction> lehnRichtungen) {
		Matrix3f drehM = new Matrix3f().set(drehung);
		Vector3f oben = drehM.transform(new Vector3f(0, 1, 0));
		// Sorts by how far the rotated up axis still points up. A 30° tilt gives 0.866 and counts
		// as upright. A 45° tilt gives 0.707 and tries LEAN, then SIDE.
		Pose[] lagen = oben.y >= AUFRECHT
			? new Pose[] { Pose.UPRIGHT, Pose.LEAN }
			: oben.y <= -AUFRECHT ? new Pose[] { Pose.UPSIDE }
				: oben.y >= 0.5F ? new Pose[] { Pose.LEAN, Pose.SIDE }
					: new Pose[] { Pose.SIDE };
		// Quarters that leave the state unchanged are skipped. A state with no rotation only tries
		// quarter 0.
		boolean[] rotOk = new boolean[4];
		rotOk[0] = true;
		for (int r = 1; r < 4; r++)
			rotOk[r] = !rotate(block, r).equals(block);
		Wahl best = null;
		Matrix3f kandidatMatrix = new Matrix3f(); // Kandidaten-Matrix
		for (Pose p : lagen) {
			// LEAN nur mit Prädikat und nur zwischen knapp 0.5 und LEHNE_MIN
			if (p == Pose.LEAN
				&& (lehnRichtungen == null || oben.y < 0.50049996F)
				|| p == Pose.LEAN && oben.y > LEHNE_MIN)
				continue;
			for (int r = 0; r < 4; r++) {
				if (!rotOk[r])
					continue;
				for (int yaw = 0; yaw < 16; yaw++) {
					// 22.5-Grad-Schritte: aufrecht (mit vierRichtungen) und gelehnt nur 4 Richtungen
					if (p == Pose.UPRIGHT && vierRichtungen && yaw % 4 != 0
						|| p == Pose.LEAN && yaw % 4 != 0)
						continue;
					kandidat(p, yaw, r, kandidatMatrix);
					if (p == Pose.LEAN) {
						// nur Richtungen, die das Prädikat zulässt
						Vector3f richtung = new Matrix3f().rotationY(
							(float) Math.toRadians(-yaw * 22.5f))
							.transform(new Vector3f(0, 0, -1));
						if (!lehnRichtungen.test(Direction
							.getApproximateNearest(richtung.x, 0, richtung.z)))
							continue;
					}
					// For rotation matrices this score is 1 + 2·cos(angle between them), with a
					// maximum of 3 when they are equal.
					float guete = spur(kandidatMatrix, drehM)
						// aufrecht leicht bevorzugt
						+ (p == Pose.UPRIGHT ? 0.08f : 0f);
					// Strict > keeps the earliest candidate on ties, in the order pose, quarter,
					// yaw.
					if (best == null || guete > best.guete)
						best = new Wahl(p, yaw, r, guete);
				}
			}
		}
		// Every pose list holds a pose other than LEAN and quarter 0 is always allowed, so a
		// candidate is always found.
		return best;
	}

	/**
	 * Blickrichtung, Pose und Blockdrehung in EINE Matrix.
	 */
	static Matrix3f kandidat(Pose p, int yaw16, int quarter,
			Matrix3f tmp) {
		// The matrix is Ry·Rx·Rq, so a vector takes the block quarter first, then the pose tilt,
		// then the yaw.
		tmp.rotationY((float) Math.toRadians(-yaw16 * 22.5f));
		switch (p) {
			case SIDE -> tmp.rotateX((float) Math.toRadians(90));
			case UPSIDE -> tmp.rotateX((float) Math.toRadians(180));
			case LEAN -> tmp.rotateX((float) Math.toRadians(-22.5)); // um 22.5 Grad geneigt
			default -> {
			}
		}
		return tmp.rotateY((float) Math.toRadians(-quarter * 90));
	}

	/**
	 * Elementweises Skalarprodukt zweier Matrizen: je größer, desto
	 * ähnlicher die Drehungen.
	 */
	static float spur(Matrix3f a, Matrix3f b) {
		return a.m00 * b.m00 + a.m01 * b.m01 + a.m02 * b.m02 + a.m10 * b.m10
			+ a.m11 * b.m11 + a.m12 * b.m12 + a.m20 * b.m20 + a.m21 * b.m21
			+ a.m22 * b.m22;
	}

	static BlockState rotate(BlockState b, int r) {
		// den Blockzustand um r Vierteldrehungen im Uhrzeigersinn drehen
		return b.rotate(switch (Math.floorMod(r, 4)) {
			case 1 -> Rotation.CLOCKWISE_90;
			case 2 -> Rotation.CLOCKWISE_180;
			case 3 -> Rotation.COUNTERCLOCKWISE_90;
			default -> Rotation.NONE;
		});
	}
}
