// Stand-in for Minecraft: net.minecraft.server.packs.repository.PackRepository (the known packs and their sources).
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import net.minecraft.server.packs.PackResources;

public class PackRepository {
    private final Set<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();

    public PackRepository(RepositorySource... extraSources) {
        this.sources = new LinkedHashSet<>(List.of(extraSources));
    }

    /** Fragt alle Quellen neu ab (beim Start, wie im Spiel). */
    public void reload() {
        Map<String, Pack> neu = new TreeMap<>();
        for (RepositorySource quelle : sources) quelle.loadPacks(p -> neu.put(p.getId(), p));
        available = neu;
    }

    public Collection<String> getAvailableIds() { return available.keySet(); }

    /** Gewaehlt ist jedes gefundene Pack (eine neue Welt, nichts abgewaehlt); die mit Position TOP liegen zuoberst. */
    public Collection<Pack> getSelectedPacks() {
        // Every available pack counts as selected in this stub, in id order with TOP packs last;
        // Minecraft's PackRepository returns only the packs chosen through setSelected.
        List<Pack> gewaehlt = new ArrayList<>(available.values());
        gewaehlt.sort(Comparator.comparing(p -> p.getDefaultPosition() == Pack.Position.TOP));
        return gewaehlt;
    }

    /** Die Dateien der gewaehlten Packs, das oberste zuletzt. */
    public List<PackResources> openAllSelected() {
        return getSelectedPacks().stream().flatMap(Pack::open).toList();
    }
}
