/*
 * Models a carcass of any species as one block, with all behaviour read from the Species passed to
 * the constructor. The STAGE property drives the flow: a cleaver use at stage 0 sets stage 1 and
 * schedules a tick, and that tick sets stage 2 and pours the species' blood into a grate below or
 * splashes it around. Each later tool or empty-hand use runs performStep, which drops items, wears
 * the tool, awards advancements, and either raises STAGE or removes the block once
 * species.maxStage() is reached. Sulfuric acid at stage 2 or later replaces the carcass with a
 * skeleton block or loose bones. HANGING ties survival to a HookBlock directly above, and losing
 * that hook destroys the block on a scheduled tick.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.B7Butcher;
import de.calsator.butcher.B7Config;
import de.calsator.butcher.core.ModBlocks;
import de.calsator.butcher.core.ModFluids;
import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.item.ApronHelper;
import de.calsator.butcher.item.ButcherTools;
import de.calsator.butcher.species.Drop;
import de.calsator.butcher.species.SizeClass;
import de.calsator.butcher.species.Species;
import de.calsator.butcher.species.Step;
import de.calsator.butcher.species.ToolKind;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.Hints;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * THE generic butcher block. One class for all species: behaviour is data.
 *
 * States: 0 intact -> 1 bleeding (timed) -> 2 drained, then one stage per
 * butchering step until the block is consumed. Hanging species may only be
 * bled while on a hook.
 */
public class CarcassBlock extends HorizontalDirectionalBlock {

    /**
     * When true, the block needs a HookBlock directly above. It also selects the hanging shape and
     * the lower particle heights.
     */
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
    /** 0..15 so that species can have many steps. */
    public static final IntegerProperty STAGE   = IntegerProperty.create("stage", 0, 15);

    /**
     * Looked up in performStep. Its level on the held tool is passed to Drop.roll for every drop
     * that is not unique.
     */
    public static final ResourceKey<Enchantment> BUTCHERS_TOUCH =
            ResourceKey.create(Registries.ENCHANTMENT, B7Butcher.id("butchers_touch"));

    /**
     * Every rule in this class reads from this object. codec() also reuses it, because the block
     * properties do not carry it.
     */
    private final Species species;
    /**
     * Shapes for each horizontal facing, built once in the constructor so that getShape only does
     * a map lookup.
     */
    private final Map<Direction, VoxelShape> hangingShapes;
    private final Map<Direction, VoxelShape> lyingShapes;

