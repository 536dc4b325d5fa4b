// Stand-in for Minecraft: net.minecraft.util.context.ContextKeySet (the keys a context may hold).
package net.minecraft.util.context;

import java.util.Set;

/**
 * Holds only the allowed keys; Minecraft's set also tracks which of them are required.
 */
public class ContextKeySet {
    private final Set<ContextKey<?>> erlaubt;

    public ContextKeySet(Set<ContextKey<?>> erlaubt) { this.erlaubt = Set.copyOf(erlaubt); }

    public Set<ContextKey<?>> allowed() { return erlaubt; }
}
