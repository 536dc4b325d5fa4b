// Stand-in for Minecraft: net.minecraft.world.entity.animal.feline.Cat (a cat with its data-driven variant).
package net.minecraft.world.entity.animal.feline;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Cat extends Mob {
    /** Ihre Variante, ein Eintrag des Registers minecraft:cat_variant. */
    private net.minecraft.core.Holder<CatVariant> variant;

    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
        // Always the first id, never changed; the game picks the variant at spawn.
        variant = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.CAT_VARIANT)
                .get(net.minecraft.resources.Identifier.withDefaultNamespace(CatVariant.IDS.get(0))).orElseThrow();
    }

    public net.minecraft.core.Holder<CatVariant> getVariant() { return variant; }
}
