/*
 * Builds and caches, per mod id, a package name from the mod's neofab.mods metadata. For example,
 * mods [{"id":"a"},{"id":"b"}] yields "mod/a,b".
 */
package de.calsator.neofab;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.CustomValue;

/** Liest Paketnamen aus dem Eintrag {@code neofab.mods} in {@code fabric.mod.json}; der Name
 *  beginnt mit {@code mod/} und listet die Mod-IDs durch Kommas getrennt. */
public final class PaketNamen {
    private PaketNamen() {}

    private static final Map<String, Optional<String>> CACHE = new ConcurrentHashMap<>();

    /** Paketname oder {@code null}. */
    public static String neo(String modId) {
        if (modId == null)
            return null;
        // computeIfAbsent stores no null, but Optional.map turns a null result into an empty
        // Optional, so missing or unusable metadata is cached too and parsed only once.
        return CACHE.computeIfAbsent(modId, id -> FabricLoader.getInstance().getModContainer(id).map(mc -> {
            CustomValue cv = mc.getMetadata().getCustomValue("neofab");
            if (cv == null || cv.getType() != CustomValue.CvType.OBJECT)
                return null;
            CustomValue mods = cv.getAsObject().get("mods");
            if (mods == null || mods.getType() != CustomValue.CvType.ARRAY || mods.getAsArray().size() == 0)
                return null;
            StringBuilder sb = new StringBuilder("mod/");
            for (int i = 0; i < mods.getAsArray().size(); i++) {
                CustomValue n = mods.getAsArray().get(i);
                // Entries that are not objects or lack an id are skipped without error.
                String mid = n.getType() == CustomValue.CvType.OBJECT && n.getAsObject().get("id") != null
                        ? n.getAsObject().get("id").getAsString() : null;
                if (mid != null) {
                    // A length above 4 means at least one id follows the four-character prefix, so
                    // commas go only between ids.
                    if (sb.length() > 4)
                        sb.append(',');
                    sb.append(mid);
                }
            }
            // If no entry had an id, the result is null, the same as having no list at all.
            return sb.length() > 4 ? sb.toString() : null;
        })).orElse(null);
    }
}
