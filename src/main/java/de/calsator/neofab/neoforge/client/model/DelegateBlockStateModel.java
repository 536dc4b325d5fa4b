/*
 * Wraps another block state model and forwards vanilla model queries to it, while also
 * implementing the Fabric model interface so Fabric-style renderers can use the same object. The
 * position-aware overloads of particleMaterial and materialFlags ignore level, pos and state and
 * call the delegate's context-free versions. The context-aware collectParts goes through Bruecke.
 * emitQuads builds on that overload and casts each collected part to FabricBlockStateModelPart, so
 * every part must implement that interface or the cast throws ClassCastException.
 */
package de.calsator.neofab.neoforge.client.model;

import de.calsator.neofab.Bruecke;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel;
import net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModelPart;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Abstract, so concrete models subclass it and override only the queries they change.
 */
public abstract class DelegateBlockStateModel implements BlockStateModel, FabricBlockStateModel {
	/**
	 * Set once in the constructor and read by every forwarding method.
	 */
	protected final BlockStateModel delegate;

	protected DelegateBlockStateModel(BlockStateModel delegate) {
		this.delegate = delegate;
	}

	@Override
	public void collectParts(RandomSource randomSource, List<BlockStateModelPart> list) {
		this.delegate.collectParts(randomSource, list);
	}

	public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource randomSource, List<BlockStateModelPart> list) {
		Bruecke.collectParts(this.delegate, level, pos, state, randomSource, list);
	}

	@Override
	public Material.Baked particleMaterial() {
		return this.delegate.particleMaterial();
	}

	@Override
	public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
		// Returns the same material for every position, since the context arguments are dropped.
		return this.delegate.particleMaterial();
	}

	@Override
	public int materialFlags() {
		return this.delegate.materialFlags();
	}

	public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
		return this.delegate.materialFlags();
	}

	@Override
	public Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
		// Do nothing.
		return null;
	}

	// The random source does not affect the flags.
	public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
		return materialFlags(level, pos, state);
	}

	// Emits the quads of every collected part.
	public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, Predicate<Direction> cullTest) {
		// A fresh list per call; because it is filled through the overridable collectParts, a
		// subclass that overrides that method also changes what gets emitted.
		List<BlockStateModelPart> parts = new ArrayList<>();
		collectParts(level, pos, state, random, parts);
		for (BlockStateModelPart part : parts) {
			((FabricBlockStateModelPart)part).emitQuads(emitter, cullTest);
		}
	}
}
