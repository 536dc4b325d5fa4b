// Stand-in for Minecraft: net.minecraft.world.entity.animal.feline.Cat (a cat with its data-driven variant).
package net.minecraft.world.entity.animal.feline;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Cat extends Mob {
    public Cat(EntityType<? extends Cat> type, Level level) { super(type, level); }

    private net.minecraft.core.Holder<CatVariant> variant = net.minecraft.core.Holder.direct(new CatVariant());

    public net.minecraft.core.Holder<CatVariant> getVariant() { return variant; }
}
