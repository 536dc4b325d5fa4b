// Stand-in for Minecraft: net.minecraft.world.phys.shapes.BooleanOp (how two shapes are combined).
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;
    BooleanOp OR = (a, b) -> a || b;

    boolean apply(boolean first, boolean second);
}
