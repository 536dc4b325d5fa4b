/*
 * Detects a short tap of the inventory key or ZerlegenClient.TASTE while aiming at a door part,
 * then queues another mod's loot search through reflection. tick advances a client tick counter; a
 * qualifying press records that tick and the key event, and the release compares elapsed ticks
 * against TIPP_TICKS before calling beuteSuchen.
 */
package de.calsator.behelf.client;

import de.calsator.physik.core.PartDefs;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/** Kurzes Antippen der Taste auf einem Tür-Teil löst die S7DTC-Beute-Suche aus. */
final class TuerTipp {
    private TuerTipp() {}

    /**
     * A tap counts only if released fewer than 6 ticks after the press: pressed at tick 100, a
     * release at 104 triggers, one at 106 does not.
     */
    private static final int TIPP_TICKS = 6;
    // Tasten-Timing
    private static int now;
    /**
     * -1 means no tap is pending; each press resets it first, so a press that fails any check
     * cannot trigger on release.
     */
    private static int start = -1;
    private static KeyEvent taste;

    /** Reflexions-Zugriff auf die S7DTC-Beute-Suche. */
    private static Field queued, input;
    /**
     * Set after the first lookup attempt, so a missing class or field is looked up only once and
     * never retried.
     */
    private static boolean tried;
    
    static void tick(ClientTickEvent.Pre e) { now++; }

    static void onKey(InputEvent.Key e) {
        Minecraft mc = Minecraft.getInstance();
        if (!mc.options.keyInventory.matches(e.getKeyEvent())
                && !ZerlegenClient.TASTE.matches(e.getKeyEvent())) return;
        if (e.getAction() == GLFW.GLFW_PRESS) {
            start = -1;
            if (mc.player == null || mc.level == null || mc.gui.screen() != null) return;
            if (ZerlegenClient.modus != ZerlegenClient.Modus.NICHTS) return;
            if (!(mc.hitResult instanceof BlockHitResult bhr)
                    || bhr.getType() != HitResult.Type.BLOCK) return;
            BlockPos pos = bhr.getBlockPos();
            // The hit point is made relative to the block corner before asking PartDefs.at which
            // part was hit; any runtime or linkage error there counts as no door.
            Vec3 treffer = bhr.getLocation()
                    .subtract(pos.getX(), pos.getY(), pos.getZ());
            try {
                var flaeche = PartDefs.at(
                        mc.level, pos, mc.level.getBlockState(pos), treffer, null);
                if (flaeche == null || !flaeche.part().startsWith("tuer_")) return;
            } catch (RuntimeException | LinkageError ex) { return; }
            start = now;
            taste = e.getKeyEvent();
        } else if (e.getAction() == GLFW.GLFW_RELEASE) {
            // The release also requires that no screen is open, and start is cleared either way.
            if (start >= 0 && now - start < TIPP_TICKS && mc.gui.screen() == null) beuteSuchen(taste);
            start = -1;
        }
    }

    /** Markiert S7DTCs Beute-Suche über Reflexion (optionale Abhängigkeit:
     *  ohne S7DTC passiert nichts). */
    private static void beuteSuchen(KeyEvent k) {
        if (!tried) {
            tried = true;
            try {
                Class<?> c = Class.forName(
                        "de.sevendaystocraft.settlements.runtime.client.RuntimeClientRegistration");
                queued = c.getDeclaredField("lootSearchQueued");
                queued.setAccessible(true);
                input = c.getDeclaredField("queuedSearchInput");
                input.setAccessible(true);
            } catch (LinkageError | RuntimeException | ReflectiveOperationException ex) {
                // Clearing queued disables the later write even when only the second field lookup
                // failed.
                queued = null;
            }
        }
        if (queued != null && k != null) {
            try {
                // input is written before the flag is set, so the key event is in place once the
                // search is marked queued; write failures are ignored.
                input.set(null, k);
                queued.setBoolean(null, true);
            } catch (RuntimeException | ReflectiveOperationException ex) { }
        }
    }
}
