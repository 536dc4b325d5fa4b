package de.calsator.physik.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Gemeinsame Schicht fuer alles, was sich greifen und ziehen laesst. Mods registrieren Targets
 *  (Block → Handle); ohne Eintraege passiert schlicht gar nichts. */
public final class GrabDragApi {
    private GrabDragApi() {
    }

    /** Ein gegriffenes Objekt. {@code drag} bewegt es, {@code release} beendet den Griff. */
    public interface Handle {
        boolean drag(Vec3 from, Vec3 to, boolean rightClick);
        void release(Vec3 velocity, boolean rightClick);

        /** Optionaler Frame-Hook. Der Default macht nichts. */
        default void frame(Vec3 eye) {
        }

        /** Optionaler Aktionsname des Objekts. {@code null} = kein Name. */
        default @Nullable Component prompt() {
            return null;
        }
    }

    /** Liefert einen {@link Handle}, wenn das Objekt an dieser Stelle gegriffen werden kann – sonst
     *  {@code null}, dann wird der naechste Kandidat probiert. */
    @FunctionalInterface
    public interface Target {
        @Nullable Handle grab(Level level, BlockPos anchor, BlockState anchorState, Vec3 feetEye, boolean constrainToFloor);

        /** Griff fuer das Vorziehen ohne Interaktions-Taste. Default {@code null}. */
        default @Nullable Handle push(Level level, Vec3 eye, Vec3 ray) {
            return null;
        }

        /** Eckpunkte fuer das Hover-Overlay; angenommen werden nur genau 8 Punkte. Default {@code null}. */
        default @Nullable Vec3[] hover(Level level, Vec3 eye) {
            return null;
        }
    }

    /**
     * Copy-on-write list: each loop walks a snapshot, so register or unregister during a lookup
     * cannot throw. Registration order decides which target is asked first and wins.
     */
    private static final List<Target> TARGETS = new CopyOnWriteArrayList<>();

    public static void register(Target target) {
        // Null is ignored. The contains check uses equals, so an equal target is kept only once.
        if (target != null && !TARGETS.contains(target)) {
            TARGETS.add(target);
        }
    }

    public static void unregister(Target target) {
        TARGETS.remove(target);
    }

    /** Erstes Target, das einen Griff liefert; jedes mit eigenem Schutz, damit ein defektes
     *  Target die anderen nicht mit-toetet. */
    public static @Nullable Handle find(Level level, BlockPos anchor, BlockState anchorState, Vec3 feetEye, boolean constrainToFloor) {
        for (Target target : TARGETS) {
            // A RuntimeException from one target is swallowed and the next target is asked. Errors
            // still propagate.
            try {
                Handle handle = target.grab(level, anchor, anchorState, feetEye, constrainToFloor);
                if (handle != null) {
                    return handle;
                }
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }

    /** Wie {@link #find}, aber fuer das Vorziehen OHNE Interaktions-Taste (erster Treffer gewinnt). */
    public static @Nullable Handle findPush(Level level, Vec3 eye, Vec3 ray) {
        for (Target target : TARGETS) {
            try {
                Handle handle = target.push(level, eye, ray);
                if (handle != null) {
                    return handle;
                }
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }

    /** Wie {@link #find}, aber fuer das Hover-Overlay (erster Treffer gewinnt). */
    public static @Nullable Vec3[] findHover(Level level, Vec3 eye) {
        for (Target target : TARGETS) {
            try {
                Vec3[] corners = target.hover(level, eye);
                // An array of any other length, including an empty one, counts like null, so the
                // next target is tried.
                if (corners != null && corners.length == 8) {
                    return corners;
                }
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }

    /** Ob ueberhaupt ein Target registriert ist. */
    public static boolean any() {
        // The result can change at any time, because targets may be registered from any thread.
        return !TARGETS.isEmpty();
    }
}
