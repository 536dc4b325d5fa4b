package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Server-seitige Pruefung und Ausfuehrung gemeldeter VR-Nahkampftreffer.
 *
 * <ul>
 *   <li><b>Reichweite + Raum:</b> Der Treffpunkt muss am Wesen liegen, erreichbar sein
 *       und darf nicht hinter einer Wand liegen.</li>
 *   <li><b>Takt:</b> Rollendes Fenster ueber die letzten 10 Treffer je Spieler.</li>
 *   <li><b>Sperre:</b> Je Wesen und Hand wirkt ein Treffer nur einmal innerhalb weniger Ticks.</li>
 *   <li><b>Kraft:</b> Der Schaden skaliert mit dem Schwung der Hand (PhysikConfig).</li>
 * </ul>
 */
public final class Nahkampf {
    /** Maximale Entfernung zwischen Auge und Treffpunkt. */
    static final double REICHWEITE = 3.6D;

    private static final Map<UUID, long[]> ZULETZT = new HashMap<>();
    private static final Map<Long, Long> SPERRE = new HashMap<>();

    /** Zaehler fuer angenommene und abgelehnte Treffer. */
    public static long angenommen;
    public static long abgelehnt;

    private Nahkampf() {
    }

    public static void treffer(ServerPlayer spieler, int wesenId, boolean haupthand, Vec3 punkt, Vec3 schwung) {
        // The lock is checked first. Only pruefen writes to the rate window, and only for hits
        // that pass every earlier check, so locked or rejected hits use no window slot.
        String grund = gesperrt(spieler, wesenId, haupthand)
                ? "gesperrt" : pruefen(spieler, wesenId, punkt);
        Entity entity = spieler.level().getEntity(wesenId);

        if (grund != null) {
            abgelehnt++;
            if (Boolean.getBoolean("b7.physik.trace")) {
                B7Physik.LOGGER.info("B7PHYSIK nahkampf abgelehnt {} ({})",
                        entity == null ? wesenId : entity.getType().toShortString(), grund);
            }
            return;
        }
        // pruefen returns null only for a live LivingEntity other than the player, so the cast
        // holds.
        LivingEntity ziel = (LivingEntity) entity;

        // Sperre gegen erneutes Treffen setzen, bevor der Schlag ausgefuehrt wird
        long jetzt = spieler.level().getGameTime();
        SPERRE.put(schluessel(spieler, wesenId, haupthand), jetzt);
        // Pruning starts only above 512 entries and drops entries older than 40 ticks; gesperrt
        // looks back just 4 ticks.
        if (SPERRE.size() > 512) {
            SPERRE.entrySet().removeIf(eintrag -> jetzt - eintrag.getValue() > 40L);
        }

        float vorher = ziel.getHealth();
        // The hand swap is outermost, so both the swing modifiers and the charge check see the
        // weapon of the reported hand.
        double faktor = schwungFaktor(schwung);
        // Schlag mit der genutzten Hand, skaliert mit dem Schwung
        mitHand(spieler, haupthand, () -> mitSchwung(spieler, faktor,
                // und mit voll aufgeladenem Angriff
                () -> volleKraft(spieler, ziel, () -> spieler.attack(ziel))));
        angenommen++;

        if (Boolean.getBoolean("b7.physik.trace")) {
            ItemStack waffe = haupthand ? spieler.getMainHandItem() : spieler.getOffhandItem();
            B7Physik.LOGGER.info("B7PHYSIK nahkampf {} {} -> {} punkt={} tempo={} faktor={} leben {} -> {}",
                    haupthand ? "rechts" : "links", waffe.getItem(),
                    ziel.getType().toShortString(),
                    String.format(Locale.ROOT, "%.2f/%.2f/%.2f", punkt.x, punkt.y, punkt.z),
                    String.format(Locale.ROOT, "%.2f", schwung.length()),
                    String.format(Locale.ROOT, "%.2f", faktor),
                    String.format(Locale.ROOT, "%.1f", vorher),
                    String.format(Locale.ROOT, "%.1f", ziel.getHealth()));
        }
    }

