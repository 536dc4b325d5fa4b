package de.calsator.neofab.neoforge.client.renderstate;

import de.calsator.neofab.bus.api.Event;

/**
 * Anpasser fuer Render-Zustaende anmelden. Keine Mod meldet welche an, daher traegt das Ereignis
 * nichts.
 */
public class RegisterRenderStateModifiersEvent extends Event {
}
