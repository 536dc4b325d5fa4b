// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageSources (factory of the common damage sources).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource cactus() { return new DamageSource("cactus", null); }
    public DamageSource sweetBerryBush() { return new DamageSource("sweetBerryBush", null); }
    public DamageSource thrown(Entity projectile, Entity thrower) { return new DamageSource("thrown", projectile, thrower); }
    public DamageSource generic() { return new DamageSource("generic", null); }
    public DamageSource genericKill() { return new DamageSource("genericKill", null); }
    public DamageSource fall() { return new DamageSource("fall", null); }
    public DamageSource drown() { return new DamageSource("drown", null); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player).typ(DamageTypes.PLAYER_ATTACK); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource sweep(Entity attacker) { return new DamageSource("player", attacker).typ(DamageTypes.PLAYER_ATTACK); }
}
