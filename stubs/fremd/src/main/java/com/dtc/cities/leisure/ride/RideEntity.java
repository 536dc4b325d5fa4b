// Stand-in for b7-world: com.dtc.cities.leisure.ride.RideEntity (the moving part of a playground ride, anchored at its block: a value and its speed v).
package com.dtc.cities.leisure.ride;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RideEntity extends Entity {
    /** Aenderung des Werts je Takt (Winkel, Neigung oder Auslenkung). */
    double v;
    private double wert, ruhe;
    private BlockPos anker = BlockPos.ZERO;
    /** Wie stark der Wert zur Ruhe zurueckfedert (0: gar nicht, ein Karussell dreht frei aus). */
    private final double feder;

    public RideEntity(EntityType<? extends RideEntity> type, Level level, double feder) {
        super(type, level);
        this.feder = feder;
    }

    /** Das Fahrgeraet der Klasse an diesem Block, sonst null. */
    public static Entity find(Level level, BlockPos pos, Class<? extends Entity> art) {
        for (Entity e : level.getEntitiesOfClass(art, new AABB(pos).inflate(1.0), e -> true))
            if (e instanceof RideEntity r && r.anker.equals(pos) && !r.isRemoved()) return r;
        return null;
    }

    /** Verankert das Geraet am Block, mit Ruhewert und Anfangswert. */
    public void setup(BlockPos pos, double ruhe, double wert) {
        this.anker = pos.immutable();
        this.ruhe = ruhe;
        this.wert = ruhe + wert;
        setPos(Vec3.atBottomCenterOf(pos));
    }

    public double value() { return wert; }

    @Override
    public void tick() {
        super.tick();
        v = (v - feder * (wert - ruhe)) * 0.97;
        wert += v;
    }
}
