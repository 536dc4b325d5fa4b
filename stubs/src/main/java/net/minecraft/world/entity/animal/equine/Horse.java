// Stand-in for Minecraft: net.minecraft.world.entity.animal.equine.Horse (a horse with its coat variant).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Horse extends Mob {
    public Horse(EntityType<? extends Horse> type, Level level) { super(type, level); }

    /**
     * Always WHITE; the game has seven coat variants.
     */
    private Variant variant = Variant.WHITE;

    public Variant getVariant() { return variant; }

    public enum Variant { WHITE }
}
