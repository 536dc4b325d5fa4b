package de.calsator.neofab.neoforge.client.extensions.common;

import de.calsator.neofab.bus.api.Event;

/**
 * Klient-Erweiterungen von Items anmelden. Keine Mod meldet welche an, daher traegt das Ereignis
 * nichts.
 */
public class RegisterClientExtensionsEvent extends Event {
}
