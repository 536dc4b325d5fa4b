// Stand-in for Minecraft: net.minecraft.world.entity.animal.cow.MushroomCow (a mooshroom with its variant).
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class MushroomCow extends Mob {
    public MushroomCow(EntityType<? extends MushroomCow> type, Level level) { super(type, level); }

    /**
     * Always RED; the game also has BROWN mooshrooms.
     */
    private Variant variant = Variant.RED;

    public Variant getVariant() { return variant; }

    public enum Variant { RED }
}
