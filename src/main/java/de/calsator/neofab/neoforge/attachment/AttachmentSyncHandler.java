package de.calsator.neofab.neoforge.attachment;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Serverseitig: Schreibt Anhang-Daten spielerweise.
 * Clientseitig: Liest sie wieder ein.
 *
 * @param <T> Art des Anhangs.
 */
public interface AttachmentSyncHandler<T> {

    /** @return ob der Anhang an den Spieler gesendet wird. */
    default boolean sendToPlayer(IAttachmentHolder target, ServerPlayer recipient) {
        // By default the attachment is sent to every player. Override this to restrict recipients;
        // false means that player gets no data.
        return true;
    }

    /**
     * Schreibt den Wert in den Puffer.
     */
    void write(RegistryFriendlyByteBuf buf, T attachment, boolean initialSync);

    /**
     * Liest den Wert aus dem Puffer.
     *
     * @implNote Der bisherige Wert kann {@code null} sein.
     */
    T read(IAttachmentHolder holder, RegistryFriendlyByteBuf buf, T previousAttachment);
}
