/*
 * Checks that starting the game loads the probe mod from its fabric.mod.json and posts the
 * lifecycle events in a fixed order, and that console commands reach the command dispatcher. The
 * lifecycle order is read from the probe mod's static trace, whose first eleven entries come from
 * the first start.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.probe.ProbeMod;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Der Start baut die Mods aus fabric.mod.json und postet den Lebenszyklus in Reihenfolge. */
class StartTest {

    @Test
    void startBautModsUndPostetLebenszyklusInReihenfolge() {
        // Makes sure the game has started, even when this test runs first.
        Spiel.starter();
        assertTrue(ModList.get().isLoaded("b7_probe"));
        // The probe mod received the global event bus itself.
        assertSame(Bus.GLOBAL, ProbeMod.bus);
        assertEquals("b7_probe", ProbeMod.container.getModId());
        // A custom property read from the mod's metadata.
        assertEquals("test", ProbeMod.container.getModInfo().getModProperties().get("zweck"));
        // Ein Neustart in diesem JVM (Spiel.neustart) haengt die beiden Server-Ereignisse noch einmal an.
        assertEquals(List.of("bau", "RegisterEvent", "RegisterCapabilitiesEvent", "RegisterPayloadHandlersEvent",
                "FMLCommonSetupEvent", "abonnent", "InterModEnqueueEvent", "InterModProcessEvent",
                "FMLLoadCompleteEvent", "ServerAboutToStartEvent", "ServerStartedEvent"), ProbeMod.SPUR.subList(0, 11));
    }

    @Test
    void befehlErreichtDenDispatcherEinWerfenderWirdGemeldet() {
        assertTrue(Spiel.eingabe("/probe").contains("Probe erreicht"));
        // Wirft ein Befehl, meldet der Server das und laeuft weiter.
        assertTrue(Spiel.eingabe("/b7physik place 10590 64 0 minecraft:oak_planks kopfueber 4 0").contains("[Fehler] Befehl fehlgeschlagen"));
        // The server still ticks after the failed command.
        assertTrue(Spiel.eingabe("tick 1").contains("1 Takte"));
    }
}
