/*
 * Records "abonnent" with ProbeMod during common setup, so a test can see that this subscriber was
 * found and called.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.SubscribeEvent;
import de.calsator.neofab.fml.event.lifecycle.FMLCommonSetupEvent;

/** Abonnent der Test-Mod, eingetragen unter custom.neofab.abonnenten. */
public class ProbeAbonnent {

    @SubscribeEvent
    static void einrichten(FMLCommonSetupEvent e) {
        ProbeMod.merken("abonnent");
    }
}
