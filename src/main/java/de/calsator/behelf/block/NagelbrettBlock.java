/*
 * A floor trap for living entities. Entities stepping on it, or standing inside it no higher than
 * 0.3 above its base, go through stechen. That method damages them, slows them, sometimes makes
 * them bleed and makes noise. Each hit raises TREFFER in the block state and derives ABNUTZUNG
 * from it, until the configured hit count destroys the board and leaves debris through Truemmer.
 * ZAEHLER records per entity type how each contact turned out. The board only needs a sturdy floor
 * below, and it turns to air when that floor goes.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.BehelfConfig;
import de.calsator.behelf.server.Blutung;
import de.calsator.behelf.server.Laerm;
import de.calsator.behelf.server.Truemmer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Nagelbrett – ein Holzbrett mit Nägeln. Wer draufsteigt, nimmt Schaden, wird
 * verlangsamt und blutet mitunter. Jeder Treffer nutzt das Brett ab; nach genug
 * Treffern zerbricht es zu Splittern.
 */
public class NagelbrettBlock extends HorizontalDirectionalBlock {

    /** sichtbare Abnutzungsstufe (0–3) */
    public static final IntegerProperty ABNUTZUNG = IntegerProperty.create("abnutzung", 0, 3);
    /** bisherige Treffer */
    public static final IntegerProperty TREFFER = IntegerProperty.create("treffer", 0, 63);

    /**
     * A 14 by 10 pixel board, 3.5 pixels high. Its long side lies across the facing direction, so
     * east and west facings use SHAPE_X.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 3, 15, 3.5, 13);
    private static final VoxelShape SHAPE_X = Block.box(3, 0, 1, 13, 3.5, 15);

    /**
     * Zähler je Mobart: 0 = draufgetreten, 1 = drinnen, 2 = getroffen,
     * 3 = kein Schaden, 4 = nur über die Ausweichquelle getroffen.
     */
    public static final Map<String, int[]> ZAEHLER = new ConcurrentHashMap<>();

    /**
     * Rows are keyed by the entity type's registry path alone, so types from different namespaces
     * with the same path share one row. The five-slot array is created on first use.
     */
    static void zaehle(LivingEntity ent, int treffer) {
        ZAEHLER.computeIfAbsent(BuiltInRegistries.ENTITY_TYPE
                .getKey(ent.getType()).getPath(), k -> new int[5])[treffer]++;
    }

    public NagelbrettBlock(BlockBehaviour.Properties props) {
        super(props);
        // A freshly placed board is unworn and has no hits.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(ABNUTZUNG, 0).setValue(TREFFER, 0));
    }

    @Override
    protected MapCodec<NagelbrettBlock> codec() {
        return simpleCodec(NagelbrettBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        // TREFFER cannot exceed 63 because of its property range.
        b.add(FACING, ABNUTZUNG, TREFFER);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The board faces the player's horizontal direction.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return state.getValue(FACING).getAxis() == Direction.Axis.X ? SHAPE_X : SHAPE;
    }

    /** fester Boden drunter genügt */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    /** Fällt der Boden weg, fällt das Brett ab. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos neighbor, BlockState neighborState,
                                     RandomSource random) {
        // Only a change below re-checks support.
        if (dir == Direction.DOWN && !state.canSurvive(level, pos))
            return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, dir, neighbor, neighborState, random);
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Sneaking skips the trap entirely. Contact is counted before stechen, which may still
        // reject the entity.
        if (level instanceof ServerLevel sl && entity instanceof LivingEntity le
                && !entity.isSteppingCarefully()) {                           // Schleichen rettet
            zaehle(le, 0);
            stechen(sl, pos, state, le);
        }
        super.stepOn(level, pos, state, entity);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier effects, boolean bl) {
        // wer höher als 0,3 über dem Boden ist, wird nicht gestochen
        if (level instanceof ServerLevel sl && entity instanceof LivingEntity le
                && !(entity.getY() > pos.getY() + 0.3)) {
            // Counted as an inside contact even when stechen then does nothing.
            zaehle(le, 1);
            stechen(sl, pos, state, le);
        }
    }

    /**
     * Order of steps: the guards, then damage with a fallback source, then effects and noise, then
     * wear. Dead entities, entities with a positive damageCooldownTime, and players who are
     * sneaking, in creative or spectating are all left alone.
     */
    void stechen(ServerLevel sl, BlockPos pos, BlockState state, LivingEntity le) {
        if (!le.isAlive() || le.damageCooldownTime > 0) return;
        if (le instanceof Player p && (p.isShiftKeyDown() || p.isCreative() || p.isSpectator())) return;

        // The damage comes from the config and defaults to 2.0.
        float schaden = (float) BehelfConfig.get(BehelfConfig.NAGELBRETT_SCHADEN, 2.0);
        // If the board's own source deals no damage, the sweet berry bush source is tried, unless
        // a cooldown has just started. If neither works, the contact counts as slot 3 and returns,
        // so it causes no slowness, noise or wear. A fallback hit counts in both slot 4 and slot
        // 2.
        if (!le.hurtServer(sl, quelle(sl), schaden)) {
            // Ausweichquelle, falls die eigene nicht greift
            if (le.damageCooldownTime > 0 || !le.hurtServer(sl, sl.damageSources().sweetBerryBush(), schaden)) {
                zaehle(le, 3);                                     // kein Schaden
                return;
            }
            zaehle(le, 4);                                         // nur über die Ausweichquelle
        }
        zaehle(le, 2);
        // Slowness lasts 60 ticks at amplifier 1.
        le.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));  // ~3 s

        // There is a 35% chance per hit to start bleeding.
        if (le.getRandom().nextDouble() < 0.35) Blutung.blute(le, le);

        sl.playSound(null, pos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 0.7f, 0.6f);
        Laerm.emit(sl, pos, 0.55, 12, 40);

        // Treffer zählen – hat das Brett genug abbekommen, zerbricht es.
        BlockState now = sl.getBlockState(pos);
        // The current state is read again instead of using the parameter, and wear only applies if
        // the block here is still a board.
        if (now.getBlock() instanceof NagelbrettBlock) {
            int maxTreffer = BehelfConfig.get(BehelfConfig.NAGELBRETT_TREFFER, 8);
            int t = now.getValue(TREFFER) + 1;
            // With the default of 8 hits, wear is min(3, t*4/8). That gives 0 at t=1, 1 at t=2, 2
            // at t=4 and 3 at t=6 and t=7, and the eighth hit destroys the board. A limit of 1 or
            // less breaks the board on its first hit, and Math.max only keeps the division off
            // zero.
            if (t >= maxTreffer) {
                sl.destroyBlock(pos, false);                                // keine Drops
                Truemmer.ablegen(sl, pos, "holz", 1);                       // Splitter am Boden
            } else {
                int verschleiss = Math.min(3, (t * 4) / Math.max(1, maxTreffer));
                sl.setBlock(pos, now.setValue(TREFFER, Math.min(63, t)).setValue(ABNUTZUNG, verschleiss), Block.UPDATE_ALL);
            }
        }
    }

    /** Die eigene Schadensquelle ({@code b7_behelf:nagelbrett}) */
    static DamageSource quelle(ServerLevel sl) {
        // The damage type is looked up by key in the level's registry. If it is absent, the cactus
        // damage source is used instead.
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, B7Behelf.id("nagelbrett"));
        return sl.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .get(key).<DamageSource>map(DamageSource::new)
                .orElseGet(() -> sl.damageSources().cactus());            // Fallback, falls der Typ fehlt
    }
}
