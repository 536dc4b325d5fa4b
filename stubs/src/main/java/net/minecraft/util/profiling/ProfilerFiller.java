// Stand-in for Minecraft: net.minecraft.util.profiling.ProfilerFiller (the profiler handed to reload steps; records nothing here).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
