// Stand-in for Minecraft: net.minecraft.world.level.gameevent.GameEvent (a vibration-type event in the level).
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(String name, int notificationRadius) {
    /**
     * Direct holders here, where Minecraft's constants are references registered in the game event
     * registry.
     */
    public static final net.minecraft.core.Holder<GameEvent> STEP = net.minecraft.core.Holder.direct(new GameEvent("step", 16));
    public static final net.minecraft.core.Holder<GameEvent> BLOCK_OPEN = net.minecraft.core.Holder.direct(new GameEvent("block_open", 16));
    public static final net.minecraft.core.Holder<GameEvent> BLOCK_CLOSE = net.minecraft.core.Holder.direct(new GameEvent("block_close", 16));
    public static final net.minecraft.core.Holder<GameEvent> BLOCK_DESTROY = net.minecraft.core.Holder.direct(new GameEvent("block_destroy", 16));
    public static final net.minecraft.core.Holder<GameEvent> BLOCK_CHANGE = net.minecraft.core.Holder.direct(new GameEvent("block_change", 16));
    public static final net.minecraft.core.Holder<GameEvent> BLOCK_PLACE = net.minecraft.core.Holder.direct(new GameEvent("block_place", 16));

    /** Wer das Ereignis ausloeste und welcher Block betroffen ist. */
    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity source) { return new Context(source, null); }
        public static Context of(Entity source, BlockState state) { return new Context(source, state); }
        public static Context of(BlockState state) { return new Context(null, state); }
    }
}
