// Stand-in for Minecraft: net.minecraft.world.level.block.ButtonBlock (a button that a press powers for a while).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Only POWERED here; Minecraft's button is face-attached, with FACE and FACING, and takes a block
 * set type.
 */
public class ButtonBlock extends Block {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    private final int ticksToStayPressed;

    public ButtonBlock(int ticksToStayPressed, BlockBehaviour.Properties properties) {
        super(properties);
        this.ticksToStayPressed = ticksToStayPressed;
        registerDefaultState(stateDefinition.any().setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(POWERED); }

    /** Rechtsklick drueckt den Knopf; er bleibt seine Zeit gedrueckt. Gedrueckt tut ein Klick nichts. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (state.getValue(POWERED)) return InteractionResult.CONSUME;
        // Unlike Minecraft, no click sound, game event or update of the block behind.
        level.setBlock(pos, state.setValue(POWERED, true), UPDATE_ALL);
        level.scheduleTick(pos, this, ticksToStayPressed);
        return InteractionResult.SUCCESS;
    }

    /** Die Zeit ist um: der Knopf springt zurueck. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.getValue(POWERED)) return;
        level.setBlock(pos, state.setValue(POWERED, false), UPDATE_ALL);
    }
}
