/*
 * A bone meal item whose effect is picked from the first segment of its registry path: wither
 * ripens nether wart or places a wither rose above, icy freezes a block one step colder, and sculk
 * converts blocks to sculk. useOn tries the kind's effect first and falls back to
 * BoneMealItem.growCrop when the effect reports false. use lets icy bone meal reach water through
 * a fluid ray. The effect helpers return true on both sides but change blocks only on the server,
 * so client and server agree on success while only the server edits the world and spends the item.
 */
package de.calsator.butcher.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import de.calsator.butcher.core.ModSounds;

import org.jspecify.annotations.Nullable;

/**
 * Bone meal from the special bones; the kind is the first word of the item id:
 * <ul>
 * <li>wither: ripens nether wart at once, and grows a wither rose on ground that bears one;</li>
 * <li>icy: freezes water to ice, ice to packed ice, packed ice to blue ice;</li>
 * <li>sculk: turns the block and, by chance, its neighbours into sculk.</li>
 * </ul>
 * Where its own effect finds nothing to do, it works as ordinary bone meal.
 */
public class SpecialBoneMealItem extends Item {
    public SpecialBoneMealItem(Properties properties) {
        super(properties);
    }

    /** "wither_bone_meal" gives "wither". */
    private String kind() {
        // Example: "icy_bone_meal" has its first '_' at index 3 and gives "icy". A path without
        // '_' is returned whole.
        String path = BuiltInRegistries.ITEM.getKey(this).getPath();
        int cut = path.indexOf('_');
        return cut < 0 ? path : path.substring(0, cut);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();
        // An unknown kind yields false, so the click goes straight to the ordinary bone meal path.
        boolean done = switch (kind()) {
            case "wither" -> wither(level, pos);
            case "icy" -> freeze(level, pos);
            case "sculk" -> sculk(level, pos);
            default -> false;
        };
        if (done) {
            // Only the server shrinks the stack. Both sides return SUCCESS.
            if (!level.isClientSide()) stack.consume(1, context.getPlayer());
            return InteractionResult.SUCCESS;
        }
        // Ordinary bone meal; growCrop spends the item itself.
        if (BoneMealItem.growCrop(stack, level, pos)) {
            // The growth level event is raised only on the server.
            if (!level.isClientSide()) level.levelEvent(LevelEvent.PARTICLES_AND_SOUND_PLANT_GROWTH, pos, 15);
            return InteractionResult.SUCCESS;
        }
        // PASS is returned when neither the special effect nor growCrop applied.
        return InteractionResult.PASS;
    }

    /** Icy bone meal aimed at open water (the block ray passes through it) freezes the water. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Every kind other than icy keeps the default use behaviour.
        if (!kind().equals("icy")) return super.use(level, player, hand);
        // SOURCE_ONLY makes the ray stop at source water, so the hit block can be the water
        // itself, which frozen() accepts.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        // A miss, or a block that freeze refuses (flowing water, blue ice, anything else), falls
        // back to the default use.
        if (hit.getType() != HitResult.Type.BLOCK || !freeze(level, hit.getBlockPos())) {
            return super.use(level, player, hand);
        }
        if (!level.isClientSide()) player.getItemInHand(hand).consume(1, player);
        return InteractionResult.SUCCESS;
    }

    /**
     * Returns true when it changed something, or would have on the client. Nether wart below full
     * age is set straight to MAX_AGE. Any other clicked block gets a rose above it if that space
     * is empty and a rose can survive there.
     */
    private static boolean wither(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof NetherWartBlock) {
            // Fully grown wart returns false without trying the rose, so useOn falls through to
            // ordinary bone meal.
            if (state.getValue(NetherWartBlock.AGE) >= NetherWartBlock.MAX_AGE) return false;
            set(level, pos, state.setValue(NetherWartBlock.AGE, NetherWartBlock.MAX_AGE), SoundEvents.BONE_MEAL_USE);
            return true;
        }
        BlockPos above = pos.above();
        BlockState rose = Blocks.WITHER_ROSE.defaultBlockState();
        // canSurvive decides which ground below the empty space counts.
        if (level.isEmptyBlock(above) && rose.canSurvive(level, above)) {
            set(level, above, rose, SoundEvents.BONE_MEAL_USE);
            return true;
        }
        return false;
    }

    private static boolean freeze(Level level, BlockPos pos) {
        BlockState frozen = frozen(level.getBlockState(pos));
        if (frozen == null) return false;
        set(level, pos, frozen, ModSounds.WATER_FREEZE.get());
        return true;
    }

    /** One step colder, or null. */
    private static @Nullable BlockState frozen(BlockState state) {
        // Only source water freezes; flowing water fails isSource. Blue ice maps to null, so it
        // ends the chain and useOn falls back.
        if (state.is(Blocks.WATER) && state.getFluidState().isSource()) return Blocks.ICE.defaultBlockState();
        if (state.is(Blocks.ICE)) return Blocks.PACKED_ICE.defaultBlockState();
        if (state.is(Blocks.PACKED_ICE)) return Blocks.BLUE_ICE.defaultBlockState();
        return null;
    }

    private static boolean sculk(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Sculk itself is accepted, so sculk bone meal on sculk still counts as used and only
        // spreads to its neighbours.
        if (!state.is(Blocks.SCULK) && !state.is(BlockTags.SCULK_REPLACEABLE)) return false;
        // Sculk spreads from the block: each neighbour on its level by a 50% chance.
        if (level instanceof ServerLevel server) {
            server.setBlockAndUpdate(pos, Blocks.SCULK.defaultBlockState());
            // The box spans -1 to +1 in x and z at the same height, which is the 8 surrounding
            // blocks. Each is rolled on its own, so 0 to 8 of them turn. The clicked position is
            // skipped because it was already set.
            for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 0, 1))) {
                if (!near.equals(pos) && server.getBlockState(near).is(BlockTags.SCULK_REPLACEABLE)
                        && server.getRandom().nextBoolean()) {
                    server.setBlockAndUpdate(near, Blocks.SCULK.defaultBlockState());
                }
            }
            server.playSound(null, pos, SoundEvents.SCULK_BLOCK_SPREAD, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        // True is returned on both sides once the block qualified, so the client reports the same
        // success as the server that did the spreading.
        return true;
    }

    /** Sets the block on the server with its sound; the client only reports success. */
    private static void set(Level level, BlockPos pos, BlockState state, SoundEvent sound) {
        // This early return on the client is why the effect methods can report true there without
        // changing the world.
        if (level.isClientSide()) return;
        level.setBlockAndUpdate(pos, state);
        level.playSound(null, pos, sound, SoundSource.BLOCKS, 1.0f, 1.0f);
    }
}
