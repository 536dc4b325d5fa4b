/*
 * Fires a one-handed gun held in the off hand through b7_arsenal's ServerShooter, which reads the
 * main hand. For the call, the off-hand stack is moved into the selected hotbar slot and the
 * main-hand stack into the off-hand slot. A finally block then swaps them back. Each player gets a
 * separate shooter instance, kept in NEBEN and dropped on logout. The shooter's cached stats are
 * invalidated before and after the shot, so neither hand's stats leak into the other.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.mixin.arsenal.ServerShooterInvoker;
import de.calsator.physik.mixin.arsenal.ShootServiceInvoker;
import de.morau.b7arsenal.core.data.Defs;
import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.gun.GunStacks;
import de.morau.b7arsenal.core.gun.GunState;
import de.morau.b7arsenal.core.net.ShootC2S;
import de.morau.b7arsenal.server.ServerShooter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;

/**
 * Schuss der Nebenhand: {@link ServerShooter} nutzt immer die Haupthand. Deshalb werden
 * Haupt- und Nebenhand für die Dauer des Schusses getauscht und danach zurückgelegt.
 */
public final class WaffenNebenhand {

    /**
     * Off-hand shooters keyed by player UUID, separate from whatever shooter serves the main hand.
     */
    private static final Map<UUID, ServerShooter> NEBEN = new HashMap<>();

    private WaffenNebenhand() {}

    public static void init() {
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class, (PlayerEvent.PlayerLoggedOutEvent event)
                -> NEBEN.remove(event.getEntity().getUUID()));
        B7Physik.LOGGER.info("B7PHYSIK VR: zwei Pistolen (Schuss der Nebenhand über b7_arsenal)");
    }

    /**
     * Only pistols and SMGs count as one-handed.
     */
    static boolean einhand(GunDef gun) {
        return "pistol".equals(gun.category) || "smg".equals(gun.category);
    }

    public static void schuss(ServerPlayer player, int seq, float gier, float neigung, int trefferKopf) {
        if (!player.isAlive() || player.isSpectator()) return;
        ItemStack neben = player.getOffhandItem();
        GunDef gun = Defs.gun(neben);
        if (gun == null || !einhand(gun)) return; // nur einhändige Waffen (Pistole, MP) in der Nebenhand

        ServerShooter shooter = NEBEN.get(player.getUUID());
        // A stored shooter bound to a different ServerPlayer object for the same UUID is replaced,
        // so the shot always acts on the current player instance.
        if (shooter == null || shooter.player != player) {
            shooter = ServerShooterInvoker.b7physik$neu(player);
            NEBEN.put(player.getUUID(), shooter);
        }

        var inv = player.getInventory();
        int platz = inv.getSelectedSlot();
        ItemStack haupt = inv.getItem(platz);
        // The round count includes the chambered round as one; it is used only for the trace log.
        int patronenVor = GunStacks.state(neben).ammo() + (GunStacks.state(neben).chambered() ? 1 : 0);

        // The same two stack objects go back into their slots in the finally block, so changes the
        // shot makes to neben stay with the off hand.
        inv.setItem(platz, neben);
        inv.setItem(Inventory.SLOT_OFFHAND, haupt);
        try {
            shooter.invalidateStats();
            ShootServiceInvoker.b7physik$fire(shooter, neben, gun, new ShootC2S(seq, gier, neigung, 0f, trefferKopf), ServerShooter.now());
        } catch (LinkageError | RuntimeException fehler) {
            B7Physik.LOGGER.warn("B7PHYSIK nebenhand-schuss fehlgeschlagen: {}", fehler.toString());
        } finally {
            inv.setItem(platz, haupt);
            inv.setItem(Inventory.SLOT_OFFHAND, neben);
            shooter.invalidateStats();
        }

        if (Boolean.getBoolean("b7.physik.trace")) {
            // Shows the off-hand stack's state after the shot, counted the same way as
            // patronenVor.
            GunState nachher = GunStacks.state(neben);
            B7Physik.LOGGER.info("B7PHYSIK nebenhand schuss {} seq={} gier={} neigung={} patronen {} -> {} lager={}",
                    gun.id, seq, String.format("%.1f", gier), String.format("%.1f", neigung), patronenVor,
                    nachher.ammo() + (nachher.chambered() ? 1 : 0), nachher.chambered());
        }
    }
}
