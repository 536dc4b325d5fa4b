// Stand-in for Fabric API: net.fabricmc.fabric.api.biome.v1.BiomeModifications (records modifications; the host applies them per biome).
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Haelt alle eingetragenen Biom-Aenderungen; {@link #anwenden} wendet sie auf ein Biom an. */
public final class BiomeModifications {
    private BiomeModifications() {}

    /** Ein Schritt: wer, wann, fuer welche Biome, was. */
    public record Eintrag(Identifier id, ModificationPhase phase, Predicate<BiomeSelectionContext> selector,
            Consumer<BiomeModificationContext> modifier) {}

    private static final List<Eintrag> EINTRAEGE = new ArrayList<>();
    private static int namenlos;

    public static BiomeModification create(Identifier id) {
        return new BiomeModification(id);
    }

    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<PlacedFeature> feature) {
        create(naechsteId()).add(ModificationPhase.ADDITIONS, selector,
                ctx -> ctx.getGenerationSettings().addFeature(step, feature));
    }

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type,
            int weight, int minCount, int maxCount) {
        create(naechsteId()).add(ModificationPhase.ADDITIONS, selector,
                ctx -> ctx.getSpawnSettings().addSpawn(category, type, weight, minCount, maxCount));
    }

    private static synchronized Identifier naechsteId() {
        return Identifier.fromNamespaceAndPath("fabric", "anonymous_" + namenlos++);
    }

    static synchronized void eintragen(Eintrag e) {
        EINTRAEGE.add(e);
    }

    /** Alle Schritte in Eintragsreihenfolge. */
    public static synchronized List<Eintrag> eintraege() {
        return Collections.unmodifiableList(new ArrayList<>(EINTRAEGE));
    }

    /** Wendet alle passenden Schritte auf ein Biom an, nach Phase geordnet (innerhalb der Phase in Eintragsreihenfolge). */
    public static void anwenden(BiomeSelectionContext biom, BiomeModificationContext einstellungen) {
        List<Eintrag> l = new ArrayList<>(eintraege());
        l.sort(Comparator.comparing(Eintrag::phase));
        for (Eintrag e : l) {
            if (e.selector().test(biom)) e.modifier().accept(einstellungen);
        }
    }
}
