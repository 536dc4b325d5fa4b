package de.calsator.platzieren.core;

import de.calsator.platzieren.mixin.BlockItemInvoker;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Hebt die Platzierung um ein bis drei Blöcke an, wenn das Modell des Blocks nach unten
 * weiter über die Auflage hinausragt als erlaubt.
 */
public final class AutoRaise {
    private AutoRaise() {
    }

    private static final double EPS = 1.0E-4;

    /**
     * Any runtime failure or a null result falls back to the original context, so a failing check
     * never blocks or changes a normal placement.
     */
    public static BlockPlaceContext apply(BlockPlaceContext ctx) {
        try {
            BlockPlaceContext raised = raised(ctx);
            return raised != null ? raised : ctx;
        } catch (RuntimeException ignored) {
            return ctx;
        }
    }

    static BlockPlaceContext raised(BlockPlaceContext ctx) {
        Player player = ctx.getPlayer();
        if (player == null) {
            return null;
        }
        Level level = ctx.getLevel();
        Rules.Values rule = Rules.side(level.isClientSide());
        // Both switches must be on, and creative players are raised only when the creative switch
        // is set.
        if (!rule.pruefung() || !rule.anheben() || (player.isCreative() && !rule.kreativ())) {
            return null;
        }
        Direction face = ctx.getClickedFace();
        // Clicks on a bottom face are never raised.
        if (face == Direction.DOWN) {
            return null;
        }
        BlockPos pos = ctx.getClickedPos();
        if (face == Direction.UP && !ctx.replacingClickedOnBlock()
                && Math.abs(ctx.getClickLocation().y - pos.getY()) > EPS) {
            // Klick auf eine Oberseite, die nicht auf Blockhöhe liegt
            return null;
        }
        // Der Block unter der Klickposition muss eine tragfähige Oberseite haben.
        if (!level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
            return null;
        }

        if (!(ctx.getItemInHand().getItem() instanceof BlockItem blockItem)) {
            return null;
        }
        Block block = blockItem.getBlock();
        if (PlacementPlan.Machine.is(block) || PlacementPlan.Bunker.is(blockItem)) {
            return null;
        }
        BlockState state = state(blockItem, block, ctx);
        // Blocks spanning several cells are never raised.
        if (state == null || multi(state)) {
            return null;
        }
        ModelBoxes.Boxes boxes = ModelBoxes.of(state);
        if (!boxes.known() || boxes.bounds() == null) {
            return null;
        }

        // Wie weit Modell oder Form nach unten überstehen, in Pixeln
        double depth = Math.max(-boxes.bounds().minY, -shapeBottom(state, level, pos)) * 16.0;
        if (depth <= rule.auflagePx() + EPS) {
            return null;
        }
        // EPS keeps an exact multiple from adding a level: with a support of 2 px, a depth of 18
        // px gives (18 - 2) / 16 = 1 and one level; 20 px gives 1.125 and two levels.
        int levels = (int) Math.ceil((depth - rule.auflagePx()) / 16.0 - EPS);
        // Only a raise of one to three levels is made; anything else keeps the clicked position.
        if (levels < 1 || levels > 3) {
            return null;
        }
        // Der verbleibende Abstand nach dem Anheben muss innerhalb der Toleranz liegen.
        if (levels * 16.0 - depth > (Tiles.is(state) ? Math.max(rule.toleranzPx(), rule.auflagePx())
                : rule.toleranzPx()) + EPS) {
            return null;
        }
        // Alle Zellen von der Klickposition bis zur Zielhöhe müssen ersetzbar sein.
        for (int up = 0; up <= levels; up++) {
            BlockPos cell = pos.above(up);
            // A cell outside the world aborts just like a non-replaceable one; the clicked cell
            // itself is included since up starts at 0.
            if (!level.isInWorldBounds(cell) || !level.getBlockState(cell).canBeReplaced()) {
                return null;
            }
        }

        BlockPos targetPos = pos.above(levels);
        // The new context places at targetPos as if its top face had been clicked.
        BlockPlaceContext top = BlockPlaceContext.at(ctx, targetPos, Direction.UP);
        // Der Blockstatus muss für das Ziel neu berechnet werden
        BlockState topState = state(blockItem, block, top);
        if (topState == null) {
            return null;
        }
        // A limit of 1 is enough because only the existence of a conflict matters.
        if (Footprint.conflicts(level, List.of(new Footprint.Cell(targetPos, topState)), rule, 1)
                .isEmpty()) {
            return top;
        }
        // Auch oben gibt es einen Konflikt: nur anheben, wenn unten ebenfalls einer bestünde
        return Footprint.conflicts(level, List.of(new Footprint.Cell(pos, state)), rule, 1).isEmpty()
                ? null : top;
    }

    /**
     * Unterkante von Kollisions- und Umrissform in Blockkoordinaten, höchstens 0.
     */
    private static double shapeBottom(BlockState state, Level level, BlockPos pos) {
        // Starting at 0 keeps the result at most 0; a failing shape query keeps whatever minimum
        // was already found.
        double min = 0.0;
        try {
            VoxelShape collision = state.getCollisionShape(level, pos);
            if (!collision.isEmpty()) {
                min = Math.min(min, collision.min(Direction.Axis.Y));
            }
            VoxelShape visual = state.getShape(level, pos);
            if (!visual.isEmpty()) {
                min = Math.min(min, visual.min(Direction.Axis.Y));
            }
        } catch (RuntimeException ignored) {
        }
        return min;
    }

    /**
     * The item's own placement state is tried first; the block's is used when that throws or
     * returns null, and the result may still be null.
     */
    private static BlockState state(BlockItem item, Block block, BlockPlaceContext ctx) {
        BlockState state = null;
        try {
            state = ((BlockItemInvoker) item).b7Platz$placementState(ctx);
        } catch (RuntimeException ignored) {
            // Rückfall auf den Platzierungsstatus des Blocks
        }
        if (state == null) {
            try {
                state = block.getStateForPlacement(ctx);
            } catch (RuntimeException ignored) {
            }
        }
        return state;
    }

    /**
     * Blöcke, die mehrere Zellen belegen (Betten, zweiteilige Blöcke und einige Modblöcke).
     */
    private static boolean multi(BlockState state) {
        if (state.hasProperty(BlockStateProperties.BED_PART)
                || state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            return true;
        }
        // Mehrteilige Blöcke ohne passende Eigenschaft werden am Klassennamen erkannt.
        var className = state.getBlock().getClass().getSimpleName();
        // Only the simple class name is compared, so any class with one of these names matches
        // regardless of package.
        return className.equals("BathBlock") || className.equals("FridgeBlock");
    }
}
