// Stand-in for Minecraft: net.minecraft.world.phys.shapes.CollisionContext (who asks for a shape; here always nobody).
package net.minecraft.world.phys.shapes;

/**
 * Has no query methods, unlike Minecraft's CollisionContext.
 */
public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() { return EMPTY; }
    /** Fuer ein Wesen (hier wie leer). */
    static CollisionContext of(net.minecraft.world.entity.Entity entity) { return EMPTY; }
}
