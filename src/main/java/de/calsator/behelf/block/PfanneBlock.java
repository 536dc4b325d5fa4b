/*
 * Frying-pan block that rests on the block below and turns to match a horizontal facing. Its BEIN
 * state records how far the top of the block below lies under this block, in sixteenths. When the
 * block below changes, updateShape measures BEIN again or turns the pan into air. Using the block
 * hands off to the Pfanne helpers together with the PfanneBlockEntity that holds the food. The
 * ticker picks the client or server tick. The static platz method gives each food slot's rotated
 * position, which the entity's client tick uses for smoke.
 */
package de.calsator.behelf.block;

import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Pfanne;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Bratpfanne als Block. {@code bein} ist der Abstand zur Oberkante des Blocks darunter
 * in Sechzehnteln (0 bis 9).
 */
public class PfanneBlock extends BaseEntityBlock {

    /**
     * FACING selects the rotated outline from FORM and sets the rotation applied in platz.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * The range 0 to 9 matches the clamp in bein, so any value that method returns is valid here.
     */
    public static final IntegerProperty BEIN = IntegerProperty.create("bein", 0, 9);

        /**
         * The pan body is 12 by 3 by 12 pixels, with a 2-pixel-wide handle reaching to the z = 16
         * edge. The map holds one rotated copy per horizontal direction, and getShape looks it up
         * by FACING.
         */
        private static final Map<Direction, VoxelShape> FORM = Shapes.rotateHorizontal(Shapes.or(
            Block.box(2, 0, 1, 14, 3, 13),
            Block.box(7, 1, 13, 9, 3, 16)));
    /** Plaetze (x, z) fuer die vier Essensstuecke in der Pfanne. */
    private static final double[][] PLATZ = {{5.4, 4.4}, {10.6, 4.4}, {5.4, 9.6}, {10.6, 9.6}};

    public PfanneBlock(Properties properties) {
        super(properties);
        // The defaults are facing north with BEIN 0, which means resting on a full-height block.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(BEIN, 0));
    }

    @Override
    protected MapCodec<PfanneBlock> codec() {
        return simpleCodec(PfanneBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BEIN);
    }

    /** Lage des Essensplatzes im Block, gedreht nach der Blickrichtung, in Blockeinheiten. */
    public static double[] platz(BlockState zustand, int index) {
        // PLATZ is in pixels for a north-facing pan, and the switch rotates it about the block
        // centre. Slot 0 (5.4, 4.4) becomes (10.6, 11.6) facing south, (4.4, 10.6) facing west and
        // (11.6, 5.4) facing east. The index must be 0 to 3.
        double x = PLATZ[index][0];
        double z = PLATZ[index][1];
        double[] weltPixel = switch (zustand.getValue(FACING)) {
            case SOUTH -> new double[]{16.0 - x, 16.0 - z};
            case WEST -> new double[]{z, 16.0 - x};
            case EAST -> new double[]{16.0 - z, x};
            default -> new double[]{x, z};
        };
        // Dividing by 16 gives block units, so callers can add the result straight to block
        // coordinates.
        return new double[]{weltPixel[0] / 16.0, weltPixel[1] / 16.0};
    }

    /** Abstand zur Oberkante des Blocks darunter in Sechzehnteln: 0 auf einem vollen Block, hoechstens 9. */
    public static int bein(LevelReader raum, BlockPos pos) {
        BlockPos unten = pos.below();
        BlockState boden = raum.getBlockState(unten);
        // The collision box is tried first. The outline is the fallback for blocks without
        // collision. If both are empty, the block below counts as full height, 1.0.
        VoxelShape boxen = boden.getCollisionShape(raum, unten);
        if (boxen.isEmpty()) {
            boxen = boden.getShape(raum, unten);
        }
        double boden0Bis16 = boxen.isEmpty() ? 1.0 : boxen.max(Direction.Axis.Y);
        // The gap is (1 - top) * 16, rounded and clamped to 0..9. A top at 0.5 gives 8. A top at
        // 1.0 gives 0. A top at 0.25 gives 12, clamped to 9. A top above 1.0 gives a negative
        // number, clamped to 0.
        return Math.max(0, Math.min(9, (int) Math.round((1.0 - boden0Bis16) * 16.0)));
    }

