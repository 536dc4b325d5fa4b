/*
 * Holds a queue name and accepts work, but runTasks does nothing and both enqueueWork variants
 * return null without running or storing the task.
 */
package de.calsator.neofab.fml;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Supplier;

/**
 * Platzhalter für aufgeschobene Arbeit: Aufgaben werden nicht ausgeführt, enqueueWork liefert null.
 */
public class DeferredWorkQueue {

    private ConcurrentLinkedDeque<TaskInfo> tasks;
    private String name;

    public DeferredWorkQueue(String name) {
        this.name = name;
    }

    public void runTasks() {
    }

    public CompletableFuture<Void> enqueueWork(ModContainer modContainer, Runnable task) {
        // Callers get null rather than a future, so chaining on the result throws
        // NullPointerException.
        return null;
    }

    public <T> CompletableFuture<T> enqueueWork(ModContainer modContainer, Supplier<T> task) {
        return null;
    }
}
