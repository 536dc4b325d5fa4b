package de.calsator.neofab.neoforge.event.entity;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

/** Der Zeitpunkt, zu dem Mods die Attribute ihrer Entity-Typen festlegen. */
public class EntityAttributeCreationEvent extends Event implements IModBusEvent
{
}
