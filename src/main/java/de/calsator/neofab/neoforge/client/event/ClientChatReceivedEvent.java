package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import java.util.UUID;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;

/**
 * Called when a chat message is received by the client.
 * <p>
 * If the message is a chat message, then {@link #isSystem()} will return false
 * and the sender {@link UUID} and {@link ChatType} information will be available.
 * <p>
 * If the message is a system message, then {@link #isSystem()} will return true,
 * the sender {@link UUID} is the nil UUID and the {@link ChatType} is null.
 * {@link System} messages have an additional {@link System#isOverlay()} flag.
 * <p>
 * This event is {@link de.calsator.neofab.bus.api.ICancellableEvent}.
 */
public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
  private final ChatType.Bound art;
  private final UUID absender;
  /**
   * Only the message is mutable. The chat type and sender are fixed at construction.
   */
  private Component nachricht;

  public ClientChatReceivedEvent(final ChatType.Bound art, final Component nachricht,
                                 final UUID absender) {
    this.art = art;
    this.nachricht = nachricht;
    this.absender = absender;
  }

  /**
   * {@return the received chat message}
   */
  public Component getMessage() {
    return nachricht;
  }

  /**
   * Sets the received chat message.
   *
   * @param nachricht the new message
   */
  public void setMessage(final Component nachricht) {
    this.nachricht = nachricht;
  }

  /**
   * {@return the bound chat type, or null if the message is a system message}
   */
  public ChatType.Bound getBoundChatType() {
    return art;
  }

  /**
   * {@return the sender UUID}
   */
  public UUID getSender() {
    return absender;
  }

  /**
   * {@return whether this is a system message}
   */
  public boolean isSystem() {
    // A null sender counts as system too. Any message with the nil UUID reports true, even one
    // built through the public constructor.
    return absender == null
           || (absender.getMostSignificantBits() == 0 && absender.getLeastSignificantBits() == 0);
  }

  /**
   * System message.
   */
  public static class System extends ClientChatReceivedEvent {
    private final boolean overlay;

    public System(final Component nachricht, final boolean overlay) {
      // The null chat type and nil UUID make isSystem return true and getBoundChatType return
      // null.
      super(null, nachricht, new UUID(0, 0));
      this.overlay = overlay;
    }

    /**
     * @return true if this system message is to be displayed in the overlay.
     */
    public boolean isOverlay() {
      return this.overlay;
    }
  }
}
