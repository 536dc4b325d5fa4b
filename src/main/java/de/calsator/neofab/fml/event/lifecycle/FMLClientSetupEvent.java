package de.calsator.neofab.fml.event.lifecycle;

import de.calsator.neofab.bus.api.Event;

import java.util.concurrent.CompletableFuture;

public class FMLClientSetupEvent extends Event {
    /** Fuehrt die Arbeit sofort aus und liefert eine bereits erfuellte Future. */
    public CompletableFuture<Void> enqueueWork(Runnable arbeit) {
        // Runs on the calling thread; exceptions propagate rather than failing the returned
        // future.
        arbeit.run();
        return CompletableFuture.completedFuture(null);
    }
}
