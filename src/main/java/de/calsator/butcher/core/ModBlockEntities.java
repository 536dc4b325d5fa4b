/*
 * Registers the mod's block entity types through ModRegistries.BLOCK_ENTITIES, binding each to the
 * block or blocks it may sit on. The public holders stay null until init() assigns them. Each type
 * is built inside a supplier that calls get() on ModBlocks holders, so those blocks must be
 * available when the registry runs the supplier. The display type gathers its blocks from
 * ModBlocks.ALL at that same moment, so only blocks present in ALL by then are bound.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.block.entity.ButcherDisplayBlockEntity;
import de.calsator.butcher.block.entity.FreezerBlockEntity;
import de.calsator.butcher.block.entity.MeatGrinderBlockEntity;
import de.calsator.butcher.block.entity.PestleMortarBlockEntity;
import de.calsator.butcher.block.entity.SkinRackBlockEntity;
import de.calsator.butcher.block.entity.SpitRotisserieBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.registries.DeferredHolder;

/** All block entity types, each bound to its valid blocks. */
public final class ModBlockEntities {

	private ModBlockEntities() {
	}

	// Populated by init().
	public static DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerBlockEntity>> FREEZER;
	public static DeferredHolder<BlockEntityType<?>, BlockEntityType<MeatGrinderBlockEntity>> MEAT_GRINDER;
	public static DeferredHolder<BlockEntityType<?>, BlockEntityType<SkinRackBlockEntity>> SKIN_RACK;
	public static DeferredHolder<BlockEntityType<?>, BlockEntityType<PestleMortarBlockEntity>> PESTLE_AND_MORTAR;
	public static DeferredHolder<BlockEntityType<?>, BlockEntityType<SpitRotisserieBlockEntity>> SPIT_ROTISSERIE;
	public static DeferredHolder<BlockEntityType<?>, BlockEntityType<ButcherDisplayBlockEntity>> BUTCHER_DISPLAY;

	/**
	 * Each supplier casts the result of Bruecke.neuBlockEntityType to the specific
	 * BlockEntityType, and that generic cast is unchecked.
	 */
	@SuppressWarnings("unchecked")
	static void init() {
		// The constructor reference is cast to BlockEntitySupplier to fix its generic type for the
		// factory. The single-element Block array limits this type to the freezer block.
		FREEZER = ModRegistries.BLOCK_ENTITIES.register("freezer", () -> (BlockEntityType<FreezerBlockEntity>) Bruecke.neuBlockEntityType(
			(BlockEntityType.BlockEntitySupplier<FreezerBlockEntity>) FreezerBlockEntity::new, new Block[]{ModBlocks.FREEZER.get()}));
		// This follows the same pattern as the freezer, and the supplier needs
		// ModBlocks.MEAT_GRINDER to resolve when it runs.
		MEAT_GRINDER = ModRegistries.BLOCK_ENTITIES.register("meat_grinder", () -> (BlockEntityType<MeatGrinderBlockEntity>) Bruecke.neuBlockEntityType(
			(BlockEntityType.BlockEntitySupplier<MeatGrinderBlockEntity>) MeatGrinderBlockEntity::new, new Block[]{ModBlocks.MEAT_GRINDER.get()}));
		SKIN_RACK = ModRegistries.BLOCK_ENTITIES.register("skin_rack", () -> (BlockEntityType<SkinRackBlockEntity>) Bruecke.neuBlockEntityType(
			(BlockEntityType.BlockEntitySupplier<SkinRackBlockEntity>) SkinRackBlockEntity::new, new Block[]{ModBlocks.SKIN_RACK.get()}));
		PESTLE_AND_MORTAR = ModRegistries.BLOCK_ENTITIES.register("pestle_and_mortar", () -> (BlockEntityType<PestleMortarBlockEntity>) Bruecke.neuBlockEntityType(
			(BlockEntityType.BlockEntitySupplier<PestleMortarBlockEntity>) PestleMortarBlockEntity::new, new Block[]{ModBlocks.PESTLE_AND_MORTAR.get()}));
		// The spit rotisserie type is bound only to its own block.
		SPIT_ROTISSERIE = ModRegistries.BLOCK_ENTITIES.register("spit_rotisserie", () -> (BlockEntityType<SpitRotisserieBlockEntity>) Bruecke.neuBlockEntityType(
			(BlockEntityType.BlockEntitySupplier<SpitRotisserieBlockEntity>) SpitRotisserieBlockEntity::new, new Block[]{ModBlocks.SPIT_ROTISSERIE.get()}));
		// One shared type for every "*_butcher_display" block variant.
		BUTCHER_DISPLAY = ModRegistries.BLOCK_ENTITIES.register("butcher_display", () -> (BlockEntityType<ButcherDisplayBlockEntity>) Bruecke.neuBlockEntityType(
			(BlockEntityType.BlockEntitySupplier<ButcherDisplayBlockEntity>) ButcherDisplayBlockEntity::new, ModBlocks.ALL.entrySet().stream()
				.filter(entry -> entry.getKey().endsWith("_butcher_display"))
				.map(entry -> entry.getValue().get())
				.toArray(Block[]::new)));
	}
}
