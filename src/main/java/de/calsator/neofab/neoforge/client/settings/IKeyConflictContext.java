/*
 * Decides when a key binding's context is active and which contexts clash with it.
 */
package de.calsator.neofab.neoforge.client.settings;

public interface IKeyConflictContext {

    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
