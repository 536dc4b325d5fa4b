// Stand-in for Minecraft: net.minecraft.world.entity.projectile.Projectile (an entity shot by an owner that reacts to hits).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() { return owner; }

    /** Abschuss in Richtung des Vektors mit Tempo und Streuung. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // Spread here is Gaussian, while Minecraft draws it from a triangular distribution; this
        // stub also never turns the projectile's yaw and pitch to face the new motion, as
        // Minecraft's shoot does.
        Vec3 v = new Vec3(x, y, z).normalize();
        double streu = 0.0172275 * inaccuracy;
        v = v.add(random.nextGaussian() * streu, random.nextGaussian() * streu, random.nextGaussian() * streu).scale(velocity);
        setDeltaMovement(v);
    }

    /** Abschuss nach Blickwinkeln des Schuetzen; dessen Bewegung kommt dazu. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float f = (float) Math.toRadians(xRot), g = (float) Math.toRadians(yRot), r = (float) Math.toRadians(xRot + roll);
        double x = -Math.sin(g) * Math.cos(f), y = -Math.sin(r), z = Math.cos(g) * Math.cos(f);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 s = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(s.x, shooter.onGround() ? 0.0 : s.y, s.z));
    }

    /** Verteilt einen Treffer auf Block oder Wesen. */
    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b && result.getType() == HitResult.Type.BLOCK) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}

    /** Trifft nur lebende, nicht eigene Wesen. */
    protected boolean canHitEntity(Entity target) {
        // In this stub the owner can never be hit and canBeHitByProjectile is not asked; Minecraft
        // lets a projectile hit its owner once it has left the owner's hitbox.
        return target != this && target.isAlive() && !target.isSpectator() && target != owner;
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        if (ownerId != null) output.putString("Owner", ownerId.toString());
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        input.getString("Owner").ifPresent(s -> ownerId = UUID.fromString(s));
    }
}
