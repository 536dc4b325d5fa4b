// Stand-in for Fabric API: net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;

/** Flüssigkeits-Modelle je Flüssigkeit (gezeichnet wird nichts). */
public final class FluidRenderingRegistry {
    private FluidRenderingRegistry() {}

    private static final Map<Fluid, FluidModel.Unbaked> MODELLE = new ConcurrentHashMap<>();

    public static void register(Fluid fluid, FluidModel.Unbaked model) {
        MODELLE.put(fluid, model);
    }

    public static void register(Fluid still, Fluid flowing, FluidModel.Unbaked model) {
        register(still, model);
        register(flowing, model);
    }

    /** Das Modell der Flüssigkeit oder null. */
    public static FluidModel.Unbaked get(Fluid fluid) {
        return MODELLE.get(fluid);
    }
}