    /**
     * The default stage comes from species.firstStage() rather than 0, so a species can start
     * later in the sequence.
     */
    public CarcassBlock(Species species, BlockBehaviour.Properties props) {
        super(props);
        this.species = species;
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HANGING, false)
                .setValue(STAGE, species.firstStage()));

        // A stylised mass: hanging near the hook, bigger carcasses read taller.
        VoxelShape hangS, layS;
        // Only SMALL, MEDIUM and LARGE have their own boxes. Every other size class, such as HUGE
        // or BOSS, falls to the default, which is the widest and tallest.
        switch (species.size) {
            case SMALL  -> { hangS = ShapeUtil.box(5, 4, 5, 11, 16, 11); layS = ShapeUtil.box(3, 0, 2, 13, 6, 14); }
            case MEDIUM -> { hangS = ShapeUtil.box(4, 0, 4, 12, 16, 12); layS = ShapeUtil.box(2, 0, 0, 14, 8, 16); }
            case LARGE  -> { hangS = ShapeUtil.box(3, 0, 3, 13, 16, 13); layS = ShapeUtil.box(1, 0, 0, 15, 10, 16); }
            default     -> { hangS = ShapeUtil.box(1, 0, 1, 15, 16, 15); layS = ShapeUtil.box(0, 0, 0, 16, 14, 16); }
        }
        this.hangingShapes = ShapeUtil.allHorizontal(hangS);
        this.lyingShapes = ShapeUtil.allHorizontal(layS);
    }

    @Override
    protected MapCodec<CarcassBlock> codec() {
        // A fresh block built from the given properties must still know its species, so this
        // instance's species is captured in the lambda.
        return simpleCodec(p -> new CarcassBlock(species, p));
    }

    public Species species() { return species; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        // All three properties must be registered here. setValue on an unregistered property would
        // fail when the default state is built.
        b.add(FACING, HANGING, STAGE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // A placed carcass always starts lying and keeps the default stage, so an item placement
        // never produces a hanging state.
        return defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection())
                .setValue(HANGING, false);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction f = state.getValue(FACING);
        // Both maps hold every horizontal direction, and FACING is horizontal, so the lookup has a
        // value.
        return state.getValue(HANGING) ? hangingShapes.get(f) : lyingShapes.get(f);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (state.getValue(HANGING)) {
            // Only a hanging carcass depends on its neighbour. A lying one survives anywhere.
            return level.getBlockState(pos.above()).getBlock() instanceof HookBlock;
        }
        return true;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos nbr, BlockState nbrState,
                                     RandomSource random) {
        // Only a change to the block above matters. The state is returned unchanged and a one-tick
        // check is scheduled, so tick() can destroy the block with drops instead of it simply
        // vanishing here.
        if (dir == Direction.UP && state.getValue(HANGING) && !canSurvive(state, level, pos)) {
            ticks.scheduleTick(pos, this, 1);
        }
        return state;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        // Starts the bleed timer only when a stage-1 carcass arrives from a different block. When
        // useItemOn switches this same block to stage 1 it schedules its own tick, and the
        // oldState check keeps that change from queueing a second one.
        if (!level.isClientSide() && state.getValue(STAGE) == 1 && !oldState.is(this)) {
            level.scheduleTick(pos, this, bleedTicks());
        }
    }

    private int bleedTicks() {
        // Converts seconds to ticks at 20 per second, scaled by the size class. For example, 10
        // seconds with a bleedFactor of 1.5 gives 10 × 20 × 1.5 = 300 ticks. The result never
        // drops below 2.
        if (B7Config.INSTANT_BLEEDING.get()) return 2;
        return Math.max(2, Math.round(B7Config.BLEED_SECONDS.get() * 20
                * species.size.bleedFactor));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Handles the tick queued by updateShape: if the hook is gone, the block breaks and drops
        // its loot.
        if (!canSurvive(state, level, pos)) {
            level.destroyBlock(pos, true);
            return;
        }
        // Ticks at any other stage do nothing beyond the survival check.
        if (state.getValue(STAGE) == 1) {
            boolean hanging = state.getValue(HANGING);
            // Bleeding finished: drain into a grate (or the floor) and let the
            // body stay there, drained, until it is stripped.
            level.setBlock(pos, state.setValue(STAGE, 2), Block.UPDATE_ALL);
            depositBlood(level, pos, hanging);
            level.playSound(null, pos, ModSounds.BLOOD_SPLASH.get(), SoundSource.BLOCKS,
                    0.6f, 0.8f + random.nextFloat() * 0.3f);
        }
    }

    /**
     * Finds the nearest blood grate below and pours into it. Config decides if
     * leftovers are splashed around as decals.
     */
    private void depositBlood(ServerLevel level, BlockPos pos, boolean hanging) {
        // Scans down from the block below for at most six positions. It passes through air or
        // replaceable blocks and stops at the first solid block that is not a grate. Only the
        // first grate found is filled. Its return value is the amount that did not fit. For
        // example, 8 units into a grate that takes 5 leaves 3, which are passed on to the splash.
        int units = species.size.bloodUnits;
        BlockPos below = pos.below();
        for (int i = 0; i < 6; i++) {   // search a few blocks down
            BlockState bs = level.getBlockState(below);
            if (bs.getBlock() instanceof BloodGrateBlock grate) {
                int rest = grate.fill(level, below, bs, units);
                // The advancement goes to the nearest player within 8 blocks, who need not be the
                // one who made the cut.
                Player near = level.getNearestPlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 8, false);
                if (near != null) Advance.award(near, "blood_bank");
                // When the grate took everything, nothing is splashed.
                if (rest <= 0) return;
                units = rest;
                break;
            }
            // A solid non-grate block ends the search, and all units go to the splash step.
            if (!bs.isAir() && !bs.canBeReplaced()) break;
            below = below.below();
        }
        // With spreading disabled, any blood not caught by a grate is simply discarded.
        if (B7Config.BLOOD_SPREAD.get()) {
            BloodDecalBlock.splashAround(level, pos, units);
        }
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // This is a client-side effect that shows only during bleeding.
        if (state.getValue(STAGE) == 1) {
            // A steady thin trickle onto whatever is below — blood in motion.
            var trickle = new BlockParticleOption(ParticleTypes.FALLING_DUST,
                    ModFluids.BLOOD_BLOCK.get().defaultBlockState());
            // The particle height depends on the carcass position. A hanging LARGE body drips from
            // 0.9 below the block, other hanging bodies from near the block's floor, and lying
            // bodies from 0.4 up.
            double bottom = state.getValue(HANGING) ? (species.size == SizeClass.LARGE ? -0.9 : 0.05) : 0.4;
            for (int i = 0; i < 2; i++) {
                level.addParticle(trickle,
                        pos.getX() + 0.35 + random.nextDouble() * 0.3,
                        pos.getY() + bottom,
                        pos.getZ() + 0.35 + random.nextDouble() * 0.3,
                        0, 0, 0);
            }
            // A drip sound plays on about one animate tick in six.
            if (random.nextInt(6) == 0) {
                level.playLocalSound(pos, ModSounds.BLOOD_DRIP.get(), SoundSource.BLOCKS,
                        0.4f, 0.8f + random.nextFloat() * 0.4f, false);
            }
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                          BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Checks run in a fixed order: acid, then whether a butcher tool is held, then the bleed
        // cut, then whether bleeding is still running, then the species step for the current
        // stage.
        int stage = state.getValue(STAGE);

        // Sulfuric acid: dissolve whatever is left into a skeleton (or loose bones).
        if (stack.is(ModItems.SULFURIC_ACID.get())) {
            // Stages 0 and 1 are refused, so a carcass must be drained before it can be dissolved.
            if (stage < 2) {
                Hints.show(player, "drain_first");
                return InteractionResult.FAIL;
            }
            // Only the server changes the world. The client returns SUCCESS as well, so the use
            // registers on both sides.
            if (!level.isClientSide()) dissolve((ServerLevel) level, pos, state, player, stack, hand);
            return InteractionResult.SUCCESS;
        }

        ToolKind kind = ButcherTools.kindOf(stack);
        // Holding no butcher tool, or a hand-kind item, hands the interaction to useWithoutItem,
        // where empty-hand steps run.
        if (kind == null || kind == ToolKind.HAND) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }

        // First the cleaver: the bleed cut. Hanging species need a hook for it;
        // huge, boss and non-hanging species are bled where they lie.
        if (stage == 0 && species.bleeds) {
            // Only the cleaver makes the bleed cut. A species that does not bleed skips this block
            // at stage 0 and goes straight to its stepAt(0) step.
            if (kind != ToolKind.CLEAVER) {
                Hints.show(player, "bleed_first");
                return InteractionResult.FAIL;
            }
            // Sizes HUGE and BOSS, and any species that does not hang, can be bled lying down.
            // Every other species must be on a hook.
            boolean noHookNeeded = species.size == SizeClass.HUGE
                    || species.size == SizeClass.BOSS
                    || (!species.hangs);
            if (!state.getValue(HANGING) && !noHookNeeded) {
                Hints.show(player, "hang_first");
                return InteractionResult.FAIL;
            }
            if (!level.isClientSide()) {
                // The tick is scheduled here because onPlace ignores a change within the same
                // block.
                level.setBlock(pos, state.setValue(STAGE, 1), Block.UPDATE_ALL);
                level.scheduleTick(pos, this, bleedTicks());
                level.playSound(null, pos, ModSounds.CLEAVER_CHOP.get(), SoundSource.PLAYERS, 0.8f, 1.1f);
                stack.hurtAndBreak(1, player, hand); // butchering blunts the blade
                Advance.award(player, "first_blood");
            }
            return InteractionResult.SUCCESS;
        }

        // Bleeding is still in progress: it has to finish before parts come off.
        if (stage == 1) {
            // A stage-1 carcass refuses every tool until its scheduled tick moves it to stage 2.
            Hints.show(player, "still_bleeding");
            return InteractionResult.FAIL;
        }

        // A stage with no step yields PASS, so vanilla handling continues.
        Step step = species.stepAt(stage);
        if (step == null) return InteractionResult.PASS;
        // Empty-hand steps are refused while a tool is held. The player must use the step with
        // nothing in hand.
        if (step.tool() == ToolKind.HAND) {
            Hints.show(player, "use_hand");
            return InteractionResult.FAIL;
        }
        if (kind != step.tool()) {
            // The hint key is built from the required tool's id, for example "needs_" followed by
            // that id.
            Hints.show(player, "needs_" + step.tool().id);
            return InteractionResult.FAIL;
        }
        // Boss species demand the netherite grade.
        if (species.boss && !ButcherTools.isBossGrade(stack)) {
            // Boss species only accept boss-grade tools, even when the tool kind is correct.
            Hints.show(player, "needs_netherite");
            return InteractionResult.FAIL;
        }
        if (!level.isClientSide()) {
            // The state that performStep reads is the one read before any change, so its stage is
            // the stage that was just checked.
            performStep((ServerLevel) level, pos, state, player, stack, hand, step);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Only empty-hand steps run here. ItemStack.EMPTY means performStep skips the enchantment
        // lookup and tool wear.
        Step step = species.stepAt(state.getValue(STAGE));
        if (step != null && step.tool() == ToolKind.HAND) {
            if (!level.isClientSide()) {
                performStep((ServerLevel) level, pos, state, player, ItemStack.EMPTY, InteractionHand.MAIN_HAND, step);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /**
     * Applies one butchering step: drops, sound, the step effect (blood or
     * dust), tool wear and progression — and finally the consumption of the
     * block once every part is off.
     */
    private void performStep(ServerLevel level, BlockPos pos, BlockState state, Player player,
                             ItemStack tool, InteractionHand hand, Step step) {
        // lvl stays 0 for empty-hand steps or when the enchantment is missing from the registry.
        int stage = state.getValue(STAGE);
        int lvl = 0;
        if (!tool.isEmpty()) {
            // lookupOrThrow fails if the enchantment registry is absent. A missing key only yields
            // null.
            Holder<Enchantment> h = level.registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .get(BUTCHERS_TOUCH).orElse(null);
            if (h != null) lvl = EnchantmentHelper.getItemEnchantmentLevel(h, tool);
        }

        Vec3 dropPos = Vec3.atCenterOf(pos);
        for (Drop d : step.drops()) {
            // Unique drops always roll with level 0, so the enchantment does not affect them.
            ItemStack s = d.roll(level.getRandom(), d.isUnique() ? 0 : lvl);
            if (!s.isEmpty()) {
                // The freshness stamp is set before the stack enters the world, so spoilage counts
                // from the cut.
                if (ModItems.isPerishable(s)) ModItems.stampFresh(s); // the clock starts now
                Block.popResource(level, pos, s);
            }
        }

        // Each tool kind has its own sound. Hand steps use the wishbone snap only for the step
        // with id "wishbone". The default covers the cleaver and any other kind.
        SoundEvent sound = switch (step.tool()) {
            case KNIFE -> ModSounds.KNIFE_SLICE.get();
            case HACKSAW -> ModSounds.HACKSAW.get();
            case HAMMER -> ModSounds.HAMMER_CRACK.get();
            case HAND -> step.id().equals("wishbone")
                    ? ModSounds.WISHBONE_SNAP.get() : ModSounds.FLESH_SQUELCH.get();
            default -> ModSounds.CLEAVER_CHOP.get();
        };
        level.playSound(null, pos, sound, SoundSource.PLAYERS, 0.9f, 0.9f + level.getRandom().nextFloat() * 0.2f);

        // Bleeding species spill blood (except on hammer steps); otherwise dust.
        boolean bloody = species.bleeds && step.tool() != ToolKind.HAMMER;
        // Hammer steps and species that do not bleed send particles chosen by species instead of
        // blood.
        if (bloody) {
            level.playSound(null, pos, ModSounds.FLESH_SQUELCH.get(), SoundSource.PLAYERS,
                    0.5f, 0.9f + level.getRandom().nextFloat() * 0.3f);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                            ModFluids.BLOOD_BLOCK.get().defaultBlockState()),
                    dropPos.x, dropPos.y + (state.getValue(HANGING) ? -0.2 : 0.2), dropPos.z, 8, 0.2, 0.2, 0.2, 0.05);
        } else {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks2.dustFor(species)),
                    dropPos.x, dropPos.y, dropPos.z, 8, 0.2, 0.2, 0.2, 0.05);
        }

        // Empty-hand steps never wear anything.
        if (!tool.isEmpty()) {
            tool.hurtAndBreak(1, player, hand);
        }

        // Blood on the table is the butcher's signature.
        BlockPos tablePos = pos.below();
        // Only a table directly below is marked, and only once. Later steps skip the write when
        // BLOODY is already true.
        BlockState ts = level.getBlockState(tablePos);
        if (species.bleeds && ts.getBlock() instanceof ButcherTableBlock && !ts.getValue(ButcherTableBlock.BLOODY)) {
            level.setBlock(tablePos, ts.setValue(ButcherTableBlock.BLOODY, true), Block.UPDATE_ALL);
        }

        // Bleeding species may bloody the butcher's apron.
        if (species.bleeds) ApronHelper.maybeBloody(player, level.getRandom());

        // Advancements along the way.
        switch (step.id()) {
            // Step ids without their own advancement all award "cut_above_the_rest".
            case "head" -> Advance.award(player, "off_with_its_head");
            case "skin", "wings", "scales" -> Advance.award(player, "skin_in_the_game");
            case "gut" -> Advance.award(player, "organ_donor");
            case "wishbone" -> Advance.award(player, "make_a_wish");
            default -> Advance.award(player, "cut_above_the_rest");
        }
        if (species.boss) Advance.award(player, "boss_butcher");

        // A step at or past maxStage consumes the block. For example, with maxStage 5, a step at
        // stage 4 sets stage 5, and the step at stage 5 removes the block.
        int maxStage = species.maxStage();
        if (stage >= maxStage) {
            level.removeBlock(pos, false);
            level.playSound(null, pos, SoundEvents.SLIME_BLOCK_BREAK, SoundSource.BLOCKS, 0.6f, 0.7f);
            Advance.award(player, "every_part_counts");
        } else {
            level.setBlock(pos, state.setValue(STAGE, stage + 1), Block.UPDATE_ALL);
        }
    }

    private void dissolve(ServerLevel level, BlockPos pos, BlockState state, Player player,
                          ItemStack stack, InteractionHand hand) {
        // A species without a skeleton id gets no lookup. It turns into 1 to 3 bones instead.
        Block skeleton = species.skeleton != null ? ModBlocks.SKELETONS.get(species.skeleton).get() : null;
        if (skeleton != null) {
            // The skeleton keeps the carcass's facing and hanging state, so it stays on the hook
            // in the same orientation.
            level.setBlock(pos, skeleton.defaultBlockState()
                    .setValue(SkeletonBlock.FACING, state.getValue(FACING))
                    .setValue(SkeletonBlock.HANGING, state.getValue(HANGING)), Block.UPDATE_ALL);
        } else {
            level.removeBlock(pos, false);
            Block.popResource(level, pos, new ItemStack(Items.BONE, 1 + level.getRandom().nextInt(3)));
        }
        level.playSound(null, pos, ModSounds.ACID_FIZZ.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
        Vec3 c = Vec3.atCenterOf(pos);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, c.x, c.y, c.z, 12, 0.3, 0.3, 0.3, 0.01);

        // Creative players keep the acid and receive no bottle. Otherwise one acid is used and an
        // empty bottle is returned, dropped at the player's feet when the inventory is full.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
            ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
            if (!player.getInventory().add(bottle)) player.drop(bottle, false, Prediction.SERVER_ONLY);
        }
        Advance.award(player, "bare_bones");
    }

    /** The registered carcass block for a species. */
    public static CarcassBlock of(Species s) {
        // Looks up the registered block by the species id. The map must already hold an entry for
        // that id.
        return ModBlocks.CARCASSES.get(s.id).get();
    }

    /** Path of the id under which this block is registered. */
    static String idOf(Block b) {
        // Returns only the path of the registry key, without its namespace.
        return BuiltInRegistries.BLOCK.getKey(b).getPath();
    }
}
