/*
 * Decides on each click whether the shell acts as a block item or as a boat, using one ray trace
 * that stops at water sources. useOn steps aside with PASS when that trace finds water, letting
 * use run; use then spawns and places the boat on the server and takes one shell, and otherwise
 * falls back to the usual BlockItem use.
 */
package de.calsator.butcher.item;

import de.calsator.butcher.core.ModEntities;
import de.calsator.butcher.core.TurtleShellBoat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The empty turtle shell. On land it is placed as its decor block; aimed at water it is launched
 * as a turtle-shell boat, which gives the shell back when broken.
 */
public class EmptyTurtleShellItem extends BlockItem {
    public EmptyTurtleShellItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Water in front of the clicked block: leave it to use(), which launches the boat.
        Player player = context.getPlayer();
        // Without a player, for example when used by a dispenser, the shell is always placed as a
        // block.
        if (player != null && waterHit(context.getLevel(), player) != null) {
            return InteractionResult.PASS;
        }
        return super.useOn(context);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        BlockHitResult hit = waterHit(level, player);
        if (hit == null) {
            // No water in sight: the shell behaves like any block item.
            return super.use(level, player, hand);
        }
        if (level instanceof ServerLevel server) {
            // create can give null, and then the use fails and no shell is taken.
            TurtleShellBoat boat = ModEntities.TURTLE_SHELL_BOAT.get().create(server, EntitySpawnReason.SPAWN_ITEM_USE);
            if (boat == null) {
                return InteractionResult.FAIL;
            }
            // Floats where the player looks, facing the player's way.
            Vec3 at = hit.getLocation();
            // Yaw follows the player and pitch is 0, so the boat sits level.
            boat.snapTo(at.x, at.y, at.z, player.getYRot(), 0f);
            server.addFreshEntity(boat);
            // A shell is taken only after the boat was added; the client takes none and both sides
            // report SUCCESS.
            player.getItemInHand(hand).consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }

    /** The water source the player looks at, or null when a block or nothing comes first. */
    private static @Nullable BlockHitResult waterHit(Level level, Player player) {
        // SOURCE_ONLY stops the ray at fluid sources and passes through flowing water; with
        // nothing in reach the type is MISS.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        // Only a plain water block counts, so a waterlogged block or a non-water fluid source
        // gives null.
        return hit.getType() == HitResult.Type.BLOCK && level.getBlockState(hit.getBlockPos()).is(Blocks.WATER)
                ? hit : null;
    }
}
