// Stand-in for Minecraft: net.minecraft.world.inventory.ContainerLevelAccess (where in which level a menu's block is).
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
    /**
     * This interface has no evaluate method here; Minecraft's NULL evaluates to an empty result.
     */
    ContainerLevelAccess NULL = new ContainerLevelAccess() {};
}
