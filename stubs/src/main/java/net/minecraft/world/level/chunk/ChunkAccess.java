// Stand-in for Minecraft: net.minecraft.world.level.chunk.ChunkAccess (a chunk column; the blocks live in the level); Fabric API injects AttachmentTarget.
package net.minecraft.world.level.chunk;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess implements AttachmentTarget {
    protected final ChunkPos chunkPos;
    private boolean unsaved;

    protected ChunkAccess(ChunkPos pos) { this.chunkPos = pos; }

    public ChunkPos getPos() { return chunkPos; }
    public void markUnsaved() { unsaved = true; }
    public boolean isUnsaved() { return unsaved; }
    public void tryMarkSaved() { unsaved = false; }
}
