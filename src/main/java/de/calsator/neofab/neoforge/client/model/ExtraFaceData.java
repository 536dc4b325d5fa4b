/*
 * Holds extra per-face render data: a packed colour, a light emission level and an ambient
 * occlusion flag. Each codec field is optional and falls back to DEFAULT's values (-1, 0, true),
 * and light emission outside 0 to 15 is rejected.
 */
package de.calsator.neofab.neoforge.client.model;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record ExtraFaceData(int color, int lightEmission, boolean ambientOcclusion) {
	public static final ExtraFaceData DEFAULT = new ExtraFaceData(-1, 0, true);
	public static final Codec<Integer> COLOR = Codec.INT;

	public static final Codec<ExtraFaceData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			COLOR.optionalFieldOf("color", -1).forGetter(ExtraFaceData::color),
			Codec.intRange(0, 15).optionalFieldOf("light_emission", 0).forGetter(ExtraFaceData::lightEmission),
			Codec.BOOL.optionalFieldOf("ambient_occlusion", true).forGetter(ExtraFaceData::ambientOcclusion)
	).apply(instance, ExtraFaceData::new));
}
