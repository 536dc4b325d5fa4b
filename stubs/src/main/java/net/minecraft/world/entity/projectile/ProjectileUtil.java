// Stand-in for Minecraft: net.minecraft.world.entity.projectile.ProjectileUtil (ray tests against entities).
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** Das naechste Wesen in der Box, dessen (um margin vergroesserte) Huelle die Strecke schneidet. */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity treffer = null;
        Vec3 ort = null;
        // Unlike Minecraft, an entity sharing the shooter's vehicle gets no special ranking here.
        for (Entity e : level.getEntities(shooter, box, filter)) {
            AABB huelle = e.getBoundingBox().inflate(margin);
            var hit = huelle.contains(from) ? java.util.Optional.of(from) : huelle.clip(from, to);
            if (hit.isEmpty()) continue;
            double d = from.distanceToSqr(hit.get());
            if (d < best) { best = d; treffer = e; ort = hit.get(); }
        }
        return treffer == null ? null : new EntityHitResult(treffer, ort);
    }
}
