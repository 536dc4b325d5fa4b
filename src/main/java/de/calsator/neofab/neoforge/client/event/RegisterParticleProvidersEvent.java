package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

/**
 * Partikel-Anbieter anmelden. Keine Mod meldet welche an, daher traegt das Ereignis nichts.
 */
public class RegisterParticleProvidersEvent extends Event {
}
