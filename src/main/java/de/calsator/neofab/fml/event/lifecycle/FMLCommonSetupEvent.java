/*
 * Common setup event whose enqueueWork runs the task immediately on the caller's thread and
 * returns an already completed future.
 */
package de.calsator.neofab.fml.event.lifecycle;

import de.calsator.neofab.bus.api.Event;

import java.util.concurrent.CompletableFuture;

public class FMLCommonSetupEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable arbeit) {
        arbeit.run();
        return CompletableFuture.completedFuture(null);
    }
}
