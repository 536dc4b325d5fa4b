/*
 * Marker interface with no members, parameterized by T for callback typing.
 */
package de.calsator.neofab.neoforge.registries.callback;

public interface RegistryCallback<T> {}
