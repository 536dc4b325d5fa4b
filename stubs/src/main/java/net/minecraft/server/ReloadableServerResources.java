// Stand-in for Minecraft: net.minecraft.server.ReloadableServerResources (the server's data-driven state and the reload listeners that fill it).
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.fabric.impl.resource.Nachlader;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;

public class ReloadableServerResources {
    private final RegistryAccess.Frozen registries;

    public ReloadableServerResources(RegistryAccess.Frozen registries) {
        this.registries = registries;
    }

    public RegistryAccess.Frozen fullRegistries() { return registries; }

    /** Die Listener des Servers: hier die ueber Fabrics ResourceLoader angemeldeten Server-Daten-Listener. */
    public List<PreparableReloadListener> listeners() {
        // Only listeners registered for server data through Fabric's ResourceLoader are returned.
        // The real class also lists its own managers, such as recipes, advancements and functions.
        return new ArrayList<>(Nachlader.fuer(PackType.SERVER_DATA).listeners().values());
    }

    /**
     * Laedt die Server-Ressourcen: baut den Ressourcensatz und laesst alle seine Listener ueber die Daten laufen
     * (geteilter Zustand, vorbereiten, Schranke, anwenden).
     */
    public static CompletableFuture<ReloadableServerResources> loadResources(ResourceManager resources, RegistryAccess.Frozen registries,
            Executor backgroundExecutor, Executor gameExecutor) {
        // The real method takes more inputs, among them feature flags and the command selection.
        // Here only the registries and the two executors are taken.
        ReloadableServerResources res = new ReloadableServerResources(registries);
        List<PreparableReloadListener> alle = res.listeners();
        PreparableReloadListener.SharedState geteilt = new PreparableReloadListener.SharedState(resources);
        geteilt.set(ResourceLoader.REGISTRY_LOOKUP_KEY, registries);
        for (PreparableReloadListener l : alle) l.prepareSharedState(geteilt);
        if (alle.isEmpty()) return CompletableFuture.completedFuture(res);
        CompletableFuture<Void> alleBereit = new CompletableFuture<>();
        AtomicInteger offen = new AtomicInteger(alle.size());
        PreparableReloadListener.PreparationBarrier schranke = new PreparableReloadListener.PreparationBarrier() {
            @Override public <T> CompletableFuture<T> wait(T vorbereitet) {
                if (offen.decrementAndGet() == 0) alleBereit.complete(null);
                return alleBereit.thenApply(v -> vorbereitet);
            }
        };
        List<CompletableFuture<Void>> laeufe = new ArrayList<>();
        for (PreparableReloadListener l : alle) laeufe.add(l.reload(geteilt, backgroundExecutor, schranke, gameExecutor));
        return CompletableFuture.allOf(laeufe.toArray(CompletableFuture[]::new)).thenApply(v -> res);
    }

    /** Ein Ressourcensatz ueber jede Wurzel des Klassenpfads, die einen Ordner data/ hat. */
    public static MultiPackResourceManager classpathResources() {
        return classpathResources(PackType.SERVER_DATA);
    }

    /** Derselbe Satz von Wurzeln, gelesen als Daten oder als Klient-Ressourcen. */
    public static MultiPackResourceManager classpathResources(PackType art) {
        return classpathResources(art, List.of());
    }

    /** Die Wurzeln des Klassenpfads, darueber die gewaehlten Packs des Repositoriums. */
    public static MultiPackResourceManager classpathResources(PackType art, List<PackResources> darueber) {
        // The real class builds no resource manager. This helper turns every classpath root that
        // holds a data folder into a pack named classpath/<n>, counting from 0. The given packs go
        // after them, so they override the roots.
        List<PackResources> packs = new ArrayList<>();
        for (Path wurzel : klassenpfadWurzeln()) {
            String name = "classpath/" + packs.size();
            packs.add(new PathPackResources(new PackLocationInfo(name, Component.literal(name), null, Optional.empty()), wurzel));
        }
        packs.addAll(darueber);
        return new MultiPackResourceManager(art, packs);
    }

    public static Set<Path> klassenpfadWurzeln() {
        Set<Path> wurzeln = new LinkedHashSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ReloadableServerResources.class.getClassLoader();
        try {
            Enumeration<URL> urls = cl.getResources("data");
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                Path data;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try { fs = FileSystems.getFileSystem(uri); } catch (FileSystemNotFoundException e) { fs = FileSystems.newFileSystem(uri, Map.of()); }
                    data = fs.provider().getPath(uri);
                } else {
                    data = Path.of(uri);
                }
                if (Files.isDirectory(data) && data.getParent() != null) wurzeln.add(data.getParent());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return wurzeln;
    }
}
