package de.calsator.neofab.neoforge.client.network.event;

import de.calsator.neofab.Netz;
import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.neoforge.network.handling.IPayloadHandler;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Event used to register client-side payload handlers.
 */
public class RegisterClientPayloadHandlersEvent extends Event {
	/**
	 * Called to register a {@link IPayloadHandler payload handler} for a single {@link CustomPacketPayload.Type payload type}.
	 *
	 * @param type    The payload type.
	 * @param handler The payload handler.
	 */
	public <T extends CustomPacketPayload> void register(
					final CustomPacketPayload.Type<T> type,
					final IPayloadHandler<T> handler) {
		// Registration is delegated straight away; the event itself keeps nothing.
		Netz.klientHandler(type, handler);
	}
}
