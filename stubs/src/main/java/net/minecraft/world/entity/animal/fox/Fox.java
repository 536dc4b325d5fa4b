// Stand-in for Minecraft: net.minecraft.world.entity.animal.fox.Fox (a fox with its variant).
package net.minecraft.world.entity.animal.fox;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Fox extends Mob {
    public Fox(EntityType<? extends Fox> type, Level level) { super(type, level); }

    /**
     * Always RED; the game also has SNOW foxes.
     */
    private Variant variant = Variant.RED;

    public Variant getVariant() { return variant; }

    public enum Variant { RED }
}
