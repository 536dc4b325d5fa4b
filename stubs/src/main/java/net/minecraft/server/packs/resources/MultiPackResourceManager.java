// Stand-in for Minecraft: net.minecraft.server.packs.resources.MultiPackResourceManager (resource manager over a list of packs, last on top).
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager, AutoCloseable {
    private final PackType typ;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType typ, List<PackResources> packs) {
        this.typ = typ;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        // Unlike Minecraft, a filter section in a higher pack's pack.mcmeta does not hide matching
        // files of lower packs here.
        for (int i = packs.size() - 1; i >= 0; i--) {
            var oeffner = packs.get(i).getResource(typ, id);
            if (oeffner != null) return Optional.of(new Resource(packs.get(i), oeffner));
        }
        return Optional.empty();
    }

    @Override
    public List<Resource> getResourceStack(Identifier id) {
        List<Resource> stapel = new ArrayList<>();
        for (PackResources p : packs) {
            var oeffner = p.getResource(typ, id);
            if (oeffner != null) stapel.add(new Resource(p, oeffner));
        }
        return stapel;
    }

    @Override
    public Map<Identifier, Resource> listResources(String pfad, Predicate<Identifier> filter) {
        Map<Identifier, Resource> funde = new TreeMap<>();
        for (PackResources p : packs) {
            for (String ns : p.getNamespaces(typ)) {
                p.listResources(typ, ns, pfad, (id, oeffner) -> {
                    if (filter.test(id)) funde.put(id, new Resource(p, oeffner));
                });
            }
        }
        return funde;
    }

    @Override
    public void close() {
        packs.forEach(PackResources::close);
    }
}
