/*
 * Block of a toppled stack whose outline, collision and drops come from its FallenBlockEntity,
 * with a small fixed box used while that entity is missing. On the server, left clicks and
 * projectile hits become pushes passed to Stapel.anstossen. When the block is removed, the
 * neighbouring FallenPartBlock cells that point back to it are cleared first, keeping their fluid.
 * The block lets light through, survives on any ground and is never pathfindable.
 */
package de.calsator.physik.block;

import com.mojang.serialization.MapCodec;

import de.calsator.physik.B7Physik;
import de.calsator.physik.server.Stapel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Block eines umgefallenen Stapels; Form und Drops kommen aus dem {@link FallenBlockEntity}.
 */
public final class FallenBlock extends BaseEntityBlock {

    /** Form, solange kein Block-Entity vorhanden ist. */
    private static final VoxelShape FALLBACK = Shapes.box(0.15, 0.0, 0.15, 0.85, 0.25, 0.85);

    public FallenBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FallenBlock> codec() {
        // The codec rebuilds the block from its properties alone.
        return simpleCodec(FallenBlock::new);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed block gets its own FallenBlockEntity, which the shape and drop methods read.
        return new FallenBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Returns null both when the position holds no FallenBlockEntity and when fetching the entity
     * throws, so callers need only one null check.
     */
    public static @Nullable FallenBlockEntity be(BlockGetter level, BlockPos pos) {
        try {
            return level.getBlockEntity(pos) instanceof FallenBlockEntity f ? f : null;
        } catch (RuntimeException e) {
            return null; // Block-Entity nicht abrufbar
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        FallenBlockEntity be = be(level, pos);
        return be == null ? FALLBACK : be.mainShape();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getShape(state, level, pos, context);
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state) {
        return Shapes.empty(); // Licht darf durch den Stapel scheinen
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        // Sky light also passes straight down through the stack.
        return true;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // No pathfinding type treats the stack as passable.
        return false;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true; // hängt nicht vom Untergrund ab
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // Droppt das ursprüngliche Material und das aller Oben-Teile.
        if (!(builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof FallenBlockEntity be)
                || be.original().isAir() || be.original().is(this)) {
            // A missing entity, an air original or an original that is this block itself yields no
            // drops; the last case would otherwise lead the loot lookup back into this method.
            return List.of();
        }
        // The shared builder's BLOCK_STATE is overwritten before each lookup, so every loot table
        // sees its own state: first the original, then each Oben part in order.
        builder.withParameter(LootContextParams.BLOCK_STATE, be.original());
        List<ItemStack> drops = new ArrayList<>(be.original().getDrops(builder));
        for (FallenBlockEntity.Oben o : be.oben()) {
            builder.withParameter(LootContextParams.BLOCK_STATE, o.original());
            drops.addAll(o.original().getDrops(builder));
        }
        return drops;
    }

    /** Linksklick stößt den Stapel in horizontaler Blickrichtung an. */
    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        if (level instanceof ServerLevel sl) {
            // The look vector loses its vertical part, so looking straight up or down leaves
            // almost nothing and no push happens. Example: look (0.6, -0.8, 0) becomes (0.6, 0,
            // 0), normalized (1, 0, 0), push (0.16, 0, 0).
            Vec3 look = player.getLookAngle().multiply(1, 0, 1);
            if (look.lengthSqr() > 1.0e-6) {
                Stapel.anstossen(sl, pos, look.normalize().scale(0.16), player);
            }
        }
        super.attack(state, level, pos, player);
    }

    @Override
    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Ein Projektil stößt den Stapel mit einem Teil seines Schwungs an.
        if (level instanceof ServerLevel sl) {
            // Unlike the click, this push keeps the vertical component: a projectile moving (2,
            // -0.5, 0) pushes with (0.7, -0.175, 0).
            Stapel.anstossen(sl, hit.getBlockPos(), projectile.getDeltaMovement().scale(0.35), projectile);
        }
        super.onProjectileHit(level, state, hit, projectile);
    }

    /**
     * Entfernt die umliegenden {@link FallenPartBlock}-Teile, die zu diesem Block gehören, und lässt ihr Fluid zurück.
     */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Scans the 3 by 3 area at this height and the layer above, 18 cells including this one.
        for (BlockPos c : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 1, 1))) {
            BlockState cs = level.getBlockState(c);
            // A part belongs here only if its own position plus its stored offset lands on pos, so
            // parts of other fallen blocks nearby stay.
            if (cs.getBlock() instanceof FallenPartBlock
                    && c.offset(FallenPartBlock.offset(cs)).equals(pos)) {
                // The fluid's legacy block replaces the part, leaving water for a waterlogged part
                // and air otherwise.
                level.setBlock(c, cs.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
            }
        }
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    /**
     * Returns the registered FALLEN block.
     */
    public static Block self() { return B7Physik.FALLEN.get(); }
    private static boolean isClient(Level level) { return level.isClientSide(); }
}
