// Stand-in for Minecraft: net.minecraft.world.level.block.TrapDoorBlock (a trapdoor that opens by hand).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;

public class TrapDoorBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    private final BlockSetType type;

    public TrapDoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(stateDefinition.any().setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(OPEN); }

    /** Rechtsklick oeffnet oder schliesst die Falltuer; die Welt erfaehrt es als Spiel-Ereignis. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // No check is made on the block set type, so even an iron trapdoor opens by hand, and no
        // sound plays; Minecraft returns PASS for a set that cannot be opened by hand.
        boolean offen = !state.getValue(OPEN);
        level.setBlock(pos, state.setValue(OPEN, offen), UPDATE_CLIENTS);
        level.gameEvent(player, offen ? GameEvent.BLOCK_OPEN : GameEvent.BLOCK_CLOSE, pos);
        return InteractionResult.SUCCESS;
    }
}
