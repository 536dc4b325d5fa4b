package de.calsator.neofab;

import net.minecraft.core.HolderLookup;

/** Liefert eine Register-Sicht als {@link HolderLookup.Provider}. */
public interface RegisterHalter {
    /**
     * Implementing classes hand out their registry view through this one method.
     */
    HolderLookup.Provider neofab$registerSicht();
}
