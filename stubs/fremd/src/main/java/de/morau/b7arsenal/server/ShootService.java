// Stand-in for b7_arsenal: de.morau.b7arsenal.server.ShootService (fires a shot on the server: a round leaves the gun, the first living entity on the line is hit; fire is an invoker target).
package de.morau.b7arsenal.server;

import de.morau.b7arsenal.core.data.Defs;
import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.gun.GunStacks;
import de.morau.b7arsenal.core.gun.GunState;
import de.morau.b7arsenal.core.net.ShootC2S;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ShootService {
    /** Reichweite eines Schusses in Bloecken. */
    static final double REICHWEITE = 64.0;
    /** Abgegebene Schuesse und Treffer seit dem Start. */
    public static int schuesse, treffer;

    private ShootService() {}

    static void fire(ServerShooter shooter, ItemStack gun, GunDef def, ShootC2S pkt, long nowMs) {
        ServerPlayer p = shooter.player;
        GunState st = GunStacks.state(gun);
        // Mit Lager feuert die Patrone darin und die naechste rueckt aus dem Magazin nach; ohne Patrone klickt es nur.
        if (def.usesChamber() ? !st.chambered() : st.ammo() == 0) return;
        GunStacks.setState(gun, def.usesChamber() ? new GunState(Math.max(0, st.ammo() - 1), st.ammo() > 0) : st.withAmmo(st.ammo() - 1));
        schuesse++;
        Vec3 auge = p.getEyePosition();
        float gier = (float) Math.toRadians(pkt.yaw()), neigung = (float) Math.toRadians(pkt.pitch());
        Vec3 richtung = new Vec3(-Math.sin(gier) * Math.cos(neigung), -Math.sin(neigung), Math.cos(gier) * Math.cos(neigung));
        LivingEntity ziel = null;
        double naechste = REICHWEITE;
        AABB raum = new AABB(auge, auge.add(richtung.scale(REICHWEITE))).inflate(1.0);
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, raum, e -> e != p && e.isAlive())) {
            // Der Punkt der Schusslinie, der der Entity-Mitte am naechsten liegt, muss in ihrem Umriss liegen.
            Vec3 mitte = e.getBoundingBox().getCenter();
            double t = mitte.subtract(auge).dot(richtung);
            if (t <= 0 || t >= naechste) continue;
            if (e.getBoundingBox().inflate(0.1).contains(auge.add(richtung.scale(t)))) { ziel = e; naechste = t; }
        }
        // Die Kugel trifft wie ein Geschoss des Schuetzen, nicht wie sein Schlag.
        if (ziel != null && ziel.hurtServer(p.level(), p.damageSources().thrown(p, p), def.damage)) treffer++;
    }

    /** Wie das Schuss-Paket des Klienten: die Waffe in der Haupthand feuert in Blickrichtung. */
    public static boolean ausHand(ServerPlayer p) {
        GunDef def = Defs.gun(p.getMainHandItem());
        if (def == null) return false;
        fire(new ServerShooter(p), p.getMainHandItem(), def, new ShootC2S(0, p.getYRot(), p.getXRot(), 0f, 0), ServerShooter.now());
        return true;
    }
}
