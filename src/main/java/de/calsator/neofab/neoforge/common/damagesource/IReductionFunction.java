/*
 * Reshapes one reduction amount. DamageContainer chains these per reduction kind, each getting the
 * prior result.
 */
package de.calsator.neofab.neoforge.common.damagesource;

/** Passt den Abzug einer Reduktionsart an; bekommt den Container und den bisherigen Abzug. */
@FunctionalInterface
public interface IReductionFunction {

    float modify(DamageContainer container, float abzug);
}
