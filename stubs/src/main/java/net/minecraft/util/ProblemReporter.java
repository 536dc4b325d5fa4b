// Stand-in for Minecraft: net.minecraft.util.ProblemReporter (collects read/write problems; here mostly discarded).
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override public void report(String problem) {}
    };

    void report(String problem);
}
