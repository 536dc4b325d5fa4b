/*
 * Typed wrapper around an Identifier that names a reload listener; the type parameter only narrows
 * the listener type at compile time and is neither stored nor checked.
 */
package de.calsator.neofab.neoforge.resource;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public final class ListenerKey<T extends PreparableReloadListener> {

    private final Identifier id;

    private ListenerKey(Identifier id) {
        this.id = id;
    }

    public static <T extends PreparableReloadListener> ListenerKey<T> create(Identifier identifier) {
        return new ListenerKey<>(identifier);
    }

    public Identifier getListenerId() {
        return id;
    }

    @Override
    public String toString() {
        return "ListenerKey[" + id + "]";
    }
}
