/*
 * Turns an IContainerFactory into a menu type.
 */
package de.calsator.neofab.neoforge.common.extensions;

import de.calsator.neofab.neoforge.network.IContainerFactory;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Menue-Typen aus einer {@link IContainerFactory}.
 */
public interface IMenuTypeExtension<T> {

    /**
     * Builds a plain vanilla menu type with the factory as its supplier. Menus opened the vanilla
     * way (a block entity's MenuProvider) then open on the client too; an extended Fabric type
     * would refuse them there. The factory therefore gets no extra data (null), as
     * IContainerFactory already allows.
     */
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> fabrik) {
        // The factory becomes the plain supplier. The type is tied to the vanilla feature set, so
        // it needs no experimental feature flag to be available.
        return new MenuType<>(fabrik, FeatureFlags.VANILLA_SET);
    }
}