    /** Liefert den Ablehnungsgrund oder {@code null} bei gueltigem Treffer. */
    static String pruefen(ServerPlayer spieler, int wesenId, Vec3 punkt) {
        if (!spieler.isAlive() || spieler.isSpectator()) return "spieler";
        Entity entity = spieler.level().getEntity(wesenId);
        if (!(entity instanceof LivingEntity ziel) || !ziel.isAlive() || entity == spieler) return "kein wesen";

        if (!Double.isFinite(punkt.x) || !Double.isFinite(punkt.y) || !Double.isFinite(punkt.z)) return "punkt";

        // Treffpunkt liegt am Wesen (Box waechst mit dessen Bewegung).
        if (!ziel.getBoundingBox().inflate(0.6D + ziel.getDeltaMovement().length() * 3.0D).contains(punkt)) {
            return "nicht am wesen";
        }

        // Reichweite vom Auge aus.
        Vec3 auge = spieler.getEyePosition();
        if (auge.distanceTo(punkt) > REICHWEITE) return "zu weit";

        // Wand zwischen Auge und Treffpunkt.
        BlockHitResult wand = spieler.level().clip(new ClipContext(
                auge, punkt, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, spieler));
        if (wand.getType() != HitResult.Type.MISS
                && wand.getLocation().distanceToSqr(auge) < punkt.distanceToSqr(auge) - 0.04D) {
            return "wand";
        }

        // Takt: liegt der aelteste der letzten 10 Treffer weniger als 20 Ticks zurueck, ist es zu schnell.
        long jetzt = spieler.level().getGameTime();
        // The ten slots start at 0, which marks an empty slot, and the oldest slot is overwritten.
        // After ten hits at ticks 100 to 109, a hit at 115 is rejected (15 < 20) and one at 120 is
        // accepted.
        long[] fenster = ZULETZT.computeIfAbsent(spieler.getUUID(), id -> new long[10]);
        int aelteste = 0;
        for (int i = 1; i < fenster.length; i++) {
            if (fenster[i] < fenster[aelteste]) aelteste = i;
        }
        if (fenster[aelteste] != 0L && jetzt - fenster[aelteste] < 40L / 2L) {
            return "zu schnell";
        }
        fenster[aelteste] = jetzt;
        // Above 256 players, all windows are cleared, which resets everyone's rate history.
        if (ZULETZT.size() > 256) ZULETZT.clear();
        return null;
    }

    /** Kraft-Faktor aus dem Schwung der Hand, standardmaessig zwischen 0,6fach und 1,6fach. */
    static double schwungFaktor(Vec3 schwung) {
        // A null or non-finite swing counts as 0 and ends at the minimum; speeds above 15 are
        // capped.
        double tempo = schwung == null || !Double.isFinite(schwung.lengthSqr())
                ? 0.0D : Math.min(15.0D, schwung.length());
        double bezug = 3.0D, niedrig = 0.6D, hoch = 1.6D;
        try {
            // Read on every call; if the config cannot be read, the defaults above stay.
            bezug = PhysikConfig.SCHWUNG_BEZUG.get();
            niedrig = PhysikConfig.SCHWUNG_MIN.get();
            hoch = PhysikConfig.SCHWUNG_MAX.get();
        } catch (LinkageError | RuntimeException ignored) {
            // ohne config-Bindung: fest verdrahtete Richtwerte
        }
        // With reference 3: speed 4.5 gives 1.5, speed 6 gives 2 clamped to 1.6, and speed 1 gives
        // 0.33 raised to 0.6.
        return Math.max(niedrig, Math.min(hoch, tempo / bezug));
    }

    /**
     * Skaliert Angriffsschaden und Rueckstoss waehrend der Aktion mit dem Schwung-Faktor.
     * Ein Faktor von 1,0 bleibt unskaliert.
     */
    static final Identifier SCHWUNG_ID = Identifier.fromNamespaceAndPath("b7_physik", "vr_schwung");

