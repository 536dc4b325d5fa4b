/*
 * An invisible block that fills a neighbour cell of a fallen block and borrows its collision shape
 * from that master's overflow shapes. The `TO` state property is the only link: it encodes the
 * offset from this part to the master. `getShape` resolves the master's block entity and asks it
 * for the cell at the negated offset. Attacks and projectile hits are forwarded as pushes to
 * `Stapel.anstossen`, and breaking a part destroys the master. `updateShape` turns the part into
 * air once the master's position no longer holds a `FallenBlock`.
 */
package de.calsator.physik.block;

import de.calsator.physik.server.Stapel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Unsichtbarer Kollisionsteil eines grossen Gefallenen. Der Teil selbst traegt keinen Zustand: seine
 *  Form kommt aus den Ueberlauf-Formen seines Masters.*/
public final class FallenPartBlock extends Block {

    /** Versatz zum Master, kodiert als (x+1)*9 + (y+1)*3 + (z+1), Werte 0..26.*/
    public static final IntegerProperty TO = IntegerProperty.create("to", 0, 26);

    public FallenPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // 13 decodes to (0,0,0): 13/9-1 = 0, 13/3%3-1 = 0, 13%3-1 = 0.
        registerDefaultState(stateDefinition.any().setValue(TO, 13)); // 13 = Mitte, kein Versatz
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TO);
    }

    public static int encode(BlockPos offset) {
        // Each component must lie in -1..1 for the result to fit 0..26; e.g. (1,-1,0) gives 2·9 +
        // 0·3 + 1 = 19.
        return (offset.getX() + 1) * 9 + (offset.getY() + 1) * 3 + offset.getZ() + 1;
    }

    public static BlockPos offset(BlockState state) {
        int to = state.getValue(TO);
        // Inverse of `encode`: for 19, 19/9-1 = 1, 19/3%3-1 = -1 and 19%3-1 = 0, so the result is
        // (1,-1,0).
        return new BlockPos(to / 9 - 1, to / 3 % 3 - 1, to % 3 - 1);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    // Form aus der Ueberlauf-Zelle des Masters, in der dieser Teil liegt.
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // `offset` points from this part to its master, while the master stores cells as offsets
        // from itself. Example: TO 19 puts the master at pos+(1,-1,0) and looks up cell (-1,1,0).
        BlockPos offset = offset(state);
        FallenBlockEntity master = FallenBlock.be(level, pos.offset(offset));
        // Without a master block entity the part has no shape at all.
        return master == null ? Shapes.empty()
                : master.overflowShape(new BlockPos(-offset.getX(), -offset.getY(), -offset.getZ()));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision equals the outline, so hits and movement use the same borrowed geometry.
        return getShape(state, level, pos, context);
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state) {
        // An empty occlusion shape lets the faces of neighbouring blocks keep rendering.
        return Shapes.empty();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true; // ein unsichtbarer Teil wirft keinen Schatten
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        return false; // Kollision, aber kein Pfad
    }

    /** Anschlagen und Treffer werden als Anstoss an den Stapel weitergereicht.*/
    @Override
    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
        if (level instanceof ServerLevel server) {
            // The vertical component is zeroed; looking almost straight up or down leaves a
            // near-zero vector, which the next check skips instead of normalising.
            Vec3 look = player.getLookAngle().multiply(1, 0, 1);
            if (look.lengthSqr() > 1e-6) {
                // The push is 0.16 long, horizontal, in the player's look direction.
                Stapel.anstossen(server, pos, look.normalize().scale(0.16), player);
            }
        }
        super.attack(state, level, pos, player);
    }

    @Override
    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        if (level instanceof ServerLevel server) {
            // The push follows the projectile's velocity, scaled to 35%.
            Stapel.anstossen(server, hit.getBlockPos(), projectile.getDeltaMovement().scale(0.35), projectile);
        }
        super.onProjectileHit(level, state, hit, projectile);
    }

    /** Abbau eines Teils baut den Master mit ab.*/
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos master = pos.offset(offset(state));
        // Server only, and only while the master is still a `FallenBlock`; it drops items unless
        // the player is in creative mode.
        if (!level.isClientSide() && level.getBlockState(master).getBlock() instanceof FallenBlock) {
            level.destroyBlock(master, !player.isCreative(), player);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighbor, BlockState neighborState,
                                     RandomSource random) {
        // Verschwindet der Master, verschwindet auch der Teil.
        return neighbor.equals(pos.offset(offset(state)))
                && !(neighborState.getBlock() instanceof FallenBlock) ? Blocks.AIR.defaultBlockState() : state;
    }
}
