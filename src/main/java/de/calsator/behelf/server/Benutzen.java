/*
 * Executes a Benutzen packet on the server by its art code. 0 throws bait from the main hand with
 * the packet's value, 1 sprays a held fire extinguisher, 2 picks up a lying bait near the player,
 * and any other code is ignored. LETZT keeps the tick of each player's last spray request for
 * debouncing.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.entity.KoederEntity;
import de.calsator.behelf.item.FeuerloescherItem;
import de.calsator.behelf.item.KoederItem;
import de.calsator.behelf.net.BehelfNet;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Serverseitiger Empfang und Prüfung von den dünnen {@link
 * BehelfNet.Benutzen}-Paketen.
 */
public final class Benutzen {

    /** Entprellung des Sprühens je Spieler in Ticks. */
    private static final int PROBE_SPERRE = 2;

    private static final Map<ServerPlayer, Integer> LETZT = new WeakHashMap<>();

    private Benutzen() {}
    /** Führt ein Paket aus — die Prüfung gehört dem jeweiligen Item/System. */
    public static void paket(ServerPlayer spieler, BehelfNet.Benutzen p) {
        switch (p.art()) {
            case 0 ->
                    KoederItem.werfen(spieler, InteractionHand.MAIN_HAND, p.wert());
            case 1 -> {
                ItemStack stapel = spieler.getMainHandItem();
                Integer letzt = LETZT.get(spieler);
                // With PROBE_SPERRE 2, a request at tick 101 after one at tick 100 is dropped, and
                // one at tick 102 passes. The tick is stored even when the hand holds no
                // extinguisher.
                if (letzt != null && spieler.tickCount - letzt < PROBE_SPERRE) {
                    return;    // doppelte Frage derselben Taste
                }
                LETZT.put(spieler, spieler.tickCount);
                if (stapel.getItem() instanceof FeuerloescherItem) {
                    FeuerloescherItem.spruehen(spieler.level(), spieler, stapel,
                            spieler.tickCount);
                    // Zweite Lage einen Tick versetzt.
                    FeuerloescherItem.spruehen(spieler.level(), spieler, stapel,
                            spieler.tickCount + 1);
                }
            }
            case 2 -> {
                // The box reaches 4.5 blocks around the eyes. The distance check then needs a
                // squared distance under 20, about 4.47 blocks. The first bait the query returns
                // that passes is picked up, not necessarily the nearest.
                AABB kasten = new AABB(spieler.getEyePosition(), spieler.getEyePosition())
                        .inflate(4.5);
                for (KoederEntity e : spieler.level().getEntitiesOfClass(KoederEntity.class,
                        kasten, KoederEntity::liegt)) {
                    if (e.distanceToSqr(spieler) < 20.0) {
                        e.aufheben(spieler, spieler.level());
                        break;
                    }
                }
            }
            default -> {    // unbekannte Art: ignorieren
            }
        }
    }
}
