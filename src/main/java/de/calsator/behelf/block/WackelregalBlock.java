package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Laerm;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder.Reference;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Wackelregal: zwei Bloecke hoch. Ein Schritt laesst ein wackeliges Regal
 *  knarzen, ein weiterer bringt es zum Kippen. Ausgeraeumt ist es leer und
 *  kippt nicht mehr. Beim Ausraeumen und Kippen faellt Ware heraus. */
public class WackelregalBlock extends HorizontalDirectionalBlock
    {
    /** Obere oder untere Haelfte des zweiteiligen Regals. */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /** Stand des Regals, in beiden Haelften gleich gehalten. */
    public static final EnumProperty<Stand> STAND = EnumProperty.create("stand", Stand.class);

    /**
     * The serialized names are the values stored for the "stand" property in block states, so
     * renaming one changes how saved and modelled states are read.
     */
    public enum Stand implements StringRepresentable
        {
        /** gefuellt und instabil */
        WACKELIG("wackelig"),
        /** knarzt — kippt beim naechsten Schritt, sonst nach KNARZ_TICKS wieder wackelig */
        KNARZT("knarzt"),
        /** leer — kein Umkippen mehr */
        LEER("leer");

        private final String serializedName;

        Stand(String serializedName)
            {
            this.serializedName = serializedName;
            }

        @Override
        public String getSerializedName()
            {
            return serializedName;
            }

        /**
         * Only LEER is harmless; WACKELIG and KNARZT can both still knarz or tip.
         */
        public boolean gefaehrlich()
            {
            return this != LEER;
            }
        }

    /** Ticks, nach denen ein knarzendes Regal wieder wackelig wird. */
    public static final int KNARZ_TICKS = 50;
    /** Schaden fuer Wesen, auf die das Regal kippt. */
    public static final float SCHADEN = 4f;

    /** Ware, die beim Ausraeumen und Kippen rausfaellt. */
    public static final ResourceKey<LootTable> WARE = ResourceKey.create(Registries.LOOT_TABLE, B7Behelf.id("gameplay/wackelregal_ware"));

    /**
     * These counters only ever go up: GEKNARZT once per knarz in schritt, GEKIPPT once per tip
     * whether or not the shelf ends up lying, AUSGERAEUMT once per clear-out.
     */
    public static final AtomicInteger GEKNARZT = new AtomicInteger();
    public static final AtomicInteger GEKIPPT = new AtomicInteger();
    public static final AtomicInteger AUSGERAEUMT = new AtomicInteger();
    /** Wie oft das kippende Regal ein Wesen verletzt hat. */
    public static final AtomicInteger GETROFFEN = new AtomicInteger();

    // Formen je Blickrichtung.
    private static final VoxelShape N = Block.box(1, 0, 9, 15, 16, 16);
    /**
     * Each shape is 14 pixels wide and 7 deep and sits against the side opposite the front; N,
     * facing north, fills z 9 to 16.
     */
    private static final VoxelShape S = Block.box(1, 0, 0, 15, 16, 7);
    private static final VoxelShape O = Block.box(0, 0, 1, 7, 16, 15);
    private static final VoxelShape W = Block.box(9, 0, 1, 16, 16, 15);

    public WackelregalBlock(BlockBehaviour.Properties props)
        {
        super(props);
        // A freshly placed shelf is the lower half and starts full and wobbly.
        registerDefaultState(stateDefinition.any()
                                            .setValue(FACING, Direction.NORTH)
                                            .setValue(HALF, DoubleBlockHalf.LOWER)
                                            .setValue(STAND, Stand.WACKELIG));
        }

    @Override
    protected MapCodec<WackelregalBlock> codec()
        {
        return simpleCodec(WackelregalBlock::new);
        }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
        {
        builder.add(FACING, HALF, STAND);
        }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
        {
        return switch (state.getValue(FACING))
            {
            case SOUTH -> S;
            case WEST -> W;
            case EAST -> O;
            default -> N;
            };
        }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
        {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // Both blocks must fit, so placement is refused by returning null at the top build height
        // or under a block that cannot be replaced.
        if (pos.getY() >= level.getMaxY() || !level.getBlockState(pos.above()).canBeReplaced(context))
            {
            return null;
            }

        // The front faces the placing player, and that is also the direction it later tips.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        }

    /**
     * The upper half copies facing and stand from the placed state; placement has already checked
     * that the spot above is replaceable.
     */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack itemStack)
        {
        // Die obere Haelfte einsetzen.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
        }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction directionToNeighbour, BlockPos neighbourPos,
                                     BlockState neighbourState, RandomSource random)
        {
        DoubleBlockHalf half = state.getValue(HALF);

        // Nachbar ist die andere Haelfte: fehlt sie, verschwindet auch diese;
        // sonst Stand und Richtung von ihr uebernehmen.
        if (directionToNeighbour.getAxis() == Direction.Axis.Y && half == DoubleBlockHalf.LOWER == (directionToNeighbour == Direction.UP))
            {
            // Copying from the partner keeps both halves equal even when only one of them was
            // changed.
            return neighbourState.is(this) && neighbourState.getValue(HALF) != half
                 ? state.setValue(STAND, neighbourState.getValue(STAND))
                       .setValue(FACING, neighbourState.getValue(FACING))
                 : Blocks.AIR.defaultBlockState();
            }

        // The lower half drops out once the block beneath loses its collision shape, and the upper
        // half then follows through the partner check above.
        if (half == DoubleBlockHalf.LOWER && directionToNeighbour == Direction.DOWN && !state.canSurvive(level, pos))
            {
            return Blocks.AIR.defaultBlockState();
            }

        return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
        }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos)
        {
        if (state.getValue(HALF) != DoubleBlockHalf.UPPER)
            {
            // Any non-empty collision shape below is enough, not only a full top face.
            return !level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty();
            }

        BlockState below = level.getBlockState(pos.below());
        // The upper half lives only directly on top of a lower half of this block.
        return below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER;
        }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player)
        {
        if (!level.isClientSide() && player.isCreative())
            {
            // In creative mode the partner half is cleared with drops suppressed, so breaking
            // either half yields no item.
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos.above();
            BlockState otherState = level.getBlockState(other);
            if (otherState.is(this) && otherState.getValue(HALF) != state.getValue(HALF))
                {
                level.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_ALL);
                }
            }

        return super.playerWillDestroy(level, pos, state, player);
        }

    /** Rechtsklick raeumt ein gefaehrliches Regal aus: es wird leer und die
     *  Ware faellt vorne heraus. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
        {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer spieler)
            {
            // Either half can be clicked, but the state is always read from and written to the
            // lower half.
            BlockPos unten = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
            BlockState st = sl.getBlockState(unten);
            if (!st.is(this))
                {
                return InteractionResult.PASS;
                }

            if (!st.getValue(STAND).gefaehrlich())
                {
                // leeres Regal — nichts mehr zu holen
                spieler.sendOverlayMessage(Component.translatable("message.b7_behelf.wackelregal.leer"));
                // An empty shelf still takes the click and only shows the message.
                return InteractionResult.SUCCESS;
                }

            // It is set to LEER before any ware drops, so a second click finds it empty.
            stand(sl, unten, st, Stand.LEER);
            sl.playSound(null, unten, B7Behelf.SND_REGAL_AUSRAEUMEN.get(), SoundSource.BLOCKS, 0.7f, 1.0f);

            // Ware raus, und zwar an der Vorderseite.
            ware(sl, unten.relative(st.getValue(FACING)), null);

            spieler.sendOverlayMessage(Component.translatable("message.b7_behelf.wackelregal.ausgeraeumt"));
            AUSGERAEUMT.incrementAndGet();
            }

        return InteractionResult.SUCCESS;
        }

    /** Erschuetterung durch einen Schritt: ein wackeliges Regal knarzt, ein
     *  knarzendes kippt. Ein leeres Regal bleibt stumm. */
    public static void schritt(ServerLevel level, BlockPos pos, BlockState state)
        {
        // pos and state must belong to the lower half. The tick is scheduled there, tick acts only
        // on LOWER, and stand writes pos and the block above it.
        Stand stand = state.getValue(STAND);
        if (stand == Stand.WACKELIG)
            {
            stand(level, pos, state, Stand.KNARZT);
            // The pitch varies between 0.92 and 1.08.
            level.playSound(null, pos.above(), B7Behelf.SND_REGAL_KNARZEN.get(), SoundSource.BLOCKS, 0.8f, 0.92f + level.getRandom()
                                                                                                                        .nextFloat() * 0.16f);

            // Staub rieselt vorne aus dem Regal.
            Direction front = state.getValue(FACING);
            // Six dust particles fall from 1.7 blocks up, shifted 0.3 toward the front.
            level.sendParticles(new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.GRAVEL.defaultBlockState()),
                                pos.getX() + 0.5 + front.getStepX() * 0.3,
                                pos.getY() + 1.7,
                                pos.getZ() + 0.5 + front.getStepZ() * 0.3,
                                6, 0.3, 0.1, 0.3, 0.0);

            // Nach KNARZ_TICKS beruhigt es sich wieder
            level.scheduleTick(pos, state.getBlock(), KNARZ_TICKS);
            GEKNARZT.incrementAndGet();
            }
        else if (stand == Stand.KNARZT)
            {
            // A second step while the shelf knarzt tips it at once.
            kippen(level, pos, state);
            }
        }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
        {
        // Knarzt das Regal nach KNARZ_TICKS noch, wird es wieder wackelig.
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER && state.getValue(STAND) == Stand.KNARZT)
            {
            // If the shelf has since tipped or been cleared, the tick finds no KNARZT and does
            // nothing.
            stand(level, pos, state, Stand.WACKELIG);
            }
        }

    /** Beide Haelften auf denselben Stand bringen. */
    private static void stand(ServerLevel level, BlockPos pos, BlockState state, Stand stand)
        {
        // The upper half is written directly as well, but only while it is still this block.
        level.setBlock(pos, state.setValue(STAND, stand), Block.UPDATE_CLIENTS);
        BlockState oben = level.getBlockState(pos.above());
        if (oben.is(state.getBlock()))
            {
            level.setBlock(pos.above(), oben.setValue(STAND, stand), Block.UPDATE_CLIENTS);
            }
        }

    /**
     * Das Regal kippt. Ist vor ihm Platz und Boden, liegt es danach zwei
     * Bloecke lang in Blickrichtung und trifft, wer dort steht. Sonst bleibt
     * es stehen und wird leer.
     *
     * @return ob es liegend zur Ruhe kommt
     */
    public static boolean kippen(ServerLevel level, BlockPos pos, BlockState state)
        {
        // Blickrichtung ist die Sturzrichtung.
        Direction sturz = state.getValue(FACING);

        // front1 and front2 are the two blocks the lying shelf will fill, in tipping direction.
        BlockPos front1 = pos.relative(sturz);
        BlockPos front2 = front1.relative(sturz);

        // Liegen kann es nur, wenn beide Plaetze davor frei sind und Boden haben.
        boolean flach = frei(level, front1)
                        && frei(level, front1.above())
                        && frei(level, front2)
                        && traegt(level, front1.below())
                        && traegt(level, front2.below());

        // This is fixed before any block changes: the centre of the first lying spot, or the
        // shelf's own block if it stays upright.
        Vec3 mitte = Vec3.atCenterOf(flach ? front1 : pos);
        GEKIPPT.incrementAndGet();

        if (flach)
            {
            // Beide alten Haelften entfernen, dann das liegende Regal setzen
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_ALL);

            // This is checked again because removing the lower half may already have cleared the
            // upper one through updateShape.
            BlockState oben = level.getBlockState(pos.above());
            if (oben.is(B7Behelf.WACKELREGAL.get()))
                {
                level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_SUPPRESS_DROPS | Block.UPDATE_ALL);
                }

            BlockState liegt = B7Behelf.REGAL_LIEGEND.get().defaultBlockState().setValue(RegalLiegendBlock.FACING, sturz);
            // KOPF marks the far end, front2.
            level.setBlock(front1, liegt.setValue(RegalLiegendBlock.KOPF, false), Block.UPDATE_ALL);
            level.setBlock(front2, liegt.setValue(RegalLiegendBlock.KOPF, true), Block.UPDATE_ALL);

            // Wer auf den beiden Plaetzen steht, wird getroffen (Schaden + kurze
            // Langsamkeit). Creative-Spieler bleiben verschont.
            AABB lage = new AABB(front1).minmax(new AABB(front2)).expandTowards(0, 1, 0).deflate(0.05);
            for (LivingEntity betroffen : level.getEntitiesOfClass(LivingEntity.class, lage, e -> e.isAlive() && !e.isSpectator()))
                {
                if (betroffen instanceof Player spieler && spieler.isCreative())
                    {
                    continue;
                    }

                // GETROFFEN counts only hits where the damage landed, but slowness is applied
                // regardless.
                if (betroffen.hurtServer(level, quelle(level), SCHADEN))
                    {
                    GETROFFEN.incrementAndGet();
                    }

                // This is 40 ticks of Slowness at amplifier 1, which is level II.
                betroffen.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
                }
            }
        else
            {
            // kein Platz zum Liegen — es bleibt stehen und ist danach leer
            stand(level, pos, state, Stand.LEER);
            }

        // The crash is louder when the shelf lies down.
        level.playSound(null, mitte.x, mitte.y, mitte.z, B7Behelf.SND_REGAL_KRACH.get(), SoundSource.BLOCKS, flach ? 1.4f : 0.9f, 1.0f);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.GRAVEL.defaultBlockState()), mitte.x, mitte.y - 0.3, mitte.z, 24, 0.7, 0.2, 0.7, 0.05);
        level.sendParticles(ParticleTypes.POOF, mitte.x, mitte.y - 0.2, mitte.z, 8, 0.6, 0.1, 0.6, 0.02);

        Laerm.emit(level, mitte, 1.0, 24.0, 120);

        // In both outcomes the ware spreads over the two spots in front, even when the shelf
        // stayed upright.
        ware(level, front1, front2);
        return flach;
        }

    /** Wirft die Ware bei ort ab; ist zweiterOrt gesetzt, verteilt sie sich
     *  zufaellig auf beide Orte. */
    private static void ware(ServerLevel level, BlockPos ort, BlockPos zweiterOrt)
        {
        // An unknown key gives the empty loot table, so nothing drops.
        LootTable tabelle = level.getServer().reloadableRegistries().getLootTable(WARE);
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(ort))
                .create(LootContextParamSets.CHEST);

        RandomSource rng = level.getRandom();
        // With zweiterOrt set, each stack picks one spot on its own, 50/50; with zweiterOrt null,
        // everything lands at ort.
        tabelle.getRandomItems(params, s -> popResource(level, zweiterOrt != null && rng.nextBoolean() ? zweiterOrt : ort, s));
        }

    /** Ist der Platz Luft oder ersetzbar ohne Fluessigkeit? */
    private static boolean frei(ServerLevel level, BlockPos pos)
        {
        BlockState state = level.getBlockState(pos);
        // This reads as isAir || (replaceable && no fluid), so replaceable blocks holding fluid,
        // such as water, do not count as free.
        return state.isAir() || state.canBeReplaced() && state.getFluidState()
                                                              .isEmpty();
        }

    /** Hat der Block eine Kollisionsform, die das Regal tragen kann? */
    private static boolean traegt(ServerLevel level, BlockPos pos)
        {
        // Any non-empty collision shape counts, so partial blocks like slabs can carry the shelf.
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /** Schadensquelle des Regals; fehlt der Schadenstyp, generischer Schaden. */
    static DamageSource quelle(ServerLevel level)
        {
        // If the data defines no "regal" damage type, hits fall back to generic damage.
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, B7Behelf.id("regal"));
        Optional<Reference<DamageType>> type = level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).get(key);
        return type.map(DamageSource::new).orElseGet(() -> level.damageSources().generic());
    }
}
