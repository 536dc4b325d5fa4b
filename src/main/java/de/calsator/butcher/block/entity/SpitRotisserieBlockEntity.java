/*
 * Holds one carcass item on the spit and counts ticks of cooking; the block state's COOK property
 * is set from RAW to COOKED and then to BURNT as the count passes the configured thresholds.
 * Server ticks advance the count only while a carcass is present, the state is not BURNT and
 * heated() finds a heat source below. setCarcass restarts the count, and the carcass and count are
 * saved with the block so progress survives reloads.
 */
package de.calsator.butcher.block.entity;

import de.calsator.butcher.B7Config;
import de.calsator.butcher.block.SpitRotisserieBlock;
import de.calsator.butcher.core.ModBlockEntities;
import de.calsator.butcher.core.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Holds the carcass while it cooks. Cooking only progresses while a heat
 *  source (lit campfire, fire, soul fire or magma) is directly below. */
public class SpitRotisserieBlockEntity extends BlockEntity {
    /**
     * EMPTY means the spit is bare, and serverTick then does nothing.
     */
    private ItemStack carcass = ItemStack.EMPTY;
    /**
     * Ticks of heat since the last setCarcass; it is never reset on the RAW to COOKED change, so
     * it keeps counting toward burning.
     */
    private int ticks;

    public SpitRotisserieBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPIT_ROTISSERIE.get(), pos, state);
    }

    public ItemStack carcass() { return carcass; }

    /**
     * Any new stack, including EMPTY, restarts cooking from zero.
     */
    public void setCarcass(ItemStack stack) {
        this.carcass = stack;
        this.ticks = 0;
        setChanged();
    }

    /**
     * Returns a duration in ticks (seconds times 20); if reading the config throws, it falls back
     * to 1200 ticks to cook and 900 to burn.
     */
    private static int cfg(boolean burn) {
        try {
            return burn ? B7Config.SPIT_BURN_SECONDS.get() * 20 : B7Config.SPIT_COOK_SECONDS.get() * 20;
        } catch (Exception e) {
            return burn ? 900 : 1200;
        }
    }

    /** A working heat source sits directly beneath the spit. */
    public static boolean heated(Level level, BlockPos pos) {
        // Only the single block straight below counts; a campfire must also be lit, while fire,
        // soul fire and magma count as they are.
        BlockState below = level.getBlockState(pos.below());
        return below.getBlock() instanceof CampfireBlock && below.getValue(CampfireBlock.LIT)
                || below.is(Blocks.FIRE) || below.is(Blocks.SOUL_FIRE) || below.is(Blocks.MAGMA_BLOCK);
    }

    /**
     * Without heat the count pauses rather than resets, so cooking resumes where it stopped.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SpitRotisserieBlockEntity rot) {
        if (rot.carcass.isEmpty()) return;
        SpitRotisserieBlock.Cook cook = state.getValue(SpitRotisserieBlock.COOK);
        if (cook == SpitRotisserieBlock.Cook.BURNT || !heated(level, pos)) return;

        // Counting starts only after the carcass and heat checks, so only heated ticks with a
        // carcass on the spit are counted.
        rot.ticks++;
        // Every 40 heated ticks, about two seconds, plays the sizzle with a pitch from 0.9 to 1.1
        // and puffs smoke.
        if (rot.ticks % 40 == 0) {
            level.playSound(null, pos, ModSounds.SPIT_SIZZLE.get(), SoundSource.BLOCKS,
                    0.5F, 0.9F + level.getRandom().nextFloat() * 0.2F);
            // Particles are sent only through a server level; playSound with a null player is
            // heard by all nearby players.
            if (level instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
                        3, 0.25, 0.1, 0.25, 0.01);
            }
        }

        // The burn threshold is the sum of both durations; with the fallbacks the carcass turns
        // COOKED at tick 1200 and BURNT at tick 2100.
        if (cook == SpitRotisserieBlock.Cook.RAW && rot.ticks >= cfg(false)) {
            level.setBlock(pos, state.setValue(SpitRotisserieBlock.COOK, SpitRotisserieBlock.Cook.COOKED), Block.UPDATE_ALL);
        } else if (cook == SpitRotisserieBlock.Cook.COOKED && rot.ticks >= cfg(false) + cfg(true)) {
            level.setBlock(pos, state.setValue(SpitRotisserieBlock.COOK, SpitRotisserieBlock.Cook.BURNT), Block.UPDATE_ALL);
        }
        // Marks the entity dirty only every 100 ticks instead of every tick, so a reload can lose
        // up to 99 ticks of progress.
        if (rot.ticks % 100 == 0) rot.setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An empty carcass is not written; loading then finds no entry and restores EMPTY.
        if (!carcass.isEmpty()) output.store("Carcass", ItemStack.CODEC, carcass);
        output.putInt("Ticks", ticks);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        carcass = input.read("Carcass", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        // Missing ticks data loads as zero, which restarts cooking.
        ticks = input.getIntOr("Ticks", 0);
    }
}
