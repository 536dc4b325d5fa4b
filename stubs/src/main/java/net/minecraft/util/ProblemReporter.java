// Stand-in for Minecraft: net.minecraft.util.ProblemReporter (collects read/write problems; here mostly discarded).
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override public void report(String problem) {}
    };

    void report(String problem);

    /** Ein Pfadglied (wo das Problem liegt). */
    @FunctionalInterface
    interface PathElement {
        String get();
    }

    /** Sammelt Probleme und schreibt sie beim Schliessen ins Log. */
    class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final PathElement pfad;
        private final org.slf4j.Logger logger;
        private final java.util.List<String> probleme = new java.util.ArrayList<>();

        public ScopedCollector(PathElement pfad, org.slf4j.Logger logger) { this.pfad = pfad; this.logger = logger; }

        @Override public void report(String problem) { probleme.add(problem); }

        @Override public void close() {
            if (!probleme.isEmpty()) logger.warn("[{}] {}", pfad.get(), String.join(", ", probleme));
        }
    }
}
