/*
 * Names the two bucket occasions a fluid type can have a sound for.
 */
package de.calsator.neofab.neoforge.common;

/**
 * Die Klang-Anlaesse der Fluid-Typen: Eimer fuellen und Eimer leeren
 * ({@code FluidType.Properties.sound}).
 */
public enum SoundActions {
    BUCKET_FILL,
    BUCKET_EMPTY
}
