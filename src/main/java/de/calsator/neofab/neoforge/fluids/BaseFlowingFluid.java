/*
 * Implements a vanilla FlowingFluid whose behaviour comes entirely from a shared Properties
 * object. The Source and Flowing subclasses are built from the same Properties and differ only in
 * their level state, amount and isSource. Each form resolves its partner, bucket, block and fluid
 * type through suppliers on every call, so the two forms can refer to each other before either one
 * is registered. All values are copied at construction, so changing the Properties later does not
 * affect a fluid that has already been built.
 */
package de.calsator.neofab.neoforge.fluids;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Ein fliessendes Mod-Fluid aus {@link Properties}: Quelle ({@link Source}) und fliessende Form
 * ({@link Flowing}) teilen sich dieselben Eigenschaften und finden einander ueber sie.
 */
public abstract class BaseFlowingFluid extends FlowingFluid {
    /**
     * These are stored as suppliers and read on each call, never cached, so the fluid type and
     * both forms may be created after this object.
     */
    private final Supplier<? extends FluidType> typ;
    private final Supplier<? extends Fluid> quelle;
    private final Supplier<? extends Fluid> fliessend;
    /**
     * eimer and block stay null unless they were set on the Properties; getBucket and
     * createLegacyBlock check for that.
     */
    private final Supplier<? extends Item> eimer;
    private final Supplier<? extends LiquidBlock> block;
    /**
     * hangSuche, abnahme and takt default to 4, 1 and 5 through Properties. They are returned
     * unchanged by getSlopeFindDistance, getDropOff and getTickDelay, whatever level is passed.
     */
    private final int hangSuche;
    private final int abnahme;
    private final int takt;

    protected BaseFlowingFluid(Properties p) {
        this.typ = p.typ;
        this.quelle = p.quelle;
        this.fliessend = p.fliessend;
        this.eimer = p.eimer;
        this.block = p.block;
        this.hangSuche = p.hangSuche;
        this.abnahme = p.abnahme;
        this.takt = p.takt;
    }

    /** Der Fluid-Typ aus den Eigenschaften. */
    public FluidType getFluidType() {
        return typ.get();
    }

    @Override
    public Fluid getFlowing() {
        return fliessend.get();
    }

    @Override
    public Fluid getSource() {
        return quelle.get();
    }

    /**
     * The fluid type's canConvertToSource is not readable from FluidType, so no mod fluid makes
     * new sources.
     */
    @Override
    protected boolean canConvertToSource(ServerLevel level) {
        return false;
    }

    /** Wie Wasser: der weggespuelte Block laesst seine Drops fallen. */
    @Override
    protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
        // A block entity is looked up only for states that declare one; otherwise the drop call
        // gets null.
        BlockEntity be = state.hasBlockEntity() ? level.getBlockEntity(pos) : null;
        Block.dropResources(state, level, pos, be);
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) {
        return hangSuche;
    }

    @Override
    protected int getDropOff(LevelReader level) {
        return abnahme;
    }

    /** Ohne Eimer in den Eigenschaften: Luft, also nicht schoepfbar. */
    @Override
    public Item getBucket() {
        return eimer != null ? eimer.get() : Items.AIR;
    }

    /** Nur von oben darf ein fremdes Fluid dieses verdraengen. */
    @Override
    protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid,
            Direction direction) {
        // Example: a different fluid arriving with direction DOWN may replace this one. The same
        // fluid, in either form, never does, and neither does any fluid coming from the side or
        // from below.
        return direction == Direction.DOWN && !isSame(fluid);
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return takt;
    }

    @Override
    protected float getExplosionResistance() {
        // A fixed explosion resistance that does not come from Properties.
        return 1.0F;
    }

    /** Der Block zum Zustand; ohne Block in den Eigenschaften Luft. */
    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        if (block == null) {
            return Blocks.AIR.defaultBlockState();
        }
        // getLegacyLevel maps the fluid state's level onto the LiquidBlock LEVEL property, so each
        // fluid state gets the matching block state.
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    /** Quelle und fliessende Form gelten als dasselbe Fluid. */
    @Override
    public boolean isSame(Fluid fluid) {
        // Compares by identity against the current supplier results, so a Source and a Flowing
        // built from the same Properties count as one fluid.
        return fluid == getSource() || fluid == getFlowing();
    }

    /** Die fliessende Form: Stand 1..8 im Zustand. */
    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties p) {
            super(p);
            // Runs after super, once the state definition with LEVEL exists; new flowing states
            // start at level 7.
            registerDefaultState(getStateDefinition().any().setValue(LEVEL, 7));
        }

        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            // The super call keeps the properties that FlowingFluid adds. LEVEL is added only
            // here, so Source states carry no level.
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override
        public int getAmount(FluidState state) {
            // The amount equals the stored level, from 1 to 8.
            return state.getValue(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }
    }

    /** Die Quelle: immer voller Stand. */
    public static class Source extends BaseFlowingFluid {
        public Source(Properties p) {
            super(p);
        }

        @Override
        public int getAmount(FluidState state) {
            // 8 matches the highest value that a Flowing state's LEVEL can hold.
            return 8;
        }

        @Override
        public boolean isSource(FluidState state) {
            return true;
        }
    }

    /**
     * Eigenschaften eines fliessenden Fluids. Vorgaben wie Wasser: Hangsuche 4, Abnahme 1 je Block,
     * Takt 5.
     */
    public static class Properties {
        /**
         * The three constructor suppliers are required and final. Everything else is optional and
         * set through the chained methods, each of which returns this.
         */
        private final Supplier<? extends FluidType> typ;
        private final Supplier<? extends Fluid> quelle;
        private final Supplier<? extends Fluid> fliessend;
        private Supplier<? extends Item> eimer;
        private Supplier<? extends LiquidBlock> block;
        private int hangSuche = 4;
        private int abnahme = 1;
        private int takt = 5;

        public Properties(Supplier<? extends FluidType> typ, Supplier<? extends Fluid> quelle,
                Supplier<? extends Fluid> fliessend) {
            this.typ = typ;
            this.quelle = quelle;
            this.fliessend = fliessend;
        }

        public Properties bucket(Supplier<? extends Item> eimer) {
            this.eimer = eimer;
            return this;
        }

        public Properties block(Supplier<? extends LiquidBlock> block) {
            this.block = block;
            return this;
        }

        public Properties slopeFindDistance(int hangSuche) {
            this.hangSuche = hangSuche;
            return this;
        }

        public Properties levelDecreasePerBlock(int abnahme) {
            this.abnahme = abnahme;
            return this;
        }

        /**
         * The delay in game ticks between flow updates, returned unchanged by getTickDelay.
         */
        public Properties tickRate(int takt) {
            this.takt = takt;
            return this;
        }
    }
}
