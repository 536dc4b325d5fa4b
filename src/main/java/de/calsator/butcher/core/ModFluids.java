/*
 * Registers blood as a source and flowing fluid pair that share one FluidType, plus the liquid
 * block placed in the world and the bucket item. The two fluid suppliers build their settings
 * through props(), which cross-links all five holders, so those fields need to be assigned by init
 * before the suppliers run.
 */
package de.calsator.butcher.core;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import de.calsator.neofab.neoforge.common.SoundActions;
import de.calsator.neofab.neoforge.fluids.BaseFlowingFluid;
import de.calsator.neofab.neoforge.fluids.FluidType;
import de.calsator.neofab.neoforge.registries.DeferredBlock;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredItem;

/**
 * Blood fluid + bucket (BaseFlowingFluid). The bucket leaves an empty bucket behind via
 * {@code craftRemainder}.
 */
public final class ModFluids {
    private ModFluids() {}

    public static DeferredHolder<FluidType, FluidType> BLOOD_TYPE;
    public static DeferredHolder<Fluid, FlowingFluid> BLOOD;
    public static DeferredHolder<Fluid, FlowingFluid> FLOWING_BLOOD;
    public static DeferredBlock<LiquidBlock> BLOOD_BLOCK;
    public static DeferredItem<Item> BLOOD_BUCKET;

    /**
     * Reads the static holder fields at call time, so any field not yet assigned is passed on as
     * null, and each call builds fresh Properties. Each block of spread lowers the fluid level by
     * 2 instead of 1, so the fluid runs out in about half the distance. The fluid updates every 20
     * ticks.
     */
    private static BaseFlowingFluid.Properties props() {
        return new BaseFlowingFluid.Properties(BLOOD_TYPE, BLOOD, FLOWING_BLOOD)
                .bucket(BLOOD_BUCKET).block(BLOOD_BLOCK)
                .slopeFindDistance(2).levelDecreasePerBlock(2).tickRate(20);
    }

    static void init() {
        BLOOD_TYPE = ModRegistries.FLUID_TYPES.register("blood", () -> new FluidType(FluidType.Properties.create()
                .descriptionId("block.b7_butcher.blood")
                .canSwim(true).canDrown(true).canExtinguish(true)
                .supportsBoating(false).motionScale(0.004).density(1060).viscosity(1500)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)));
        BLOOD = ModRegistries.FLUIDS.register("blood", () -> new BaseFlowingFluid.Source(props()));
        FLOWING_BLOOD = ModRegistries.FLUIDS.register("flowing_blood", () -> new BaseFlowingFluid.Flowing(props()));
        // The block supplier calls BLOOD.get(), so the source fluid has to exist before the block
        // is built. With no loot table, breaking the block drops nothing.
        BLOOD_BLOCK = ModRegistries.BLOCKS.registerBlock("blood",
                p -> new LiquidBlock(BLOOD.get(), p),
                () -> BlockBehaviour.Properties.of().mapColor(MapColor.NETHER).replaceable()
                        .noCollision().strength(100f).pushReaction(PushReaction.POPPED)
                        .noLootTable().liquid());
        // craftRemainder hands back an empty bucket when the blood bucket is used in crafting, and
        // stacksTo(1) keeps filled buckets from stacking.
        BLOOD_BUCKET = ModRegistries.ITEMS.registerItem("blood_bucket",
                p -> new BucketItem(BLOOD.get(), p),
                p -> p.craftRemainder(Items.BUCKET).stacksTo(1));
    }
}
