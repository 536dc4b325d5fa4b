// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageTypes (keys of the vanilla damage types).
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only five keys are declared here; Minecraft defines many more damage types.
 */
public final class DamageTypes {
    private DamageTypes() {}

    public static final ResourceKey<DamageType> PLAYER_ATTACK = k("player_attack");
    public static final ResourceKey<DamageType> GENERIC = k("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = k("generic_kill");
    public static final ResourceKey<DamageType> FALL = k("fall");
    public static final ResourceKey<DamageType> DROWN = k("drown");

    private static ResourceKey<DamageType> k(String name) { return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name)); }
}
