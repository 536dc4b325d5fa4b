// Stand-in for Minecraft: net.minecraft.world.entity.animal.equine.Llama (a llama with its variant).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Llama extends Mob {
    public Llama(EntityType<? extends Llama> type, Level level) { super(type, level); }

    /**
     * Always CREAMY; the game has four llama variants.
     */
    private Variant variant = Variant.CREAMY;

    public Variant getVariant() { return variant; }

    public enum Variant { CREAMY }
}
