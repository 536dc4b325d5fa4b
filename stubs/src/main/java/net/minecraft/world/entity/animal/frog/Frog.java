// Stand-in for Minecraft: net.minecraft.world.entity.animal.frog.Frog (a frog with its data-driven variant).
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Frog extends Mob {
    public Frog(EntityType<? extends Frog> type, Level level) { super(type, level); }

    private net.minecraft.core.Holder<FrogVariant> variant = net.minecraft.core.Holder.direct(new FrogVariant());

    public net.minecraft.core.Holder<FrogVariant> getVariant() { return variant; }
}
