/*
 * Gives per-item client hooks a single lookup point: of() resolves a stack to its extensions, and
 * callers then ask those for the arm pose. Because of() returns DEFAULT for every stack, and
 * DEFAULT keeps the null pose, callers always end up with the vanilla arm pose.
 */
package de.calsator.neofab.neoforge.client.extensions.common;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.item.ItemStack;

/**
 * Klient-Erweiterungen eines Items, hier die Armhaltung beim Halten.
 */
public interface IClientItemExtensions {

    /** Erweiterungen ohne eigene Wirkung. */
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /**
     * Die Erweiterungen des Items im Stapel. Keine Mod meldet Erweiterungen an
     * ({@link RegisterClientExtensionsEvent} nimmt keine entgegen), daher immer {@link #DEFAULT}.
     */
    static IClientItemExtensions of(ItemStack stapel) {
        return DEFAULT;
    }

    /** Die Armhaltung fuer das gehaltene Item; null laesst die Vanilla-Haltung stehen. */
    default HumanoidModel.ArmPose getArmPose(Avatar traeger, InteractionHand hand, ItemStack stapel) {
        return null;
    }
}
