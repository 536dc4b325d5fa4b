package de.calsator.platzieren.api;

import de.calsator.platzieren.core.Rotation;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Oeffentliche Schnittstelle von B7PLATZ fuer andere Mods.
 */
public final class PlatzierenApi {
    private PlatzierenApi() {
    }

    /**
     * Drehung beim Platzieren in Vierteldrehungen, 0–3.
     */
    public static int quarter(Player player, ItemStack stack) {
        return Rotation.forPlacement(player, stack);
    }

    /**
     * Dieselbe Antwort in Sechzehntel-Drehschritten (0, 4, 8, 12).
     */
    public static int yaw16Offset(Player player, ItemStack stack) {
        // One quarter turn is four sixteenths, so quarter 3 gives 12, which is 270°.
        return Rotation.forPlacement(player, stack) * 4;
    }

    /**
     * Dreht B7PLATZ dieses Item beim Platzieren?
     */
    public static boolean rotatable(ItemStack stack) {
        // Answers for the stack alone, whoever the player is.
        return Rotation.placeable(stack);
    }
}
