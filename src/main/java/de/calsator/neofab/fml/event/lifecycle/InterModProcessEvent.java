package de.calsator.neofab.fml.event.lifecycle;

import de.calsator.neofab.bus.api.Event;

/**
 * Der Slot, in dem Mods die von anderen Mods versendeten Inter-Mod-Messages
 * abholen.
 */
public class InterModProcessEvent extends Event {}
