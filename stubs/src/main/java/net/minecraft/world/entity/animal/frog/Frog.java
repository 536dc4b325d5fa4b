// Stand-in for Minecraft: net.minecraft.world.entity.animal.frog.Frog (a frog with its data-driven variant).
package net.minecraft.world.entity.animal.frog;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Frog extends Mob {
    /** Seine Variante, ein Eintrag des Registers minecraft:frog_variant. */
    private net.minecraft.core.Holder<FrogVariant> variant;

    public Frog(EntityType<? extends Frog> type, Level level) {
        super(type, level);
        // Always the first id; the game picks a frog's variant from its spawn biome.
        variant = level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.FROG_VARIANT)
                .get(net.minecraft.resources.Identifier.withDefaultNamespace(FrogVariant.IDS.get(0))).orElseThrow();
    }

    public net.minecraft.core.Holder<FrogVariant> getVariant() { return variant; }
}
