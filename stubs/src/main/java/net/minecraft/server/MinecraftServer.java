// Stand-in for Minecraft: net.minecraft.server.MinecraftServer (one overworld, the player list, commands and the tick loop; fires Fabric's server events).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer {
    private final boolean dedicated;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private RegistryAccess.Frozen registries;
    private Commands commands;
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private ReloadableServerResources resources;
    private net.minecraft.server.packs.repository.PackRepository packRepository;
    private final net.minecraft.world.level.storage.PrimaryLevelData worldData = new net.minecraft.world.level.storage.PrimaryLevelData();
    private int tickCount;
    private boolean running;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
    }

    /** Start wie im Spiel: Register-Zugang und Tags, SERVER_STARTING, Welt laden, Befehle, SERVER_STARTED. */
    public void startServer() {
        serverThread = Thread.currentThread();
        Bootstrap.bootStrap();
        List<Registry<?>> alle = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(alle::add);
        // Datengetriebene Register (hier leer)
        alle.add(new MappedRegistry<>(Registries.BIOME));
        alle.add(new MappedRegistry<>(Registries.PLACED_FEATURE));
        // Verzauberungen: je data/<ns>/enchantment/<name>.json ein Eintrag (ihr Inhalt wirkt hier nicht)
        MappedRegistry<net.minecraft.world.item.enchantment.Enchantment> verz = new MappedRegistry<>(Registries.ENCHANTMENT);
        for (String p : TagLoader.daten("/enchantment/").keySet()) {
            String[] t = p.split("/", 4);
            if (t.length == 4 && t[2].equals("enchantment") && p.endsWith(".json"))
                verz.register(ResourceKey.create(Registries.ENCHANTMENT, net.minecraft.resources.Identifier.fromNamespaceAndPath(
                        t[1], t[3].substring(0, t[3].length() - 5))), new net.minecraft.world.item.enchantment.Enchantment());
        }
        alle.add(verz);
        // Katzen- und Froschvarianten: im Spiel Datensaetze des Vanilla-Pakets, hier nur ihre Ids
        alle.add(varianten(Registries.CAT_VARIANT, net.minecraft.world.entity.animal.feline.CatVariant.IDS, net.minecraft.world.entity.animal.feline.CatVariant::new));
        alle.add(varianten(Registries.FROG_VARIANT, net.minecraft.world.entity.animal.frog.FrogVariant.IDS, net.minecraft.world.entity.animal.frog.FrogVariant::new));
        // Schadenstypen: je data/<ns>/damage_type/<name>.json ein Eintrag mit seiner message_id
        MappedRegistry<net.minecraft.world.damagesource.DamageType> schaden = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        for (var e : TagLoader.daten("/damage_type/").entrySet()) {
            String[] t = e.getKey().split("/", 4);
            if (t.length != 4 || !t[2].equals("damage_type") || !e.getKey().endsWith(".json") || e.getValue().isEmpty()) continue;
            var json = com.google.gson.JsonParser.parseString(e.getValue().get(0)).getAsJsonObject();
            // A missing message_id or exhaustion falls back to the file name or 0 here, while the
            // game's codec rejects such a file.
            schaden.register(ResourceKey.create(Registries.DAMAGE_TYPE, net.minecraft.resources.Identifier.fromNamespaceAndPath(t[1], t[3].substring(0, t[3].length() - 5))),
                    new net.minecraft.world.damagesource.DamageType(json.has("message_id") ? json.get("message_id").getAsString() : t[3],
                            json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0F));
        }
        alle.add(schaden);
        // Konfigurierte Merkmale: je data/<ns>/worldgen/configured_feature/<name>.json eines, ueber den Codec seines Typs
        MappedRegistry<net.minecraft.world.level.levelgen.feature.ConfiguredFeature> merkmale = new MappedRegistry<>(Registries.CONFIGURED_FEATURE);
        for (var e : TagLoader.daten("/worldgen/configured_feature/").entrySet()) {
            String[] t = e.getKey().split("/", 5);
            if (t.length != 5 || !t[3].equals("configured_feature") || !e.getKey().endsWith(".json") || e.getValue().isEmpty()) continue;
            merkmale.register(ResourceKey.create(Registries.CONFIGURED_FEATURE, net.minecraft.resources.Identifier.fromNamespaceAndPath(t[1], t[4].substring(0, t[4].length() - 5))),
                    net.minecraft.world.level.levelgen.feature.ConfiguredFeature.lesen(com.google.gson.JsonParser.parseString(e.getValue().get(0)).getAsJsonObject()));
        }
        alle.add(merkmale);
        registries = new RegistryAccess.Karte(alle);
        TagLoader.loadAll(alle);
        // Datenpakete wie im Spiel: Repositorium bauen und absuchen; die gewaehlten liegen ueber den Klassenpfad-Daten.
        packRepository = new net.minecraft.server.packs.repository.PackRepository(new net.minecraft.server.packs.repository.ServerPacksSource());
        packRepository.reload();
        // Server-Daten laden: alle Listener des Ressourcensatzes laufen ueber data/ auf dem Klassenpfad und den Paketen.
        try (var daten = ReloadableServerResources.classpathResources(net.minecraft.server.packs.PackType.SERVER_DATA, packRepository.openAllSelected())) {
            resources = ReloadableServerResources.loadResources(daten, registries, Runnable::run, Runnable::run).join();
        }
        running = true;
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        loadLevel();
        commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED,
                CommandBuildContext.simple(registries));
        CommonLifecycleEvents.TAGS_LOADED.invoker().onTagsLoaded(registries, false);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    private static <T> MappedRegistry<T> varianten(ResourceKey<Registry<T>> art, List<String> ids, java.util.function.Supplier<T> neu) {
        MappedRegistry<T> r = new MappedRegistry<>(art);
        for (String id : ids) r.register(ResourceKey.create(art, net.minecraft.resources.Identifier.withDefaultNamespace(id)), neu.get());
        return r;
    }

    protected void loadLevel() {
        // Only the overworld is created here; the game also creates the nether and the end.
        ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
        levels.put(Level.OVERWORLD, overworld);
        overworld.laden();
        overworld.getChunk(0, 0);
        ServerLevelEvents.LOAD.invoker().onLevelLoad(this, overworld);
        setInitialSpawn(overworld, worldData, false, false, net.minecraft.server.level.progress.LevelLoadListener.NOOP);
        overworld.geladen();
    }

    /** Erster Spawnpunkt der Welt: ueber der obersten festen Zelle bei 0, 0 (mindestens Hoehe 64). */
    private static void setInitialSpawn(ServerLevel level, net.minecraft.world.level.storage.ServerLevelData levelData, boolean demo, boolean bonusChest,
                                        net.minecraft.server.level.progress.LevelLoadListener listener) {
        // Only column 0, 0 is scanned here, from 319 down to -64, and demo, bonusChest and
        // listener are ignored, so no bonus chest is placed. For example, a topmost solid block at
        // y 70 gives spawn y 71, and one at y 40, or none at all, gives 64.
        int y = 64;
        for (int i = 319; i >= -64; i--) {
            if (!level.getBlockState(new net.minecraft.core.BlockPos(0, i, 0)).isAir()) { y = Math.max(y, i + 1); break; }
        }
        levelData.setSpawn(new net.minecraft.core.BlockPos(0, y, 0), 0.0F);
    }

    /** Ein Server-Takt: Start-Event, jede Welt, End-Event. */
    public void tickServer(BooleanSupplier haveTime) {
        serverThread = Thread.currentThread();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        tickCount++;
        for (ServerLevel level : List.copyOf(levels.values())) level.tick(haveTime);
        // Wer in Reichweite neuer Chunks kam, bekommt sie.
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) p.connection.chunkSender.sendNextChunks(p);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Halt wie im Spiel: SERVER_STOPPING, Spieler speichern und entfernen, Welten speichern und entladen, SERVER_STOPPED. */
    public void stopServer() {
        if (!running) return;
        running = false;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerList.removeAll();
        for (ServerLevel level : List.copyOf(levels.values())) {
            level.speichern();
            level.entladen();
            ServerLevelEvents.UNLOAD.invoker().onLevelUnload(this, level);
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public boolean isRunning() { return running; }
    /** Der Spielstand liegt im Arbeitsordner unter world/ (wie level-name=world des Spiels). */
    public java.nio.file.Path weltOrdner() { return java.nio.file.Path.of("world"); }
    private volatile Thread serverThread;
    /** Laeuft der Aufrufer im Server-Faden (dem, der startet und taktet)? */
    public boolean isSameThread() { return serverThread == null || Thread.currentThread() == serverThread; }
    public boolean isDedicatedServer() { return dedicated; }
    public int getTickCount() { return tickCount; }
    public RegistryAccess.Frozen registryAccess() { return registries; }

    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return recipeManager; }

    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public Commands getCommands() { return commands; }
    public ReloadableServerResources getServerResources() { return resources; }
    public net.minecraft.server.packs.repository.PackRepository getPackRepository() { return packRepository; }
    public net.minecraft.world.level.storage.PrimaryLevelData getWorldData() { return worldData; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    /** Spawnschutz gibt es nur auf einem eigenen Server mit Schutzradius; hier keiner. */
    public boolean isUnderSpawnProtection(ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player) { return false; }
    /**
     * Always 4 here; the game reads the operator list and gives a profile that is not an operator
     * no permission level.
     */
    public int getProfilePermissions(GameProfile profile) { return 4; }

    /** Die Konsole als Befehlsquelle. */
    public CommandSourceStack createCommandSourceStack() {
        // The source sits at the origin here; the game places it at the overworld spawn.
        return new CommandSourceStack(this, overworld(), null, Vec3.ZERO, 4, "Server");
    }
}
