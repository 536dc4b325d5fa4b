/*
 * Wraps a fluid as a transfer resource, with Fluids.EMPTY as the empty resource and a shared EMPTY
 * instance.
 */
package de.calsator.neofab.neoforge.transfer.fluid;

import de.calsator.neofab.neoforge.transfer.resource.Resource;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Ein Flüssigkeits-Ressourcentyp, der nur aus dem Fluid besteht.
 */
public record FluidResource(Fluid fluid) implements Resource {

    public static final FluidResource EMPTY = new FluidResource(Fluids.EMPTY);

    public static FluidResource of(Fluid fluid) {

        // Null and the empty fluid both map to EMPTY; the record constructor does no such mapping.
        return fluid == null || fluid == Fluids.EMPTY ? EMPTY : new FluidResource(fluid);
    }

    public Fluid getFluid() {

        return fluid;
    }

    @Override
    public boolean isEmpty() {

        return fluid == Fluids.EMPTY;
    }
}
