// Stand-in for Minecraft: net.minecraft.world.level.ClipContext (a ray through the level and what stops it).
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        // The entity is discarded here; Minecraft turns it into the collision context that block
        // shapes are then queried with.
        this.from = from; this.to = to; this.block = block; this.fluid = fluid;
    }

    /** Mit eigener Kollisionssicht statt eines Wesens. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, net.minecraft.world.phys.shapes.CollisionContext context) {
        // The given collision context is discarded here as well.
        this.from = from; this.to = to; this.block = block; this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Block block() { return block; }
    public Fluid fluid() { return fluid; }

    /** Welche Blockform den Strahl aufhaelt. */
    public enum Block { COLLIDER, OUTLINE }

    /** Welche Fluessigkeit den Strahl aufhaelt. */
    public enum Fluid {
        NONE, SOURCE_ONLY, ANY;

        public boolean canPick(net.minecraft.world.level.material.FluidState state) {
            return this == ANY && !state.isEmpty() || this == SOURCE_ONLY && state.isSource();
        }
    }
}
