/*
 * Stores extra data on Fabric attachment targets: a persistent compound tag, a persisted spawn
 * reason kept as its enum name, and a forced pose held only in a weakly keyed in-memory map.
 * Accessors cast their argument to the attachment target type.
 */
package de.calsator.neofab;

import com.mojang.serialization.Codec;

import de.calsator.neofab.neoforge.attachment.IAttachmentHolder;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

/**
 * Anhang-Zugriff ueber Fabric-Attachments.
 */
public final class Anhang
{
	private Anhang()
	{}

	/**
	 * Starts as an empty tag, is saved with the compound-tag codec and survives death and respawn.
	 */
	public static final AttachmentType<CompoundTag> PERSISTENT = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("b7_neofab", "persistent_data"),
		b -> b.initializer(CompoundTag::new).persistent(CompoundTag.CODEC).copyOnDeath());

	/** Spawn-Grund, gespeichert als Enum-Name. */
	public static final AttachmentType<String> SPAWNGRUND = AttachmentRegistry.create(
		Identifier.fromNamespaceAndPath("b7_neofab", "spawn_reason"),
		b -> b.persistent(Codec.STRING));

	/**
	 * Erzwungene Posen, nur im Arbeitsspeicher und mit schwachen Schluesseln.
	 */
	private static final Map<Object, Pose> POSEN = Collections.synchronizedMap(new WeakHashMap<>());

	/** Das Objekt als Anhang-Halter; wirft, wenn es keiner ist. */
	public static IAttachmentHolder halter(final Object objekt)
	{
		if (objekt instanceof final IAttachmentHolder h)
			return h;
		throw new IllegalArgumentException("Kein Anhang-Halter: " + objekt);
	}

	public static CompoundTag persistent(final Object objekt)
	{
		// Creates and attaches an empty tag on the first call through the initializer, then
		// returns the attached one.
		return ((AttachmentTarget) objekt).getAttachedOrCreate(PERSISTENT);
	}

	public static EntitySpawnReason spawnGrund(final Object objekt)
	{
		// Yields null both when no reason was ever stored and when the stored name no longer
		// matches an enum constant.
		final String name = ((AttachmentTarget) objekt).getAttached(SPAWNGRUND);
		if (name == null)
			return null;
		try
		{
			return EntitySpawnReason.valueOf(name);
		}
		catch (final IllegalArgumentException e)
		{
			return null; // unbekannter Name
		}
	}

	public static void setSpawnGrund(final Object objekt, final EntitySpawnReason grund)
	{
		// A null reason is ignored, so this cannot clear a stored reason.
		if (grund != null)
			((AttachmentTarget) objekt).setAttached(SPAWNGRUND, grund.name());
	}

	/** Die erzwungene Pose dieses Objekts oder null. */
	public static Pose erzwungenePose(final Object objekt)
	{
		return POSEN.get(objekt);
	}

	public static void setErzwungenePose(final Object objekt, final Pose pose)
	{
		if (pose == null)
			POSEN.remove(objekt);
		else
			POSEN.put(objekt, pose);
		// Players get their dimensions recomputed so the forced pose's hitbox applies at once;
		// other objects are only recorded.
		if (objekt instanceof final Player spieler)
			spieler.refreshDimensions();
	}

	/**
	 * Calling this empty method initializes the class, running the attachment registrations above.
	 */
	static void laden()
	{}
}
