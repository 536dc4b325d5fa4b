package de.calsator.physik.client;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.client.vr.Haende;
import de.calsator.physik.client.vr.Holster;
import de.calsator.physik.net.Payloads;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Waffen greifen, halten, vom Boden nehmen und fallen lassen in VR.
 *  • Waffen am Boden werden mit leerer Hand aufgenommen (WaffeNehmen).
 *  • Beim Loslassen wird der Bewegungsimpuls der Hand mitgeschickt (WaffeLos).
 *  • Mit Arsenal kann die rechte Hand die Waffe holstern und ziehen.
 */
public final class WaffeImGriff {

    /** Waffen-Erkennung über den Item-Tag b7_arsenal:guns. */
    static final TagKey<Item> GUNS = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("b7_arsenal", "guns"));

    /** Reichweite beim Nehmen, solange der Seitengriff gedrückt ist. */
    static final double NEHM_RADIUS = 0.20;

    /**
     * Per-hand flags, index 0 for the right hand and 1 for the left. An entry is true while that
     * hand holds its gun, and it is cleared on release, when the feature is off, or when the hand
     * no longer holds a gun.
     */
    private static final boolean[] GEHALTEN = new boolean[2];
    /** Waffe in der Hand am Vortick — erkennt das frische Aufnehmen aus dem
     *  Inventar. */
    private static final boolean[] WAFFE_VORHER = new boolean[2];
    /**
     * Per-hand cooldown in ticks, lowered by one on each tick call. While it is above zero,
     * drawing and pickup are blocked. It is set to 4 after a draw, 8 after a pickup and 6 after
     * holstering or a throw.
     */
    private static final int[] SPERRE = new int[2];

    /** Arsenal vorhanden → Holster-Funktionen für die rechte Hand. */
    private static final boolean HOLSTER = ModList.get() != null
            && ModList.get().isLoaded("b7_arsenal");

    private WaffeImGriff() {}

    /**
     * If the config value cannot be read yet, the feature counts as on.
     */
    static boolean an() {
        try { return PhysikConfig.C_VR_WAFFE_GRIFF.get(); }
        catch (RuntimeException noch_nicht) { return true; }
    }

    /** Ob die Hand ihre Waffe gerade gehalten hat. */
    public static boolean gehalten(boolean rechts) { return GEHALTEN[rechts ? 0 : 1]; }

    /** Verarbeitet eine Hand pro Tick; true, wenn die Eingabe verbraucht wurde. */
    static boolean tick(LocalPlayer spieler, ClientLevel level, boolean rechts,
                        boolean greiferAn, boolean gehaltenAn, boolean losAn,
                        Vec3 hand, Vec3 handtempo) {
        int h = rechts ? 0 : 1;
        // The countdown runs before the on/off check, so a cooldown still runs out while the
        // feature is switched off.
        if (SPERRE[h] > 0) SPERRE[h]--;
        if (!an()) { GEHALTEN[h] = false; return false; }

        ItemStack inHand = spieler.getItemInHand(rechts ? InteractionHand.MAIN_HAND
                : InteractionHand.OFF_HAND);
        // Holster-Prüfung und Hinweis vor den Griff-Pfaden.
        if (rechts && HOLSTER) {
            Holster.pruefen(spieler);
            Holster.hinweis(spieler, hand, inHand);
        }
        boolean istWaffe = inHand.is(GUNS);
        // True only on the first tick a gun appears in this hand, such as when it is taken from
        // the inventory.
        boolean frischAufgenommen = istWaffe && !WAFFE_VORHER[h];
        WAFFE_VORHER[h] = istWaffe;

        if (!istWaffe) {
            GEHALTEN[h] = false;
            // leere rechte Hand + Seitengriff = Waffe aus dem Holster ziehen
            if (rechts && HOLSTER && gehaltenAn && inHand.isEmpty()
                    && SPERRE[h] == 0
                    && Holster.ziehen(spieler, hand)) {
                SPERRE[h] = 4;
                return true;
            }
            // Pickup needs an empty hand, a pressed grip and an expired cooldown. A held non-gun
            // item is never swapped out.
            if (!inHand.isEmpty() || !greiferAn || SPERRE[h] > 0) return false;
            // With the side grip held the reach is 0.20, otherwise 0.15.
            double r = gehaltenAn ? NEHM_RADIUS : 0.15;
            var it = naechste(level, hand, r);
            if (it == null) return false;
            ClientPacketDistributor.sendToServer(
                    new Payloads.WaffeNehmen(it.getId(), (byte) h, hand));
            Haptics.grab(rechts);
            SPERRE[h] = 8;
            if (VivecraftBridge.TRACE) B7Physik.LOGGER.info(
                    "B7PHYSIK waffe genommen {} {}", rechts ? "rechts" : "links",
                    it.getItem().getItem());
            return true;
        }
        // ab hier: Waffe in der Hand
        if (gehaltenAn || (frischAufgenommen && greiferAn)) GEHALTEN[h] = true;
        // When no release happens, the side grip counts as consumed for as long as it is pressed
        // with a gun in the hand.
        if (!losAn || !GEHALTEN[h]) return gehaltenAn;
        GEHALTEN[h] = false;
        // rechte Hand: Waffe ins Holster statt fallen lassen, wenn möglich
        if (rechts && HOLSTER
                && Holster.einstecken(spieler, hand, inHand)) {
            SPERRE[h] = 6;
            return true;
        }
        // Wurf aus der Handbewegung.
        var haende = Haende.get(rechts);
        var tempo = Haende.wurf(handtempo, haende.valid ? haende.velocitySpitze() : null);
        // The throw speed is scaled down before sending. For example, a hand speed of 4 gives a
        // push of length 0.2.
        Vec3 schub = tempo.scale(0.05);
        ClientPacketDistributor.sendToServer(
                new Payloads.WaffeLos((byte) h, hand, schub));
        Haptics.release(rechts);
        SPERRE[h] = 6;
        if (VivecraftBridge.TRACE) B7Physik.LOGGER.info(
                "B7PHYSIK waffe losgelassen {} {} tempo={}", rechts ? "rechts" : "links",
                inHand.getItem(), String.format("%.2f", handtempo.length()));
        return true;
    }

    /**
     * Finds the nearest living gun item entity. Distance is measured to the entity's bounding box,
     * not its centre, and must be strictly below the radius. The search box adds 0.3 so that
     * entities whose boxes just reach p are included. Returns null when nothing is in reach.
     */
    private static @Nullable ItemEntity naechste(ClientLevel level, Vec3 p,
                                                    double radius) {
        ItemEntity best = null;
        double bd = radius;
        for (ItemEntity it : level.getEntitiesOfClass(ItemEntity.class,
                new AABB(p, p).inflate(radius + 0.3))) {
            if (!it.isAlive() || !it.getItem().is(GUNS)) continue;
            double d = Math.sqrt(it.getBoundingBox().distanceToSqr(p));
            if (d < bd) { bd = d; best = it; }
        }
        return best;
    }
}
