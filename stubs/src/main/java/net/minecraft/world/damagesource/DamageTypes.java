// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageTypes (keys of the vanilla damage types).
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    private DamageTypes() {}

    public static final ResourceKey<DamageType> PLAYER_ATTACK = k("player_attack");

    private static ResourceKey<DamageType> k(String name) { return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name)); }
}
