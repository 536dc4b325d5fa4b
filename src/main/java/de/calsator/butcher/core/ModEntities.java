/*
 * Registers the mod's single entity type in init and keeps its holder in a public static field.
 */
package de.calsator.butcher.core;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import de.calsator.neofab.neoforge.registries.DeferredHolder;

/** Entity types: the turtle-shell boat (rendered with the vanilla boat renderer, see B7Client). */
public final class ModEntities {
    private ModEntities() {}

    /**
     * Null until init runs, so anything calling get on it, such as EmptyTurtleShellItem, needs
     * init to have happened first.
     */
    public static DeferredHolder<EntityType<?>, EntityType<TurtleShellBoat>> TURTLE_SHELL_BOAT;

    static void init() {
        // Sized like a vanilla boat, so the vanilla boat model and its hitbox fit.
        TURTLE_SHELL_BOAT = ModRegistries.ENTITIES.registerEntityType("turtle_shell_boat", TurtleShellBoat::new,
                MobCategory.MISC, b -> b.noLootTable().sized(1.375f, 0.5625f).eyeHeight(0.5625f).clientTrackingRange(10));
    }
}
