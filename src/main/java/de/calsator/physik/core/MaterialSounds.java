/*
 * Maps a material name to the sound events for impact, rattle, break and scrape. Each method is a
 * switch that matches names exactly and case-sensitively, and any other name falls to that
 * method's default arm.
 */
package de.calsator.physik.core;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Klänge je Werkstoff; unbekannte Werkstoffe klingen wie Holz.
 */
public final class MaterialSounds {

	private MaterialSounds() {
	}

	/** Aufprall (Ball auf etwas). */
	public static SoundEvent impact(String material) {
		// papier and pappe share one sound; unknown materials use the wood fall sound.
		return switch (material) {
			case "glas" -> SoundEvents.GLASS_HIT;
			case "metall" -> SoundEvents.CHAIN_FALL;
			case "stoff" -> SoundEvents.WOOL_FALL;
			case "gummi" -> SoundEvents.SLIME_BLOCK_FALL;
			case "plastik" -> SoundEvents.BAMBOO_WOOD_HIT;
			case "keramik" -> SoundEvents.DECORATED_POT_HIT;
			case "stein" -> SoundEvents.STONE_FALL;
			case "papier", "pappe" -> SoundEvents.BOOK_PUT;
			case "elektro" -> SoundEvents.METAL_HIT;
			default -> SoundEvents.WOOD_FALL;
		};
	}

	/** Klappern (null = keines hörbar). */
	public static SoundEvent rattle(String material) {
		// Only metall and elektro rattle. Every other material returns null, so callers must check
		// the result before playing it.
		return switch (material) {
			case "metall" -> SoundEvents.LANTERN_FALL;
			case "elektro" -> SoundEvents.GLASS_HIT;
			default -> null;
		};
	}

	/** Das Zerbrechen je Werkstoff. */
	public static SoundEvent breakSound(String material) {
		return switch (material) {
			case "glas" -> SoundEvents.GLASS_BREAK;
			case "metall" -> SoundEvents.CHAIN_BREAK;
			case "keramik" -> SoundEvents.DECORATED_POT_SHATTER;
			case "stoff" -> SoundEvents.WOOL_BREAK;
			case "papier", "pappe" -> SoundEvents.BOOK_PAGE_TURN;
			case "elektro" -> SoundEvents.GLASS_BREAK; // Bildschirm-Splittern
			case "plastik" -> SoundEvents.BAMBOO_WOOD_BREAK;
			case "stein" -> SoundEvents.STONE_BREAK;
			case "gummi" -> SoundEvents.SLIME_BLOCK_BREAK;
			// Unlisted materials, wood included, use the wooden-door break sound.
			default -> SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR; // Holz: trocken brechen
		};
	}

	/** Schaben je Werkstoff. */
	public static SoundEvent scrape(String material) {
		return switch (material) {
			// Scraping has only three outcomes: metall and elektro share the iron trapdoor sound,
			// stein uses its step sound, and all others use the wooden trapdoor sound.
			case "metall", "elektro" -> SoundEvents.IRON_TRAPDOOR_CLOSE;
			case "stein" -> SoundEvents.STONE_STEP;
			default -> SoundEvents.WOODEN_TRAPDOOR_CLOSE;
		};
	}
}
