// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.BlockSetType (door/button behaviour of a material set).
package net.minecraft.world.level.block.state.properties;

/**
 * Holds only a name; Minecraft's record also carries the set's sounds and opening rules.
 */
public record BlockSetType(String name) {
    public static final BlockSetType IRON = new BlockSetType("iron");
    public static final BlockSetType OAK = new BlockSetType("oak");
}
