/*
 * Nullable float-array tilt data stored on an implementing object, read and replaced under one
 * name.
 */
package de.calsator.physik.client;

import org.jspecify.annotations.Nullable;

/**
 * Kippdaten einer Leiche, oder null.
 */
public interface LeicheKipp {
    @Nullable float[] b7physik$kipp();

    void b7physik$kipp(@Nullable float[] daten);
}
