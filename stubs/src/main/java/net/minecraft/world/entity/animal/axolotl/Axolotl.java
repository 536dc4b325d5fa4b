// Stand-in for Minecraft: net.minecraft.world.entity.animal.axolotl.Axolotl (an axolotl with its colour variant).
package net.minecraft.world.entity.animal.axolotl;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Axolotl extends Mob {
    public Axolotl(EntityType<? extends Axolotl> type, Level level) { super(type, level); }

    /**
     * Always LUCY; the game's axolotls have five variants.
     */
    private Variant variant = Variant.LUCY;

    public Variant getVariant() { return variant; }

    public enum Variant { LUCY }
}
