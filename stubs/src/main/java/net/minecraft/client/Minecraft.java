// Stand-in for Minecraft: net.minecraft.client.Minecraft (the client; one plain instance, no window, runs tasks at once).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.HitResult;

public class Minecraft implements Executor {
    private static final Minecraft INSTANZ = new Minecraft();

    public final Gui gui = new Gui();
    public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
    public net.minecraft.client.renderer.LevelRenderer levelRenderer = new net.minecraft.client.renderer.LevelRenderer();
    public final net.minecraft.client.renderer.extract.LevelExtractor levelExtractor = new net.minecraft.client.renderer.extract.LevelExtractor();
    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
    private net.minecraft.server.packs.resources.ResourceManager resourceManager;

    public net.minecraft.client.sounds.SoundManager getSoundManager() { return soundManager; }

    private final net.minecraft.server.packs.repository.PackRepository resourcePackRepository =
            new net.minecraft.server.packs.repository.PackRepository(new net.minecraft.client.resources.ClientPackSource());

    /** Die Client-Ressourcen (assets/) aller Wurzeln des Klassenpfads, darueber die gewaehlten Ressourcenpakete. */
    public synchronized net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
        if (resourceManager == null) reloadResourcePacks();
        return resourceManager;
    }

    public net.minecraft.server.packs.repository.PackRepository getResourcePackRepository() { return resourcePackRepository; }

    /**
     * Sucht die Ressourcenpakete neu und baut den Ressourcensatz daraus (der Starter ruft es nach den
     * Klient-Einstiegspunkten); danach laden Sprache und Modelle daraus.
     */
    public synchronized CompletableFuture<Void> reloadResourcePacks() {
        resourcePackRepository.reload();
        resourceManager = net.minecraft.server.ReloadableServerResources.classpathResources(
                net.minecraft.server.packs.PackType.CLIENT_RESOURCES, resourcePackRepository.openAllSelected());
        languageManager.onResourceManagerReload(resourceManager);
        modelManager.reload(resourceManager);
        return CompletableFuture.completedFuture(null);
    }
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    /** Der eigene Spieler; null ausserhalb einer Welt. */
    public volatile LocalPlayer player;
    public volatile ClientLevel level;
    public volatile MultiPlayerGameMode gameMode;
    public volatile HitResult hitResult;
    /** Der Server im selben Prozess (Einzelspieler) oder null. */
    public volatile MinecraftServer singleplayerServer;
    private final Window window = new Window(0L);
    /**
     * The partial tick is always 1 here, while Minecraft gives the fraction of the current tick
     * that has passed, from 0 to 1.
     */
    private final DeltaTracker deltaTracker = ignoreFrozen -> 1.0f;

    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.client.resources.language.LanguageManager languageManager = new net.minecraft.client.resources.language.LanguageManager();

    public net.minecraft.client.resources.model.ModelManager getModelManager() {
        return modelManager;
    }

    public final net.minecraft.client.renderer.GameRenderer gameRenderer = new net.minecraft.client.renderer.GameRenderer();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final net.minecraft.client.renderer.item.ItemModelResolver itemModelResolver = new net.minecraft.client.renderer.item.ItemModelResolver();
    private final net.minecraft.client.renderer.block.BlockModelResolver blockModelResolver = new net.minecraft.client.renderer.block.BlockModelResolver();
    private final com.mojang.blaze3d.platform.SDLEventHandler sdlEventHandler = new com.mojang.blaze3d.platform.SDLEventHandler();

    public net.minecraft.client.renderer.item.ItemModelResolver getItemModelResolver() { return itemModelResolver; }

    /** Das Fenster hat den Fokus (ohne Fenster: ja). */
    public boolean isWindowActive() { return true; }

    /** Bilder je Sekunde (ohne Fenster keine). */
    public int getFps() { return 0; }

    /** Welt laden: waehrenddessen holt das Spiel die Fenster-Ereignisse ab. */
    private void doWorldLoad() {
        com.mojang.blaze3d.systems.RenderSystem.pumpEvents(sdlEventHandler);
    }

    public static Minecraft getInstance() {
        return INSTANZ;
    }

    /** Null, solange keine Welt betreten ist. */
    public ClientPacketListener getConnection() {
        LocalPlayer p = player;
        return p == null ? null : p.connection;
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public Window getWindow() {
        return window;
    }

    /** Eine der Umschalttasten (links 225, rechts 229) ist gehalten. */
    public boolean hasShiftDown() {
        return com.mojang.blaze3d.platform.InputConstants.isKeyDown(225) || com.mojang.blaze3d.platform.InputConstants.isKeyDown(229);
    }

    /** Ein Klient-Takt: angekommene Pakete, Start-Event, gedrueckte Tasten (ohne offenen Bildschirm), der eigene Spieler und die Welt (falls betreten), End-Event. */
    public void tick() {
        net.fabricmc.fabric.impl.networking.Leitung.klientAbarbeiten();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        // Der Spielmodus: ein anderer Platz der Schnellleiste geht an den Server.
        if (gameMode != null && player != null) gameMode.tick();
        if (gui.screen() == null && player != null) {
            while (options.keyAttack.consumeClick()) startAttack();
            while (options.keyUse.consumeClick()) startUseItem();
            while (options.keyPickItem.consumeClick()) pickBlockOrEntity();
            continueAttack(options.keyAttack.isDown());
        }
        ClientLevel welt = level;
        LocalPlayer spieler = player;
        if (welt != null && spieler != null) spieler.tick();
        if (welt != null) welt.tick(() -> true);
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Der Klient-Faden ist der rufende: Aufgaben laufen sofort. */
    @Override
    public void execute(Runnable aufgabe) {
        // The task always runs at once on the calling thread, while Minecraft runs it at once only
        // on the client thread and queues tasks from other threads for that thread.
        aufgabe.run();
    }

    // Ziele der Klient-Mixins (Eingabe und Ressourcen); ohne Eingabegeraet passiert nur, was eine Taste ausloest.
    /** Linksklick auf das Anvisierte: ein Wesen schlagen oder einen Block anschlagen; die Hand schwingt. */
    private boolean startAttack() {
        boolean getroffen = false;
        if (hitResult instanceof net.minecraft.world.phys.EntityHitResult treffer && treffer.getType() == HitResult.Type.ENTITY) {
            gameMode.attack(player, treffer.getEntity());
            getroffen = true;
        } else if (hitResult instanceof net.minecraft.world.phys.BlockHitResult treffer && treffer.getType() == HitResult.Type.BLOCK
                && !level.getBlockState(treffer.getBlockPos()).isAir()) {
            getroffen = gameMode.startDestroyBlock(treffer.getBlockPos(), treffer.getDirection());
        }
        player.swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        return getroffen;
    }

    /** Je Takt: solange die Angriffstaste gehalten ist, geht der Abbau weiter; losgelassen endet er. */
    private void continueAttack(boolean gehalten) {
        // While the key is held nothing happens here, while Minecraft keeps breaking the aimed
        // block each tick.
        if (!gehalten) gameMode.stopDestroyBlock();
    }

    /** Rechtsklick auf das Anvisierte, erst mit der Haupt-, dann mit der Nebenhand; ein Erfolg schwingt die Hand. */
    private void startUseItem() {
        for (net.minecraft.world.InteractionHand hand : net.minecraft.world.InteractionHand.values()) {
            net.minecraft.world.InteractionResult r = net.minecraft.world.InteractionResult.PASS;
            if (hitResult instanceof net.minecraft.world.phys.BlockHitResult treffer && treffer.getType() == HitResult.Type.BLOCK)
                r = gameMode.useItemOn(player, hand, treffer);
            if (r == net.minecraft.world.InteractionResult.PASS && !player.getItemInHand(hand).isEmpty())
                r = gameMode.useItem(player, hand);
            if (r.consumesAction()) player.swing(hand);
            if (r != net.minecraft.world.InteractionResult.PASS) return;
        }
    }

    /**
     * The body is empty, so a middle click picks nothing, while Minecraft picks the aimed block or
     * entity into the hotbar.
     */
    private void pickBlockOrEntity() {
    }

    private void onResourceLoadFinished(GameLoadCookie cookie) {
    }

    public CompletableFuture<Void> reloadResourcePacks(boolean fehlerBehebung, GameLoadCookie cookie) {
        // Nothing is reloaded and the future is already done, while Minecraft starts a full reload
        // of the resource packs here.
        CompletableFuture<Void> f = CompletableFuture.completedFuture(null);
        return f;
    }
}
