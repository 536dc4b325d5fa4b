package de.calsator.behelf.entity;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.BehelfConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ortsfeste Nebelwolke. Blendet Spieler (außer Kreativ- und Zuschauermodus), lässt feindliche
 * Mobs ihr Ziel verlieren, verlangsamt sie und dreht sie zufällig ab. Gegen Ende schrumpft
 * der Radius.
 */
public class NebelEntity extends Entity {

    private int rest; // Ticks, bis die Wolke verweht

    public NebelEntity(EntityType<? extends NebelEntity> type, Level level) {
        super(type, level);
        // Together with no gravity, the cloud stays exactly where it was placed.
        this.noPhysics = true; // keine Kollision mit Blöcken
        setNoGravity(true);
    }

    /** Setzt eine Wolke am Punkt oder frischt eine ganz nahe auf; höchstens 8 Wolken im
     *  Umkreis von 24 Blöcken. */
    public static void an(ServerLevel level, Vec3 pos, Entity werfer, int rest) {
        java.util.List<NebelEntity> nahe = level.getEntitiesOfClass(NebelEntity.class,
                new net.minecraft.world.phys.AABB(pos, pos).inflate(1.6));
        if (!nahe.isEmpty()) {
            // Only the first cloud within 1.6 blocks is refreshed. Each call adds a third of rest,
            // capped at twice rest. With rest 120, a cloud at 200 goes to 240.
            NebelEntity eins = nahe.getFirst();
            eins.rest = Math.min(rest * 2, eins.rest + rest / 3);
            return;
        }
        // Past 8 clouds in the 24-block box, the call does nothing.
        if (level.getEntitiesOfClass(NebelEntity.class,
                new net.minecraft.world.phys.AABB(pos, pos).inflate(24)).size() >= 8) return;
        NebelEntity nebel = new NebelEntity(B7Behelf.NEBEL.get(), level);
        nebel.setPos(pos.x, pos.y - 0.6, pos.z); // bodennah
        nebel.rest = rest;
        level.addFreshEntity(nebel);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level)) return;

        // Decrements first, so a cloud with rest 1 disappears on its next tick.
        if (--this.rest <= 0) {
            this.discard();
            return;
        }

        // In den letzten 40 Ticks schrumpft der Radius bis auf die Hälfte.
        double radius = BehelfConfig.get(BehelfConfig.NEBEL_RADIUS, 2.5)
                * Math.min(1.0, 0.5 + rest / 80.0);
        // Partikel alle 4 Ticks
        if (this.tickCount % 4 == 0) {
            // Radius example with config 2.5: from rest 40 up it stays 2.5, at rest 20 it is
            // 1.875, and near 0 it approaches 1.25. Particle count is radius times 4, at least 3,
            // which gives 10 at radius 2.5.
            int n = (int) Math.max(3, radius * 4);
            level.sendParticles(ParticleTypes.CLOUD,
                    getX(), getY() + 0.9, getZ(), n,
                    radius * 0.45, 0.5, radius * 0.45, 0.01);
        }

        // Effekte alle 5 Ticks
        if (this.tickCount % 5 == 0) {
            // The box reaches from half a block below the cloud to 2.2 above it.
            AABB box = new AABB(getX() - radius, getY() - 0.5, getZ() - radius,
                    getX() + radius, getY() + 2.2, getZ() + radius);
            for (LivingEntity lebt : level.getEntitiesOfClass(LivingEntity.class, box,
                    LivingEntity::isAlive)) {
                // Kreativ- und Zuschauerspieler ausnehmen
                if (lebt instanceof Player p
                        && (p.isCreative() || p.isSpectator())) continue;
                // 30 ticks outlasts the 5-tick pulse, so blindness holds while inside and fades
                // soon after leaving.
                if (lebt instanceof Player p) {
                    // Kurze Blindheit, wird bei jedem Takt im Nebel erneuert.
                    p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false, true));
                } else if (lebt instanceof Mob mob && lebt instanceof Enemy) {
                    // Feindliche Mobs verlieren ihr Ziel, werden langsamer und drehen zufällig ab.
                    mob.setTarget(null);
                    mob.getNavigation().stop();
                    // Amplifier 1 means level II slowness.
                    mob.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 1, false, false, true));
                    if (lebt.getRandom().nextInt(3) == 0) {
                        // One pulse in three on average, turning by up to 60 degrees either way.
                        mob.setYRot(mob.getYRot() + (lebt.getRandom().nextFloat() - 0.5f) * 120);
                    }
                }
            }
        }
    }

    // keine Physik, kein Schaden, nicht greifbar — reine Wolke
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Only rest is saved. A missing value gives 40 ticks.
        this.rest = input.getIntOr("rest", 40);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("rest", this.rest);
    }
}
