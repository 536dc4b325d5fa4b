/*
 * Forwards fluid-model registrations to Fabric's FluidRenderingRegistry. The four overloads differ
 * only in whether they take fluids or suppliers of fluids, and in whether they take a single fluid
 * or a still and flowing pair.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.event.IModBusEvent;

import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;

public final class RegisterFluidModelsEvent extends Event implements IModBusEvent {
	
	public void register(FluidModel.Unbaked model, Supplier<? extends Fluid> f) {
		// The supplier is resolved during registration, so the fluid must already exist when this
		// method is called.
		FluidRenderingRegistry.register(f.get(), model);
	}
	
	public void register(FluidModel.Unbaked model, Fluid f) {
		FluidRenderingRegistry.register(f, model);
	}
	
	public void register(FluidModel.Unbaked model, Supplier<? extends Fluid> stillFluid, Supplier<? extends Fluid> flowingFluid) {
		// Both suppliers are read immediately, the still one before the flowing one, and then
		// passed to Fabric in that order.
		FluidRenderingRegistry.register(stillFluid.get(), flowingFluid.get(), model);
	}
	
	public void register(FluidModel.Unbaked model, Fluid stillFluid, Fluid flowingFluid) {
		FluidRenderingRegistry.register(stillFluid, flowingFluid, model);
	}
	
}
