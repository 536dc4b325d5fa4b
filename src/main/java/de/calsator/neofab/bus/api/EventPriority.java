package de.calsator.neofab.bus.api;

/** Reihenfolge der Hörer eines Ereignisses. */
public enum EventPriority {
    /**
     * Declaration order fixes ordinal and compareTo, with HIGHEST lowest; reordering changes both.
     */
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