    static void mitSchwung(ServerPlayer spieler, double faktor, Runnable aktion) {
        if (Math.abs(faktor - 1.0D) < 0.001D) {
            aktion.run();
            return;
        }
        var angriff = spieler.getAttribute(Attributes.ATTACK_DAMAGE);
        var rueckstoss = spieler.getAttribute(Attributes.ATTACK_KNOCKBACK);
        // ADD_MULTIPLIED_TOTAL scales the final value by 1 + (faktor - 1), that is by faktor: 1.5
        // gives +50 %, 0.6 gives -40 %.
        var malus = new AttributeModifier(SCHWUNG_ID, faktor - 1.0D,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        if (angriff != null) {
            // Adding a modifier whose id is already present throws, so any leftover is removed
            // first.
            angriff.removeModifier(SCHWUNG_ID); // Reste ausraeumen
            angriff.addTransientModifier(malus);
        }
        if (rueckstoss != null) {
            rueckstoss.removeModifier(SCHWUNG_ID);
            // Rueckstoss halb mit der Kraft mitskalieren (flach).
            rueckstoss.addTransientModifier(new AttributeModifier(SCHWUNG_ID,
                    (faktor - 1.0D) * 0.5D, AttributeModifier.Operation.ADD_VALUE));
        }
        try {
            aktion.run();
        } finally {
            if (angriff != null) angriff.removeModifier(SCHWUNG_ID);
            if (rueckstoss != null) rueckstoss.removeModifier(SCHWUNG_ID);
        }
    }

    static final Identifier VOLLE_KRAFT_ID = Identifier.fromNamespaceAndPath("b7_physik", "vr_volle_kraft");

    private static final Map<Long, Long> VOLL_ZULETZT = new HashMap<>();

    /**
     * Fuehrt die Aktion mit einem grossen Angriffstempo-Bonus aus, damit der Angriff voll aufgeladen
     * zaehlt. Liegt der letzte volle Treffer dieses Spielers am selben Wesen kuerzer zurueck als die
     * Aufladezeit der Waffe, bleibt der Bonus aus.
     */
    static void volleKraft(ServerPlayer spieler, LivingEntity ziel, Runnable aktion) {
        var tempo = spieler.getAttribute(Attributes.ATTACK_SPEED);
        long jetzt = spieler.level().getGameTime();
        // Target id from bit 1, player id from bit 33; bit 0 stays clear because the hand is not
        // part of this key.
        long schluessel = ((long) ziel.getId() << 1) ^ ((long) spieler.getId() << 33);
        Long letzter = VOLL_ZULETZT.get(schluessel);
        if (tempo == null || letzter != null
                && jetzt - letzter < spieler.getCurrentItemAttackStrengthDelay()) {
            aktion.run(); // zu kurz nach dem letzten Treffer: keine Kraftzugabe
            return;
        }
        VOLL_ZULETZT.put(schluessel, jetzt);
        if (VOLL_ZULETZT.size() > 512)
            VOLL_ZULETZT.entrySet().removeIf(e -> jetzt - e.getValue() > 200L);
        tempo.removeModifier(VOLLE_KRAFT_ID);
        // +1000 attack speed brings the charge time close to zero, so the attack counts as fully
        // charged.
        tempo.addTransientModifier(new AttributeModifier(VOLLE_KRAFT_ID, 1000.0,
                AttributeModifier.Operation.ADD_VALUE));
        try {
            aktion.run();
        } finally {
            tempo.removeModifier(VOLLE_KRAFT_ID);
        }
    }

    static boolean gesperrt(ServerPlayer spieler, int wesenId, boolean haupthand) {
        Long zuletzt = SPERRE.get(schluessel(spieler, wesenId, haupthand));
        // The lock lasts 4 ticks per player, target and hand.
        return zuletzt != null && spieler.level().getGameTime() - zuletzt < 2L * 2L;
    }

    /** Sperrschluessel je Spieler, Wesen und Hand. */
    static long schluessel(ServerPlayer spieler, int wesenId, boolean haupthand) {
        // Bit 0 is the hand (0 main, 1 off), the target id starts at bit 1 and the player id at
        // bit 33.
        return (((long) wesenId << 1) | (haupthand ? 0L : 1L)) ^ ((long) spieler.getId() << 33);
    }

    /**
     * Fuehrt die Aktion mit der angeforderten Hand als Haupthand aus. Fuer die Nebenhand werden
     * Haupthand- und Nebenhand-Platz waehrend der Aktion getauscht und die Attribut-Werte der
     * Gegenstaende entsprechend umgesetzt; danach wird zurueckgetauscht.
     */
    static void mitHand(ServerPlayer spieler, boolean haupthand, Runnable aktion) {
        Inventory inv = spieler.getInventory();
        int slot = inv.getSelectedSlot();
        ItemStack gewaehlt = haupthand ? inv.getItem(slot) : inv.getItem(Inventory.SLOT_OFFHAND);
        ItemStack aktiv = spieler.getMainHandItem();

        // Identity comparison: if the reported hand's stack is already the main-hand stack,
        // nothing is swapped.
        if (aktiv == gewaehlt) {
            aktion.run();
            return;
        }

        // Tauschen mit Rueckgabe.
        ItemStack hauptSlot = inv.getItem(slot);
        ItemStack nebenSlot = inv.getItem(Inventory.SLOT_OFFHAND);
        // The attribute effects are moved explicitly, so the attack during the swap uses the
        // off-hand item's main-hand modifiers instead of the selected item's.
        werte(spieler, aktiv, false);
        werte(spieler, gewaehlt, true);
        inv.setItem(slot, nebenSlot);
        inv.setItem(Inventory.SLOT_OFFHAND, hauptSlot);
        try {
            aktion.run();
        } finally {
            // Read after the action, since the attack can change the stacks; whatever is there now
            // is swapped back.
            ItemStack nachHaupt = inv.getItem(slot);
            ItemStack nachNeben = inv.getItem(Inventory.SLOT_OFFHAND);
            inv.setItem(slot, nachNeben);
            inv.setItem(Inventory.SLOT_OFFHAND, nachHaupt);
            // Aufraeumen: die Slots koennen sich inzwischen veraendert haben.
            werte(spieler, nachHaupt, false);
            werte(spieler, nachNeben, false);
            werte(spieler, gewaehlt, false);
            werte(spieler, spieler.getMainHandItem(), true);
        }
    }

    /** Aktiviert oder entfernt die Haupthand-Attribut-Wirkung eines Stacks (transient). */
    static void werte(ServerPlayer spieler, ItemStack stack, boolean aktiv) {
        if (stack.isEmpty()) return;
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribut, modifikator) -> {
            var instanz = spieler.getAttributes().getInstance(attribut);
            if (instanz == null) return;
            // Removed before adding, so a modifier is never applied twice.
            instanz.removeModifier(modifikator.id());
            if (aktiv) instanz.addTransientModifier(modifikator);
        });
    }
}
