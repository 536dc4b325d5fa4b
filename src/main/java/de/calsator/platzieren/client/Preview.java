package de.calsator.platzieren.client;

import de.calsator.platzieren.B7Platzieren;
import de.calsator.platzieren.PlatzConfig;
import de.calsator.platzieren.core.Footprint;
import de.calsator.platzieren.core.PlacementPlan;
import de.calsator.platzieren.core.Rotation;
import de.calsator.platzieren.core.Rules;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Die Platzierungs-Vorschau des Clients: welche Hand baut, womit, und der dazu gerechnete Plan.
 */
public final class Preview {

    /** Der Plan des aktuellen Ziels. **/
    static volatile PlacementPlan.Plan plan;

    /** Hand und Stapel, für die der aktuelle Plan gerechnet wurde. **/
    static InteractionHand hand = InteractionHand.MAIN_HAND;
    /**
     * Its identity is what onRightClick compares the clicked stack against.
     */
    static ItemStack stack = ItemStack.EMPTY;

    /** Zuletzt geloggte Trace-Zeile und zuletzt gerechneter Plan. **/
    private static String lastTrace = "";
    private static PlacementPlan.Plan lastPlan;

    /** Nachrechnen nur, wenn sich das Ziel geändert hat oder der Plan zu alt ist. **/
    private static String cacheKey = "";
    private static int cacheAge;

    /** Messwerte für die Perf-Zeile. **/
    static long nanos;
    static long maxNanos;
    static long ticks;

    private Preview() {
    }

    /** Die Hand mit dem zu setzenden Block: Haupthand, sonst die Nebenhand bei leerer Haupthand. **/
    static InteractionHand placingHand(LocalPlayer player) {
        // A block item in the main hand always wins; the off hand is used only when the main hand
        // is empty.
        if (player.getMainHandItem().getItem() instanceof BlockItem) {
            return InteractionHand.MAIN_HAND;
        }
        if (player.getMainHandItem().isEmpty() && player.getOffhandItem().getItem() instanceof BlockItem) {
            return InteractionHand.OFF_HAND;
        }
        return null;
    }

    /** Der drehbare Stapel: aus der Haupthand, sonst aus der Nebenhand bei leerer Haupthand. **/
    static ItemStack rotatable(LocalPlayer player) {
        if (Rotation.placeable(player.getMainHandItem())) {
            return player.getMainHandItem();
        }
        if (player.getMainHandItem().isEmpty() && Rotation.placeable(player.getOffhandItem())) {
            return player.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    static void invalidate() {
        lastPlan = null;
        cacheKey = "";
    }

    /** Rechnet die Vorschau für das aktuelle Ziel, mit kurzem Zwischenspeicher. **/
    static void update(Minecraft minecraft) {
        // Cleared first so every early return leaves no plan and the right-click lock has nothing
        // to match.
        plan = null;
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null
                || !PlatzConfig.vorschau()
                || player.isSpectator()
                || minecraft.gui.screen() != null
                || !(minecraft.hitResult instanceof BlockHitResult hitResult)
                || hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }
        InteractionHand placing = placingHand(player);
        if (placing == null) {
            return;
        }

        // Schlüssel: Trefferblock, Fläche und auf Achtel gerundeter Trefferpunkt, dazu alles,
        // was den Plan sonst beeinflusst.
        ItemStack heldStack = player.getItemInHand(placing);
        Vec3 hitPos = hitResult.getLocation();
        // The hit point is scaled by 8 and floored, e.g. x = 10.37 gives 82.0, so movements within
        // an eighth of a block keep the same key.
        String key = hitResult.getBlockPos().asLong() + "/" + hitResult.getDirection().ordinal() + "/"
                + Math.floor(hitPos.x * 8) + "," + Math.floor(hitPos.y * 8) + "," + Math.floor(hitPos.z * 8) + "/"
                + System.identityHashCode(heldStack.getItem()) + "/" + Rotation.forPlacement(player, heldStack) + "/"
                + Direction.orderedByNearest(player)[0] + player.getDirection() + "/"
                + player.isSecondaryUseActive() + "/" + placing;
        // Gleiches Ziel: den letzten Plan bis zu 9 Ticks lang wiederverwenden.
        if (lastPlan != null && key.equals(cacheKey) && ++cacheAge < 10) {
            hand = placing;
            stack = heldStack;
            plan = lastPlan;
            return;
        }

        long begin = System.nanoTime();
        PlacementPlan.Plan computed;
        try {
            computed = PlacementPlan.simulate(minecraft.level, player, placing, heldStack, hitResult, Rules.client());
        } catch (RuntimeException failure) {
            // Eine verunglückte Rechnung ist keine Vorschau, aber auch kein Baustopp.
            B7Platzieren.LOGGER.warn("B7PLATZ Vorschau-Fehler für {}: {}", heldStack, failure.toString());
            // A failed computation leaves no plan, which also means no right-click is blocked.
            computed = null;
        }
        long spent = System.nanoTime() - begin;
        // Summed until perfLine reads and resets the counters.
        nanos += spent;
        maxNanos = Math.max(maxNanos, spent);
        ticks++;

        hand = placing;
        stack = heldStack;
        plan = computed;
        lastPlan = computed;
        cacheKey = key;
        // Counting restarts here; the check above pre-increments, so a plan is reused on ticks 1
        // to 9 and recomputed on the tenth, even for the same target.
        cacheAge = 0;
        // Mit TRACE jede geänderte Vorschau ins Log schreiben.
        if (GhostRenderer.TRACE && computed != null) {
            // Assumes a computed plan has at least one cell.
            String zeile = computed.cells().get(0).state() + "@" + computed.cells().get(0).pos().toShortString()
                    + " ok=" + computed.ok() + " q=" + computed.quarter()
                    + (computed.raised() > 0 ? " angehoben=" + computed.raised() : "");
            // Logs only when the summary differs from the last one logged, so a steady target logs
            // once.
            if (!zeile.equals(lastTrace)) {
                lastTrace = zeile;
                Footprint.Hit erster = computed.hits().isEmpty() ? null : computed.hits().get(0);
                B7Platzieren.LOGGER.info("B7PLATZ vorschau {} zellen={} vanilla={} konflikte={}{}",
                        zeile, computed.cells().size(), computed.vanillaOk(), computed.hits().size(),
                        erster == null ? "" : " erster=" + erster.at().toShortString()
                                + (erster.reverse() ? " (Nachbar ragt herein)" : ""));
            }
        }
    }

    /** Perf-Zeile mit Budget, Umriss-Modus und Vorschaukosten; setzt die Zähler zurück. **/
    static String perfLine() {
        // With zero ticks the average is 0.0 rather than a division by zero.
        String line = String.format(Locale.ROOT,
                "B7PLATZ perf client budget=%s umriss=%s ticks=%d avg_us=%.1f max_us=%.1f %s",
                PotatoMode.budget(), GhostRenderer.outlineOnly(),
                ticks, ticks == 0 ? 0.0 : nanos / 1000.0 / ticks, maxNanos / 1000.0,
                GhostRenderer.perf());
        // Reset so each line covers only the time since the previous one.
        ticks = 0;
        maxNanos = 0;
        nanos = 0;
        return line;
    }
}
