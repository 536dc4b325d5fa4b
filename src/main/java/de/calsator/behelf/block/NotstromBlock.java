/*
 * A wall box whose STAND moves one way from BEREIT to AN to LEER. The first use calls
 * Notstrom.einschalten, and the tick it schedules calls Notstrom.ende. The block itself only
 * dispatches: switching the lights and changing STAND happen in the Notstrom calls. It hangs on a
 * sturdy wall face on the side opposite its FACING and becomes air when that wall stops holding
 * it. If it is removed while AN, Notstrom.schalten switches the lights off.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.server.Notstrom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Notstromkasten an der Wand: einmal eingeschaltet, speist sein Akku die
 * Notleuchten im Umkreis 9600 Ticks lang (Notstrom). Danach ist er leer.
 */
public class NotstromBlock extends HorizontalDirectionalBlock {
    /** Zustand des Kastens: geladen, in Betrieb oder leer. */
    public enum Stand implements StringRepresentable {
        /**
         * These names are the values written for STAND in block state files and saved worlds, so
         * they must stay lowercase and must not change.
         */
        BEREIT("bereit"), AN("an"), LEER("leer");
        private final String n;
        Stand(String n) { this.n = n; }
        @Override public String getSerializedName() { return n; }
    }

    public static final EnumProperty<Stand> STAND = EnumProperty.create("stand", Stand.class);

    // Kasten an der Wand, je Blickrichtung.
    private static final VoxelShape N = Block.box(2, 1, 11, 14, 15, 16);
    private static final VoxelShape S = Block.box(2, 1, 0, 14, 15, 5);
    private static final VoxelShape W = Block.box(11, 1, 2, 16, 15, 14);
    /**
     * Each box is 12 wide, 14 high (y 1 to 15) and 5 deep, and sits against the side opposite
     * FACING. For NORTH it fills z 11 to 16, the south edge where the wall is.
     */
    private static final VoxelShape O = Block.box(0, 1, 2, 5, 15, 14);

    public NotstromBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(STAND, Stand.BEREIT));
    }

    @Override
    protected MapCodec<NotstromBlock> codec() {
        return simpleCodec(NotstromBlock::new);
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, STAND);
    }

    @Override protected VoxelShape getShape(BlockState s, BlockGetter g, BlockPos pos, CollisionContext c) {
        return switch (s.getValue(FACING)) {
            case SOUTH -> S; case WEST -> W; case EAST -> O;
            default -> N;
        };
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // An die Wand, auf die der Spieler am ehesten blickt; ohne Wand nicht setzen.
        for (Direction d : ctx.getNearestLookingDirections()) {
            if (d.getAxis().isHorizontal()) {
                BlockState s = defaultBlockState().setValue(FACING, d.getOpposite());
                if (s.canSurvive(ctx.getLevel(), ctx.getClickedPos())) return s;
            }
        }
        // No horizontal direction offered a sturdy wall, so null cancels the placement.
        return null;
    }

    @Override protected boolean canSurvive(BlockState s, LevelReader level, BlockPos pos) {
        BlockPos wand = pos.relative(s.getValue(FACING).getOpposite());
        // The wall block's face that points back at the box, which is the face in the FACING
        // direction, must be sturdy.
        return level.getBlockState(wand).isFaceSturdy(level, wand, s.getValue(FACING));
    }

    @Override
    protected BlockState updateShape(BlockState s, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
            Direction dir, BlockPos neighborPos, BlockState neighborState, RandomSource r) {
        // The wall is re-checked only when the changed neighbour is the wall itself. Updates from
        // the other sides cannot remove the box.
        if (dir == s.getValue(FACING).getOpposite() && !s.canSurvive(level, pos)) return Blocks.AIR.defaultBlockState();
        return super.updateShape(s, level, ticks, pos, dir, neighborPos, neighborState, r);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer spieler) {
            // Only BEREIT starts the power. AN and LEER just report their stand to the player, so
            // a used box cannot be restarted from here.
            switch (s.getValue(STAND)) {
                case BEREIT -> Notstrom.einschalten(sl, pos, s, spieler);
                case AN -> spieler.sendOverlayMessage(Component.translatable("message.b7_behelf.notstrom.laeuft"));
                case LEER -> {
                    // Der Akku ist verbraucht: nur ein leises Klicken.
                    sl.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.5F, 0.5F);
                    spieler.sendOverlayMessage(Component.translatable("message.b7_behelf.notstrom.leer"));
                }
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Der von Notstrom.einschalten geplante Tick: der Akku ist leer. */
    @Override protected void tick(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        // The tick acts only in AN; a tick arriving in any other stand does nothing.
        if (s.getValue(STAND) == Stand.AN) Notstrom.ende(level, pos, s);
    }

    /** Wird ein laufender Kasten abgebaut, gehen seine Leuchten aus. */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState s, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Nur wenn der Kasten wirklich fort ist, nicht bei einem Zustandswechsel.
        if (s.getValue(STAND) == Stand.AN && !level.getBlockState(pos).is(this)) Notstrom.schalten(level, pos, false);
        // The parent call runs whether or not the lights were switched off.
        super.affectNeighborsAfterRemoval(s, level, pos, movedByPiston);
    }
}
