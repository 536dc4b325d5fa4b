package de.calsator.neofab.fml;

import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Nachrichten zwischen Mods. Nachrichten werden nicht zugestellt: getMessages liefert stets einen leeren
 * Stream, sendTo stets false.
 */
public final class InterModComms {

    /**
     * The supplier is only stored in the record; nothing in this class calls it.
     */
    public record IMCMessage(String senderModId, String modId, String method,
                             Supplier<?> messageSupplier) {
    }

    private InterModComms() {
    }

    public static Stream<IMCMessage> getMessages(String modId) {
        return Stream.empty();
    }

    public static Stream<IMCMessage> getMessages(String modId, Predicate<String> methodFilter) {
        return Stream.empty();
    }

    /**
     * The supplier is never called here, so no side effects of producing the message happen.
     */
    public static boolean sendTo(String modId, String method, Supplier<?> messageSupplier) {
        return false;
    }
}
