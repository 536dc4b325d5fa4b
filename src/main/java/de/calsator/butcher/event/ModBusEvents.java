/*
 * Mod lifecycle handlers: common setup logs a ready message, and capability registration currently
 * registers nothing.
 */
package de.calsator.butcher.event;

import de.calsator.butcher.B7Butcher;

import de.calsator.neofab.fml.event.lifecycle.FMLCommonSetupEvent;
import de.calsator.neofab.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ModBusEvents {

    private ModBusEvents() {}

    public static void onCommonSetup(FMLCommonSetupEvent event) {
        B7Butcher.LOG.info("Block 7: Butcher ready.");
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
    }
}