    /** Zustand der Pfanne auf {@code pos} mit Blickrichtung {@code horizontal}. */
    public BlockState zustand(LevelReader raum, BlockPos pos, Direction horizontal) {
        // Combines the requested facing with a BEIN measured fresh at pos.
        return defaultBlockState().setValue(FACING, horizontal).setValue(BEIN, bein(raum, pos));
    }

    @Override
    protected VoxelShape getShape(BlockState zustand, BlockGetter welt, BlockPos pos, CollisionContext kontext) {
        // The outline depends only on FACING; BEIN does not move the shape.
        return FORM.get(zustand.getValue(FACING));
    }

    @Override
    protected boolean canSurvive(BlockState zustand, LevelReader raum, BlockPos pos) {
        BlockPos unten = pos.below();
        BlockState drunter = raum.getBlockState(unten);
        // The pan stays on anything with a collision box, and also on blocks that
        // Pfanne.hitzeBlock accepts even when they have no collision box.
        return !drunter.getCollisionShape(raum, unten).isEmpty() || Pfanne.hitzeBlock(drunter);
    }

    @Override
    protected BlockState updateShape(BlockState zustand, LevelReader raum, ScheduledTickAccess steuerung,
                                     BlockPos pos, Direction richtung, BlockPos anderePos, BlockState anderer,
                                     RandomSource zufall) {
        if (richtung == Direction.DOWN) {
            // Only a change below can affect support or height. The pan either takes the new BEIN
            // or breaks into air. Changes from other directions leave the state unchanged.
            return canSurvive(zustand, raum, pos) ? zustand.setValue(BEIN, bein(raum, pos)) : Blocks.AIR.defaultBlockState();
        }
        return zustand;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack gegenstand, BlockState zustand, Level welt, BlockPos pos,
                                          Player spieler, InteractionHand hand, BlockHitResult treffer) {
        if (!Pfanne.kochbar(welt, gegenstand)) {
            // Returning TRY_WITH_EMPTY_HAND lets the game fall through to useWithoutItem.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // A missing entity or a full pan, where freierPlatz is -1, also falls through to the
        // empty-hand path.
        if (!(welt.getBlockEntity(pos) instanceof PfanneBlockEntity pfanne) || pfanne.freierPlatz() < 0) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Both sides return SUCCESS, but only the server changes the contents, through
        // Pfanne.hineinlegen.
        if (welt instanceof ServerLevel sl && spieler instanceof ServerPlayer sp) {
            Pfanne.hineinlegen(sl, pos, pfanne, sp, gegenstand);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState zustand, Level welt, BlockPos pos, Player spieler,
                                               BlockHitResult treffer) {
        if (welt.getBlockEntity(pos) instanceof PfanneBlockEntity pfanne) {
            if (welt instanceof ServerLevel sl && spieler instanceof ServerPlayer sp) {
                Pfanne.bedienen(sl, pos, pfanne, sp);
            }
            return InteractionResult.SUCCESS;
        }
        // Without the entity, PASS leaves the click to other handlers.
        return InteractionResult.PASS;
    }

    @Override
    public BlockState playerWillDestroy(Level welt, BlockPos pos, BlockState zustand, Player spieler) {
        if (spieler.hasInfiniteMaterials() && welt.getBlockEntity(pos) instanceof PfanneBlockEntity pfanne) {
            // Only the pan item is cleared here, before super, so preRemoveSideEffects drops the
            // food but not the pan.
            pfanne.pfanne = ItemStack.EMPTY; // Kreativ-Abbau: die Pfanne wird nicht fallen gelassen
        }
        return super.playerWillDestroy(welt, pos, zustand, spieler);
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader raum, BlockPos pos, BlockState zustand, boolean ganz) {
        // Pick-block always gives the registered "bratpfanne" item, whatever the state.
        return new ItemStack(B7Behelf.waffe("bratpfanne"));
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState zustand) {
        return new PfanneBlockEntity(pos, zustand);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level welt, BlockState zustand,
                                                                            BlockEntityType<T> typ) {
        // Each side gets its own tick method from B7Behelf.PFANNE_BE.
        return welt.isClientSide()
                ? createTickerHelper(typ, B7Behelf.PFANNE_BE.get(), PfanneBlockEntity::clientTick)
                : createTickerHelper(typ, B7Behelf.PFANNE_BE.get(), PfanneBlockEntity::serverTick);
    }
}
