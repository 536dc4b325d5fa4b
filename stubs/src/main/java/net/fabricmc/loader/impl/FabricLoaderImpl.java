// Stand-in for Fabric Loader: the loader itself (finds fabric.mod.json files on the classpath, builds entry points).
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Der Loader. Liest beim ersten Zugriff jede fabric.mod.json des Klassenpfads.
 * Systemeigenschaften: {@code fabric.side} (client/server, Standard server), {@code fabric.gameDir}
 * (Standard: Arbeitsordner), {@code fabric.development} (true/false).
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private volatile Map<String, ModEintrag> mods;
    private volatile EnvType umgebung;
    private final Map<String, Object> instanzen = new HashMap<>();

    private FabricLoaderImpl() {}

    /** Legt die Seite fest; der Starter ruft das vor dem ersten Gebrauch (sonst gilt fabric.side). */
    public static void umgebungSetzen(EnvType typ) {
        INSTANCE.umgebung = typ;
    }

    /** Alle Mods in Fundreihenfolge (Klassenpfad), eingebaute zuletzt. */
    public Map<String, ModEintrag> mods() {
        Map<String, ModEintrag> m = mods;
        if (m == null) {
            synchronized (this) {
                if (mods == null) mods = Collections.unmodifiableMap(suchen(loader()));
                m = mods;
            }
        }
        return m;
    }

    /** Die Mixin-Configs aller Mods mit ihrer Umgebung ("*", "client", "server"). */
    public static List<ModEintrag.Mixin> mixinConfigs() {
        List<ModEintrag.Mixin> l = new ArrayList<>();
        for (ModEintrag m : INSTANCE.mods().values()) l.addAll(m.mixins());
        return l;
    }

    /** Nur die Configs, die auf der Seite typ gelten. */
    public static List<String> mixinConfigs(EnvType typ) {
        List<String> l = new ArrayList<>();
        for (ModEintrag.Mixin m : mixinConfigs()) {
            if (m.environment().equals("*") || m.environment().equalsIgnoreCase(typ.name())) l.add(m.config());
        }
        return l;
    }

    /** Startet die Einstiegspunkte wie der Loader: erst "main", auf dem Klienten danach "client". */
    public static void einstiegeStarten() {
        for (ModInitializer m : INSTANCE.getEntrypoints("main", ModInitializer.class)) m.onInitialize();
        if (INSTANCE.getEnvironmentType() == EnvType.CLIENT) {
            for (ClientModInitializer m : INSTANCE.getEntrypoints("client", ClientModInitializer.class)) m.onInitializeClient();
        }
    }

    private static ClassLoader loader() {
        ClassLoader cl = FabricLoaderImpl.class.getClassLoader();
        return cl != null ? cl : ClassLoader.getSystemClassLoader();
    }

    // ---- Suche ----

    private static Map<String, ModEintrag> suchen(ClassLoader cl) {
        Map<String, ModEintrag> m = new LinkedHashMap<>();
        try {
            // Only fabric.mod.json files this class loader can see on the classpath become mods;
            // unlike Fabric Loader, no mods folder is scanned, nested jars are not opened and
            // dependencies are never checked.
            Enumeration<URL> urls = cl.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try {
                    ModEintrag e = lesen(url);
                    if (m.containsKey(e.getId())) {
                        // A duplicate ID is logged and the later copy is skipped, while Fabric
                        // Loader refuses to start when it finds duplicate mods.
                        System.err.println("[FabricLoader] Mod " + e.getId() + " doppelt, " + url + " uebergangen");
                    } else {
                        m.put(e.getId(), e);
                    }
                } catch (IOException | RuntimeException | URISyntaxException ex) {
                    throw new IllegalStateException("fabric.mod.json nicht lesbar: " + url, ex);
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // Here fabric-api and fabricloader always get version 0, and minecraft gets whatever
        // version.json holds or else 0, where the real loader reports the actual versions.
        eingebaut(m, cl, "minecraft", "Minecraft", "net/minecraft/server/MinecraftServer.class", minecraftVersion(cl));
        eingebaut(m, cl, "fabric-api", "Fabric API", "net/fabricmc/fabric/api/event/Event.class", "0");
        eingebaut(m, cl, "fabricloader", "Fabric Loader", "net/fabricmc/loader/api/FabricLoader.class", "0");
        if (!m.containsKey("java")) {
            m.put("java", new ModEintrag("java", System.getProperty("java.specification.version"), "Java", List.of()));
        }
        return m;
    }

    private static ModEintrag lesen(URL url) throws IOException, URISyntaxException {
        JsonObject json;
        try (InputStream in = url.openStream()) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            String s = uri.toString();
            int i = s.indexOf("!/");
            URI jarUri = URI.create(s.substring(4, i));
            Path jar = Path.of(jarUri);
            return new ModEintrag(json, List.of(jarWurzel(jar)), List.of(jar));
        }
        Path ordner = Path.of(uri).getParent();
        return new ModEintrag(json, List.of(ordner), List.of(ordner));
    }

    /** Wurzel des Jar-Inhalts als Dateisystem. */
    private static Path jarWurzel(Path jar) throws IOException {
        URI uri = URI.create("jar:" + jar.toUri());
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException schonDa) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.getPath("/");
    }

    /** Eingebaute Mod, deren Wurzel der Ort der Klasse ist (nur als Ressource gesucht, nicht geladen). */
    private static void eingebaut(Map<String, ModEintrag> m, ClassLoader cl, String id, String name, String klasse, String version) {
        if (m.containsKey(id)) return;
        List<Path> wurzeln = new ArrayList<>();
        URL url = cl.getResource(klasse);
        if (url == null) return;
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                String s = uri.toString();
                wurzeln.add(jarWurzel(Path.of(URI.create(s.substring(4, s.indexOf("!/"))))));
            } else if ("file".equals(uri.getScheme())) {
                Path p = Path.of(uri);
                for (int i = klasse.split("/").length; i > 0; i--) p = p.getParent();
                wurzeln.add(p);
            }
        } catch (IOException | URISyntaxException | RuntimeException ignoriert) {
            // ohne Wurzel
        }
        m.put(id, new ModEintrag(id, version, name, wurzeln));
    }

    /** Version aus version.json (wie im Spiel-Jar), sonst "0". */
    private static String minecraftVersion(ClassLoader cl) {
        try (InputStream in = cl.getResourceAsStream("version.json")) {
            if (in != null) {
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (o.has("id")) return o.get("id").getAsString();
                if (o.has("name")) return o.get("name").getAsString();
            }
        } catch (IOException | RuntimeException ignoriert) {
            // keine Version
        }
        return "0";
    }

    // ---- FabricLoader ----

    @Override
    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods().values());
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        ModEintrag e = mods().get(id);
        if (e == null) {
            for (ModEintrag x : mods().values()) {
                if (x.getProvides().contains(id)) return Optional.of(x);
            }
        }
        return Optional.ofNullable(e);
    }

    @Override
    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (ModEintrag m : mods().values()) {
            for (String klasse : m.entrypoints().getOrDefault(key, List.of())) {
                l.add(type.cast(instanz(klasse)));
            }
        }
        return l;
    }

    private synchronized Object instanz(String klasse) {
        Object o = instanzen.get(klasse);
        if (o == null) {
            // Fabric Loader accepts method and field references of the form Class::member as entry
            // points, but here they throw; only classes with a no-argument constructor can be
            // built.
            if (klasse.contains("::")) throw new UnsupportedOperationException("Einstiegspunkt-Form nicht unterstuetzt: " + klasse);
            try {
                Constructor<?> k = Class.forName(klasse, true, loader()).getDeclaredConstructor();
                k.setAccessible(true);
                o = k.newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Einstiegspunkt " + klasse + " nicht erzeugbar", ex);
            }
            instanzen.put(klasse, o);
        }
        return o;
    }

    @Override
    public EnvType getEnvironmentType() {
        EnvType t = umgebung;
        if (t == null) {
            // The side comes only from umgebungSetzen or the fabric.side property, with server as
            // the default; the real loader takes it from its launcher.
            t = "client".equalsIgnoreCase(System.getProperty("fabric.side", "server")) ? EnvType.CLIENT : EnvType.SERVER;
            umgebung = t;
        }
        return t;
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    @Override
    public Path getGameDir() {
        String d = System.getProperty("fabric.gameDir");
        return (d == null ? Path.of("") : Path.of(d)).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path p = getGameDir().resolve("config");
        try {
            Files.createDirectories(p);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return p;
    }
}
