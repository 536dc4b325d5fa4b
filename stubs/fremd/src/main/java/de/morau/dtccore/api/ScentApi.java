// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.ScentApi (noise and scent sources zombies follow; /b7fremd laerm lists them).
package de.morau.dtccore.api;

import de.morau.dtccore.survival.scent.ScentType;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class ScentApi {
    /** Eine Quelle, bis zur Spielzeit {@code bis} wahrnehmbar. */
    public record Quelle(ScentType type, Vec3 pos, double strength, double range, long bis, boolean outdoor) {}

    private static final List<Quelle> QUELLEN = new CopyOnWriteArrayList<>();

    private ScentApi() {}

    public static void add(ServerLevel level, ScentType type, Vec3 pos, double strength, double range, int ticks, boolean outdoor) {
        long jetzt = level.getGameTime();
        QUELLEN.removeIf(q -> q.bis() <= jetzt);
        QUELLEN.add(new Quelle(type, pos, strength, range, jetzt + ticks, outdoor));
    }

    /** Die Quellen, die zur Spielzeit noch wirken. */
    public static List<Quelle> aktiv(ServerLevel level) {
        long jetzt = level.getGameTime();
        return QUELLEN.stream().filter(q -> q.bis() > jetzt).toList();
    }
}
