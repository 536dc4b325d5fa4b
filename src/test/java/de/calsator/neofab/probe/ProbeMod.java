/*
 * Main class of the test mod. It records the order in which construction, registration, setup and
 * server-start events reach it, and adds a /probe command that answers with a fixed message. The
 * bus and container are kept in static fields so other code can reach them after construction.
 * merken collapses immediate repeats, so each phase shows up once.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.event.lifecycle.FMLCommonSetupEvent;
import de.calsator.neofab.fml.event.lifecycle.FMLLoadCompleteEvent;
import de.calsator.neofab.fml.event.lifecycle.InterModEnqueueEvent;
import de.calsator.neofab.fml.event.lifecycle.InterModProcessEvent;
import de.calsator.neofab.neoforge.capabilities.RegisterCapabilitiesEvent;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.RegisterCommandsEvent;
import de.calsator.neofab.neoforge.event.server.ServerAboutToStartEvent;
import de.calsator.neofab.neoforge.event.server.ServerStartedEvent;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.registries.RegisterEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** Test-Mod aus src/test/resources/fabric.mod.json: haelt fest, was ihn in welcher Reihenfolge erreicht. */
public class ProbeMod {

    /**
     * Starts with "bau", then holds the simple class names of events in order of arrival.
     */
    public static final List<String> SPUR = new CopyOnWriteArrayList<>();
    /**
     * Set only by the constructor, so it stays null until the mod is built.
     */
    public static IEventBus bus;
    public static ModContainer container;

    public ProbeMod(IEventBus bus, ModContainer container) {
        ProbeMod.bus = bus;
        ProbeMod.container = container;
        // Logged before any listener exists, so "bau" always comes first.
        merken("bau");
        // RegisterEvent fires once per registry, which is why merken drops consecutive duplicates.
        bus.addListener(RegisterEvent.class, ProbeMod::merken);
        bus.addListener(RegisterCapabilitiesEvent.class, ProbeMod::merken);
        bus.addListener(RegisterPayloadHandlersEvent.class, ProbeMod::merken);
        bus.addListener(FMLCommonSetupEvent.class, ProbeMod::merken);
        bus.addListener(InterModEnqueueEvent.class, ProbeMod::merken);
        bus.addListener(InterModProcessEvent.class, ProbeMod::merken);
        bus.addListener(FMLLoadCompleteEvent.class, ProbeMod::merken);
        // Server lifecycle events come on the global game bus rather than the mod bus.
        NeoForge.EVENT_BUS.addListener(ServerAboutToStartEvent.class, ProbeMod::merken);
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, ProbeMod::merken);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, e -> e.getDispatcher().register(
                Commands.literal("probe").executes(c -> {
                    // false keeps the success message from being broadcast to operators.
                    c.getSource().sendSuccess(() -> Component.literal("Probe erreicht"), false);
                    return 1;
                })));
    }

    static void merken(Event e) {
        // getSimpleName gives only the innermost class name of a nested event.
        merken(e.getClass().getSimpleName());
    }

    /** Gleiche Eintraege in Folge (RegisterEvent je Register) zaehlen einmal. */
    static void merken(String eintrag) {
        // Compares only with the last entry, so A, A, B, A is recorded as A, B, A.
        if (SPUR.isEmpty() || !SPUR.get(SPUR.size() - 1).equals(eintrag)) {
            SPUR.add(eintrag);
        }
    }
}
