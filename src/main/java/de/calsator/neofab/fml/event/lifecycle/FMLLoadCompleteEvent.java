package de.calsator.neofab.fml.event.lifecycle;

import de.calsator.neofab.bus.api.Event;

/** Das letzte Lebenszyklus-Event: alle Mods sind geladen und eingerichtet. */
public class FMLLoadCompleteEvent extends Event {}
