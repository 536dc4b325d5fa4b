// Stand-in for Minecraft: net.minecraft.world.item.context.BlockPlaceContext (where a block item would place its block).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.level(), player, hand, stack, hit);
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.getBlockPos().relative(hit.getDirection());
        this.replaceClicked = level.getBlockState(hit.getBlockPos()).canBeReplaced(this);
    }

    /** Ein Kontext, als waere die Seite {@code face} des Blocks bei {@code pos} angeklickt (Treffer in der Flaechenmitte). */
    public static BlockPlaceContext at(BlockPlaceContext ctx, BlockPos pos, Direction face) {
        Vec3 ort = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5,
                pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        return new BlockPlaceContext(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(),
                new BlockHitResult(ort, face, pos, false));
    }

    /** Die Zelle, in die der Block kommt: die angeklickte, wenn sie ersetzbar ist, sonst die davor. */
    @Override
    public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this); }
    public boolean replacingClickedOnBlock() { return replaceClicked; }

    /** Die Blickrichtung, die der Blickachse am naechsten liegt (ohne Spieler unten). */
    public Direction getNearestLookingDirection() {
        return getPlayer() == null ? Direction.DOWN : Direction.orderedByNearest(getPlayer())[0];
    }

    /** Alle Richtungen nach Blicknaehe; die Gegenseite der Klickflaeche zuerst, wenn nicht der Klickblock ersetzt wird. */
    public Direction[] getNearestLookingDirections() {
        Direction[] d = getPlayer() == null ? Direction.values() : Direction.orderedByNearest(getPlayer());
        if (replaceClicked) return d;
        Direction vorn = getClickedFace().getOpposite();
        int i = 0;
        while (i < d.length && d[i] != vorn) i++;
        if (i > 0 && i < d.length) {
            System.arraycopy(d, 0, d, 1, i);
            d[0] = vorn;
        }
        return d;
    }
}
