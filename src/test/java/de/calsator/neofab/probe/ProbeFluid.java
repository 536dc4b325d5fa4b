/*
 * Registers a fluid in four parts, namely fluid type, source, flowing form and liquid block, on
 * three deferred registers that the constructor attaches to the mod bus. The two fluids and the
 * block refer to each other through holders. eigenschaften builds the shared properties from those
 * holders, so nothing has to be resolved while registration is still in progress.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.fluids.BaseFlowingFluid;
import de.calsator.neofab.neoforge.fluids.FluidType;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.Fluid;

/** Ein Mod-Fluid wie das Blut des Metzgers: Typ, Quelle, fliessende Form und Block, ohne Eimer. */
public class ProbeFluid {

    static final DeferredRegister<FluidType> TYPEN = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "b7_probe");
    static final DeferredRegister<Fluid> FLUIDE = DeferredRegister.create(Registries.FLUID, "b7_probe");
    static final DeferredRegister.Blocks BLOECKE = DeferredRegister.createBlocks("b7_probe");

    public static final DeferredHolder<FluidType, FluidType> TYP = TYPEN.register("schleim",
            () -> new FluidType(FluidType.Properties.create().descriptionId("block.b7_probe.schleim").density(2000)));
    public static final DeferredHolder<Fluid, BaseFlowingFluid> QUELLE =
            FLUIDE.register("schleim", () -> new BaseFlowingFluid.Source(ProbeFluid.eigenschaften()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid> FLIESSEND =
            FLUIDE.register("schleim_fliessend", () -> new BaseFlowingFluid.Flowing(ProbeFluid.eigenschaften()));
    public static final DeferredBlock<LiquidBlock> BLOCK =
            BLOECKE.registerBlock("schleim", p -> new LiquidBlock(ProbeFluid.QUELLE.get(), p));

    static BaseFlowingFluid.Properties eigenschaften() {
        // Hands over the holders instead of their values, because QUELLE is still being built when
        // its own supplier calls this method. levelDecreasePerBlock is set to 2.
        return new BaseFlowingFluid.Properties(TYP, QUELLE, FLIESSEND).block(BLOCK).levelDecreasePerBlock(2);
    }

    public ProbeFluid(IEventBus bus) {
        TYPEN.register(bus);
        FLUIDE.register(bus);
        BLOECKE.register(bus);
    }
}
