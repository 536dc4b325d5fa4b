// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageSources (factory of the common damage sources).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final net.minecraft.core.RegistryAccess registries;

    public DamageSources(net.minecraft.core.RegistryAccess registries) { this.registries = registries; }

    /** Quelle aus dem Schadenstyp des Registers (data/minecraft/damage_type), mit seinen Tags. */
    private DamageSource source(net.minecraft.resources.ResourceKey<DamageType> typ) { return new DamageSource(registries.getOrThrow(typ)); }

    /**
     * This and the other sources here that are built from a string carry no registry type, so type
     * checks and damage-type tags never match them, unlike Minecraft, where every factory takes
     * its type from the registry.
     */
    public DamageSource cactus() { return new DamageSource("cactus", null); }
    public DamageSource sweetBerryBush() { return new DamageSource("sweetBerryBush", null); }
    public DamageSource thrown(Entity projectile, Entity thrower) { return new DamageSource("thrown", projectile, thrower); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player).typ(DamageTypes.PLAYER_ATTACK); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource sweep(Entity attacker) { return new DamageSource("player", attacker).typ(DamageTypes.PLAYER_ATTACK); }
}
