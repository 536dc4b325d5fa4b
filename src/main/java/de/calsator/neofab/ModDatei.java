package de.calsator.neofab;

import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.jarcontents.JarContents;
import de.calsator.neofab.neoforgespi.language.IModFileInfo;
import de.calsator.neofab.neoforgespi.language.IModInfo;
import de.calsator.neofab.neoforgespi.locating.IModFile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ModOrigin;

/** Wrapper, der Fabric hinter der NeoForge-Modliste verbirgt. */
public final class ModDatei implements IModFileInfo, IModFile {
    private final ModContainer mc;

    /** Alle Mods unter dieser Wurzel, auch verschachtelte in derselben Datei. */
    private final List<ModContainer> alle = new CopyOnWriteArrayList<>();

    private ModDatei(final ModContainer mc) {
        this.mc = mc;
        // mc is fixed at creation; later containers only go into alle, so getId and getFilePath
        // always come from the first container.
        this.alle.add(mc);
    }

    private static final Map<String, ModDatei> DATEIEN = new ConcurrentHashMap<>();

    /** Kanonisch: genau ein Eintrag je Wurzeldatei, nicht je Mod. */
    public static ModDatei von(final ModContainer container) {
        if (container == null)
            return null;
        final Path root = pfad(container.fabric());
        // Mods ohne Dateipfad tragen die Pfadmarke "." und bekommen je Mod-ID einen
        // eigenen Eintrag.
        final String schluessel = root.toString().equals(".") ? "mod:" + container.getModId()
            : "datei:" + root.toAbsolutePath().normalize();
        // One entry per key, e.g. "datei:/mods/x.jar" for several mods, or "mod:abc" for one mod
        // without a path.
        final ModDatei datei = DATEIEN.computeIfAbsent(schluessel, k -> new ModDatei(container));
        // Ein neuer Container ersetzt einen aelteren mit derselben Mod-ID.
        if (!datei.alle.contains(container)) {
            // Replacing by mod ID keeps at most one container per ID in alle.
            datei.alle.removeIf(a -> a.getModId().equals(container.getModId()));
            datei.alle.add(container);
        }
        return datei;
    }

    @Override
    public List<IModInfo> getMods() {
        final List<IModInfo> informationen = new ArrayList<>();
        for (final ModContainer container : alle)
            informationen.add(container.getModInfo());
        return informationen;
    }

    @Override
    public IModFile getFile() {
        return this;
    }

    @Override
    public String getId() {
        return mc.getModId();
    }

    @Override
    public Path getFilePath() {
        return pfad(mc.fabric());
    }

    /** Pfad einer Mod. Verschachtelte Fabric-Mods (Kind.NESTED) werden bis zur
     *  Eltern-Mod mit Dateipfad (Kind.PATH) verfolgt. */
    static Path pfad(final net.fabricmc.loader.api.ModContainer fab) {
        net.fabricmc.loader.api.ModContainer container = fab;
        // Tiefengrenze: ein Eltern-Zyklus darf nie endlos wandern.
        for (int tiefe = 0; container != null && tiefe < 8; tiefe++) {
            final ModOrigin origin = container.getOrigin();
            if (origin.getKind() == ModOrigin.Kind.PATH) {
                final java.util.List<Path> wurzeln = origin.getPaths();
                // Only the first path counts; PATH with no paths gives ".".
                return wurzeln.isEmpty() ? Path.of(".") : wurzeln.get(0);
            }
            if (origin.getKind() != ModOrigin.Kind.NESTED)
                break;
            // Verschachtelt: Eltern-ID, und in Fabric wieder ein Container.
            container = FabricLoader.getInstance()
                .getModContainer(origin.getParentModId()).orElse(null);
        }
        return Path.of(".");
    }

    @Override
    public String getFileName() {
        final Path p = getFilePath();
        // A path with no file-name part, such as a file-system root, falls back to the mod ID.
        return p.getFileName() == null ? mc.getModId() : p.getFileName().toString();
    }

    @Override
    public List<IModInfo> getModInfos() {
        return getMods();
    }

    @Override
    public JarContents getContents() {
        // Without a Fabric container the contents are empty.
        return JarContents.ofPaths(mc.fabric() == null ? List.of() : mc.fabric().getRootPaths());
    }

    @Override
    public Path findResource(final String... teile) {
        if (mc.fabric() == null)
            return null;
        // The parts are joined with "/": ("a", "b.json") becomes "a/b.json".
        return mc.fabric().findPath(String.join("/", teile)).orElse(null);
    }
}
