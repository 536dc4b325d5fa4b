package de.calsator.neofab;

import de.calsator.neofab.neoforge.client.renderstate.AvatarRenderStateModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;

/**
 * Sammelt die Anpasser für Render-Zustände: Wesen-Anpasser, gebunden an eine Renderer-Klasse, und
 * Avatar-Anpasser. Die passenden Wesen-Anpasser werden je Renderer-Klasse zwischengespeichert.
 */
public final class ZustandsAnpasser {

    private ZustandsAnpasser() {
    }

    /** Ein Anpasser, der für die Renderer-Klasse und alle ihre Unterklassen gilt. */
    private record Eintrag(Class<?> renderer, BiConsumer<Object, Object> anpasser) {
    }

    /**
     * Additions happen under the class lock, and the cache builder reads WESEN under the same
     * lock.
     */
    private static final List<Eintrag> WESEN = new ArrayList<>();
    private static final List<AvatarRenderStateModifier> AVATAR = new ArrayList<>();

    /** Klasse des Renderers -> passende, registrierte Anpasser (in Registrierungsreihenfolge). */
    private static final Map<Class<?>, BiConsumer<Object, Object>[]> CACHE = new ConcurrentHashMap<>();
    /**
     * A shared empty array lets renderer classes without matching modifiers be cached as well, so
     * they are not scanned again.
     */
    private static final BiConsumer<Object, Object>[] LEER = new BiConsumer[0];

    public static void wesen(Class<?> renderer, BiConsumer<?, ?> anpasser) {
        synchronized (ZustandsAnpasser.class) {
            WESEN.add(new Eintrag(renderer, (BiConsumer<Object, Object>) anpasser));
        }
        // Clearing is required so a new modifier also reaches renderer classes that are already
        // cached.
        CACHE.clear();
    }

    /**
     * No cache clear is needed because the avatar list is read directly on every call.
     */
    public static synchronized void avatar(AvatarRenderStateModifier anpasser) {
        AVATAR.add(anpasser);
    }

    public static boolean leer() {
        return WESEN.isEmpty() && AVATAR.isEmpty();
    }

    /**
     * Wendet alle zum Renderer passenden Wesen-Anpasser der Reihe nach an, danach für Avatare die
     * Avatar-Anpasser.
     */
    @SuppressWarnings("unchecked")
    public static void anwenden(Object renderer, Entity eingabe, EntityRenderState ausgabe) {
        if (!WESEN.isEmpty()) {
            // The key is the concrete runtime class; isAssignableFrom lets an entry for a
            // superclass or interface match it, in registration order.
            for (BiConsumer<Object, Object> anpasser : CACHE.computeIfAbsent(renderer.getClass(), c -> {
                List<BiConsumer<Object, Object>> passend = new ArrayList<>();
                synchronized (ZustandsAnpasser.class) {
                    for (Eintrag eintrag : WESEN) {
                        if (eintrag.renderer().isAssignableFrom(c)) {
                            passend.add(eintrag.anpasser());
                        }
                    }
                }
                return passend.isEmpty() ? LEER : passend.toArray(new BiConsumer[0]);
            })) {
                anpasser.accept(eingabe, ausgabe);
            }
        }
        // Avatar modifiers run after the entity modifiers, so they see their changes, and only
        // when all three type checks hold.
        if (!AVATAR.isEmpty() && eingabe instanceof Avatar && eingabe instanceof ClientAvatarEntity
                && ausgabe instanceof AvatarRenderState zustand) {
            for (AvatarRenderStateModifier anpasser : AVATAR) {
                avatar(anpasser, eingabe, zustand);
            }
        }
    }

    /* Bindet die Entity an den Schnitttyp aus Avatar und ClientAvatarEntity, den der Anpasser erwartet. */
    @SuppressWarnings("unchecked")
    private static <T extends Avatar & ClientAvatarEntity> void avatar(AvatarRenderStateModifier anpasser,
            Object eingabe, AvatarRenderState ausgabe) {
        // The cast is erased at runtime; the instanceof checks in anwenden are what ensure both
        // types.
        anpasser.accept((T) eingabe, ausgabe);
    }
}
