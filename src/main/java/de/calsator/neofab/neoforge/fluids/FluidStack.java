/*
 * Holds no state and cannot be instantiated, since its only constructor is private.
 */
package de.calsator.neofab.neoforge.fluids;

/**
 * Eine Fluessigkeitsmenge. Nur als Parametertyp genannt ({@code FluidTintSource.colorAsStack});
 * niemand legt eine an oder liest daraus.
 */
public final class FluidStack {

    private FluidStack() {}
}
