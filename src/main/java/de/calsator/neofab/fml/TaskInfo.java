package de.calsator.neofab.fml;

/** Eine aufgeschobene Aufgabe der {@link DeferredWorkQueue}. */
public final class TaskInfo {
}
