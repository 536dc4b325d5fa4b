/*
 * Final generic class with parameters T and C that declares no members.
 */
package de.calsator.neofab.neoforge.capabilities;

public final class ItemCapability<T, C> {
}
