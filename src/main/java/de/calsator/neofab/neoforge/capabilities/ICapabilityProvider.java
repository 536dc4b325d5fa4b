/*
 * Functional interface that produces a value of type T from an object and a context.
 */
package de.calsator.neofab.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
  T getCapability(O obj, C kontext);
}
