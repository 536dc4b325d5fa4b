// Stand-in for Minecraft: net.minecraft.world.item.BlockItem (an item that places its block).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Setzt den Block: Platzierungszustand, placeBlock, Stapel verringern (nicht im Kreativmodus). */
    public InteractionResult place(BlockPlaceContext context) {
        if (!block.isEnabled(context.getLevel().enabledFeatures()) || !context.canPlace()) return InteractionResult.FAIL;
        BlockPlaceContext ctx = updatePlacementContext(context);
        if (ctx == null) return InteractionResult.FAIL;
        BlockState state = getPlacementState(ctx);
        if (state == null) return InteractionResult.FAIL;
        if (!placeBlock(ctx, state)) return InteractionResult.FAIL;
        Player player = ctx.getPlayer();
        // Nothing else follows the shrink here; Minecraft also plays the place sound, emits a game
        // event and fires the placed-block trigger.
        if (player == null || !player.hasInfiniteMaterials()) ctx.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }

    /** Der Kontext, mit dem gesetzt wird (null: hier nicht setzen). */
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) { return context; }

    /** Der Zustand zum Setzen; null, wo er nicht gesetzt werden kann (canPlace). */
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        return state != null && canPlace(context, state) ? state : null;
    }

    /** Der Zustand haelt sich an der Stelle (canSurvive) und kein Wesen steht in seiner Form. */
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        return (!mustSurvive() || state.canSurvive(context.getLevel(), context.getClickedPos()))
                && context.getLevel().isUnobstructed(state, context.getClickedPos(), net.minecraft.world.phys.shapes.CollisionContext.of(context.getPlayer()));
    }

    protected boolean mustSurvive() { return true; }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // In this stub, setPlacedBy and the BLOCK_STATE values are applied inside placeBlock, with
        // setPlacedBy first. Minecraft does both in place after placeBlock, with the block state
        // first. So an override of placeBlock here skips both.
        if (!level.setBlock(pos, state, Block.UPDATE_ALL | 8)) return false;
        if (level.getBlockState(pos).is(state.getBlock()))
            state.getBlock().setPlacedBy(level, pos, level.getBlockState(pos), context.getPlayer(), context.getItemInHand());
        // Werte aus der Komponente BLOCK_STATE legen sich auf den gesetzten Block.
        var werte = context.getItemInHand().get(net.minecraft.core.component.DataComponents.BLOCK_STATE);
        if (werte != null && !werte.isEmpty()) {
            BlockState gesetzt = level.getBlockState(pos);
            if (gesetzt.is(state.getBlock())) {
                BlockState neu = werte.apply(gesetzt);
                if (neu != gesetzt) level.setBlock(pos, neu, Block.UPDATE_CLIENTS);
            }
        }
        return true;
    }
}
