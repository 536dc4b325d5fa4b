/*
 * Cancellable event holding a projectile and the HitResult of its collision, both fixed at
 * construction; getEntity hands back the projectile typed as a plain Entity.
 */
package de.calsator.neofab.neoforge.event.entity;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;

/**
 * Abbrechbares {@link Event}, wenn ein Projektil mit etwas kollidiert.
 */
public class ProjectileImpactEvent extends Event implements ICancellableEvent
{
    private final Projectile projectile;
    private final HitResult hit;

    public ProjectileImpactEvent(Projectile projectile, HitResult hit)
    {
        this.projectile = projectile;
        this.hit = hit;
    }

    public Projectile getProjectile()
    {
        return projectile;
    }

    /**
     * Returns the HitResult given to the constructor, unchanged; it describes what the projectile
     * struck.
     */
    public HitResult getRayTraceResult()
    {
        return this.hit;
    }

    public Entity getEntity()
    {
        // Returns the same object as getProjectile().
        return this.projectile;
    }

}
