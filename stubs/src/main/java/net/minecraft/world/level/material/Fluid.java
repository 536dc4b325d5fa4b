// Stand-in for Minecraft: net.minecraft.world.level.material.Fluid (a fluid type with its states).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        stateDefinition = builder.create(Fluid::defaultFluidState, FluidState::new);
        defaultFluidState = stateDefinition.any();
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}

    public StateDefinition<Fluid, FluidState> getStateDefinition() { return stateDefinition; }
    protected final void registerDefaultState(FluidState state) { defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }

    /**
     * Gives air by default here; in Minecraft getBucket is abstract and each fluid names its own
     * bucket item.
     */
    public Item getBucket() { return Items.AIR; }
    public boolean isSame(Fluid other) { return other == this; }
    public int getTickDelay(LevelReader level) { return 0; }
    protected float getExplosionResistance() { return 0; }
    protected abstract BlockState createLegacyBlock(FluidState state);
    public abstract boolean isSource(FluidState state);
    public abstract int getAmount(FluidState state);
    public float getHeight(FluidState state) { return getAmount(state) / 9.0F; }
    protected boolean isEmpty() { return false; }
    /** Ob ein anderes Fluid aus dieser Richtung den Zustand verdraengen darf. */
    protected abstract boolean canBeReplacedWith(FluidState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                                                 Fluid fluid, net.minecraft.core.Direction direction);
    /** Geplanter Fluid-Tick (Standard: nichts). */
    protected void tick(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, BlockState blockState, FluidState fluidState) {}

    @SuppressWarnings("unchecked")
    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return (Holder.Reference<Fluid>) BuiltInRegistries.FLUID.wrapAsHolder(this);
    }
}
