// Stand-in for the game's start: the launcher that plays Minecraft's part (entry points, one server, one player, console verbs).
package start;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Startet die Einstiegspunkte, einen Server mit einer Welt und einen Spieler und nimmt Konsolenzeilen an.
 * Aus JUnit: {@code Starter s = Starter.starten(false); s.eingabe("give minecraft:stone"); s.stoppen();}
 */
public final class Starter {
    /** Einstiegspunkte laufen einmal je JVM (wie im Spiel); jeder Start bekommt einen neuen Server. */
    private static boolean einstiegeGelaufen;
    private static Starter laufend;

    private final boolean klient;
    private final MinecraftServer server;
    /** Der Spieler; nach dem Wiederbeleben der neue. */
    private ServerPlayer spieler;
    /** Der Klient im selben Prozess (nur mit Klient-Flag): Verbindung, Welt und eigener Spieler. */
    private ClientPacketListener verbindung;
    private ClientLevel klientWelt;
    private LocalPlayer lokal;
    private boolean beendet;

    private Starter(boolean klient) {
        this.klient = klient;
        if (!einstiegeGelaufen) {
            einstiegeGelaufen = true;
            FabricLoaderImpl.umgebungSetzen(klient ? EnvType.CLIENT : EnvType.SERVER);
            Bootstrap.bootStrap();
            // Einstiegspunkte wie der Loader: erst "main", auf dem Klienten danach "client".
            for (ModInitializer m : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) m.onInitialize();
            if (klient) {
                for (ClientModInitializer m : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
                    m.onInitializeClient();
                // Danach sucht der Klient seine Ressourcenpakete und baut daraus seine Ressourcen.
                Minecraft.getInstance().reloadResourcePacks();
            }
        }
        server = new MinecraftServer(!klient);
        server.startServer();
        ServerLevel welt = server.overworld();
        spieler = new ServerPlayer(server, welt, new GameProfile(
                UUID.nameUUIDFromBytes("OfflinePlayer:Spieler".getBytes(StandardCharsets.UTF_8)), "Spieler"));
        // A fixed start point is used, where Minecraft places a new player near the world spawn.
        spieler.setPos(0.5, 64, 0.5);
        // Der Klient steht vor dem Betreten bereit, damit die Pakete beim Einloggen (z. B. Datenabgleich) ankommen.
        if (klient) klientBauen(welt);
        // The player goes straight to placeNewPlayer, without the login and configuration phases a
        // real join passes through.
        server.getPlayerList().placeNewPlayer(new Connection(), spieler,
                CommonListenerCookie.createInitial(spieler.getGameProfile(), false));
        if (klient) klientBetreten();
        System.out.println("Bereit.");
    }

    /** Klient-Seite im Prozess: Verbindung, Klient-Welt, eigener Spieler; die Leitung traegt die Pakete. */
    private void klientBauen(ServerLevel welt) {
        Minecraft mc = Minecraft.getInstance();
        // Waehrend er beitritt, zeigt der Klient den Ladebildschirm: ein Bild, ehe die Welt da ist.
        mc.gui.setScreen(new LevelLoadingScreen());
        mc.gameRenderer.render(mc.getDeltaTracker(), false);
        verbindung = new ClientPacketListener(new Connection(), server.registryAccess());
        klientWelt = new ClientLevel(welt.dimension(), server.registryAccess());
        lokal = new LocalPlayer(klientWelt, spieler.getGameProfile(), verbindung);
        lokal.setId(spieler.getId());
        lokal.setPos(spieler.position());
        lokal.input = new KeyboardInput(mc.options);
        mc.singleplayerServer = server;
        mc.level = klientWelt;
        mc.player = lokal;
        mc.gameMode = new MultiPlayerGameMode();
        Leitung.verbinden(spieler, lokal);
    }

    /** Wie der Klient nach dem Login: Weltwechsel, Beitritt, Klient-Befehle, Chunk und eigener Spieler laden, dann die Pakete des Logins. */
    private void klientBetreten() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.invoker().afterLevelChange(mc, klientWelt);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(verbindung, ClientPlayNetworking::send, mc);
        ClientCommands.aufbauen(CommandBuildContext.simple(server.registryAccess()));
        // Der Ort des Spielers kommt vom Server (aus dem Spielstand geladen).
        lokal.setPos(spieler.position());
        klientWelt.getChunkAt(lokal.blockPosition());
        klientWelt.addFreshEntity(lokal);
        Leitung.klientAbarbeiten();
        // Was der Server dem Spieler gleich schickt: Wesen um ihn und sein Inventar.
        spieler.level().getChunkSource().chunkMap.tick();
        // Die Welt ist da (der Chunk des Spielers, er selbst darin): der Ladebildschirm geht zu.
        if (mc.gui.screen() instanceof LevelLoadingScreen) mc.gui.setScreen(null);
    }

    /** Klient verlaesst die Welt: Entlade-Events, Trennen, Leitung zu. */
    private void klientTrennen() {
        Minecraft mc = Minecraft.getInstance();
        klientWelt.entladen();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(verbindung, mc);
        Leitung.trennen();
        mc.player = null;
        mc.gameMode = null;
        mc.hitResult = null;
        mc.level = null;
        mc.singleplayerServer = null;
    }

    /** Startet alles; mit klient=true auch die Klient-Einstiegspunkte und Klient-Takte. */
    public static synchronized Starter starten(boolean klient) {
        if (laufend != null) laufend.stoppen();
        laufend = new Starter(klient);
        return laufend;
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer spieler() { return spieler; }
    public boolean beendet() { return beendet; }

    /** Eine Konsolenzeile: Wirt-Verb oder Befehl (mit oder ohne "/"). */
    public void eingabe(String zeile) {
        zeile = zeile.trim();
        if (zeile.isEmpty() || beendet) return;
        // Bis der Spieler die naechste Eingabe macht, ist beim Klienten angekommen, was der Server zuletzt geaendert hat,
        // und seine Bilder haben neu bestimmt, was sein Blick trifft.
        if (klient) {
            spieler.level().getChunkSource().chunkMap.tick();
            // Auch die Chunks, die ihm seit dem letzten Takt zustehen (nach tp oder setblock), gehen wie im Takt hinaus.
            spieler.connection.chunkSender.sendNextChunks(spieler);
            Minecraft.getInstance().gameRenderer.pick(1f);
        }
        if (klient && ClientCommands.kennt(zeile)) {
            try {
                ClientCommands.ausfuehren(zeile);
            } catch (CommandSyntaxException e) {
                System.out.println("[Fehler] " + e.getMessage());
            }
            return;
        }
        if (zeile.startsWith("/")) {
            befehl(zeile.substring(1));
            return;
        }
        String[] w = zeile.split("\\s+");
        try {
            switch (w[0]) {
                case "setblock" -> setblock(pos(w, 1), w[4]);
                case "give" -> give(zeile.substring(4).trim());
                case "summon" -> summon(w[1], w.length > 4 ? new Vec3(d(w[2]), d(w[3]), d(w[4])) : spieler.position());
                case "use" -> use(pos(w, 1), w.length > 4 ? Direction.byName(w[4]) : Direction.UP,
                        w.length > 7 ? new Vec3(d(w[5]), d(w[6]), d(w[7])) : null);
                case "useitem" -> useitem();
                case "attack" -> { if (w.length == 2) attackEntity(Integer.parseInt(w[1])); else attack(pos(w, 1), w.length > 4 ? Integer.parseInt(w[4]) : 0); }
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "key" -> taste(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "block" -> block(pos(w, 1));
                case "inv" -> inv();
                case "screen" -> bildschirm(w);
                case "tooltip" -> tooltip();
                case "loot" -> { if (w.length > 4) lootBehaelter(w[1], pos(w, 2)); else loot(w[1]); }
                case "hotbar" -> hotbar(Integer.parseInt(w[1]));
                case "tp" -> tp(rel(w[1], spieler.getX()), rel(w[2], spieler.getY()), rel(w[3], spieler.getZ()),
                        (float) (w.length > 5 ? rel(w[4], spieler.getYRot()) : spieler.getYRot()),
                        (float) (w.length > 5 ? rel(w[5], spieler.getXRot()) : spieler.getXRot()));
                case "move" -> move(new Vec3(d(w[1]), d(w[2]), d(w[3])));
                case "entities" -> entities(w.length > 1 ? d(w[1]) : 16);
                case "release" -> release();
                case "menu" -> menu();
                case "click" -> click(Integer.parseInt(w[1]), w.length > 2 && w[2].equals("shift"));
                case "close" -> close();
                case "effects" -> effects();
                case "respawn" -> respawn();
                case "tab" -> tab(w[1]);
                case "stop" -> stoppen();
                default -> befehl(zeile);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            System.out.println("[Fehler] Falsche Eingabe: " + zeile);
        } catch (RuntimeException e) {
            System.out.println("[Fehler] " + e);
            e.printStackTrace(System.out);
        }
    }

    /** Befehl ueber den Dispatcher mit dem Spieler als Quelle; wirft er, meldet das der Server und laeuft weiter. */
    public int befehl(String befehl) {
        try {
            // The dispatcher is called directly, so the Commands wrapper that reports failures to
            // the command source does not run.
            return server.getCommands().getDispatcher().execute(befehl, spieler.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            System.out.println("[Fehler] " + e.getMessage());
            return 0;
        } catch (RuntimeException e) {
            System.out.println("[Fehler] Befehl fehlgeschlagen: " + e);
            e.printStackTrace(System.out);
            return 0;
        }
    }

    /** Block mit Zustand: {@code id} oder {@code id[eigenschaft=wert,...]}. */
    private void setblock(BlockPos pos, String id) {
        BlockState zustand;
        try {
            zustand = BlockStateArgument.block(null).parse(new StringReader(id)).getState();
        } catch (CommandSyntaxException e) {
            System.out.println("[Fehler] Unbekannter Block: " + id + " (" + e.getMessage() + ")");
            return;
        }
        spieler.level().setBlockAndUpdate(pos, zustand);
        System.out.println("[Server] Block bei " + pos.toShortString() + " gesetzt: " + id);
    }

    /** Wie /give: {@code <id>[<komponente>=<wert>,…] [anzahl]}; jeden Wert (SNBT) liest der Codec seines Komponententyps. */
    private void give(String argumente) {
        StringReader r = new StringReader(argumente);
        ItemStack stapel;
        int anzahl = 1;
        try {
            ItemInput eingabe = ItemArgument.item(CommandBuildContext.simple(server.registryAccess())).parse(r);
            int ende = r.getCursor();
            r.skipWhitespace();
            if (r.canRead()) anzahl = r.readInt();
            stapel = eingabe.createItemStack(anzahl, true);
            argumente = argumente.substring(0, ende);
        } catch (CommandSyntaxException e) {
            System.out.println("[Fehler] " + e.getMessage());
            return;
        }
        // What does not fit stays in the stack and is not dropped, unlike /give, which drops the
        // rest as an item at the player.
        spieler.getInventory().add(stapel);
        System.out.println("[Server] " + (anzahl - stapel.getCount()) + " " + argumente + " an Spieler gegeben");
    }

    private void summon(String id, Vec3 ort) {
        EntityType<?> typ = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id));
        Entity wesen = typ == null ? null : typ.create(spieler.level(), EntitySpawnReason.COMMAND);
        if (wesen == null) { System.out.println("[Fehler] Nicht beschwoerbar: " + id); return; }
        wesen.setPos(ort);
        // A fixed DifficultyInstance is passed, where /summon passes the level's local difficulty
        // at the spawn spot.
        if (wesen instanceof net.minecraft.world.entity.Mob mob)
            mob.finalizeSpawn(spieler.level(), new net.minecraft.world.DifficultyInstance(1.0F), EntitySpawnReason.COMMAND, null);
        spieler.level().addFreshEntity(wesen);
        System.out.println("[Server] Beschworen: " + wesen);
    }

    /**
     * Rechtsklick auf einen Block, erst mit der Haupt-, dann mit der Nebenhand (wie der Klient). Getroffen wird die
     * Seite (ohne Angabe die Oberseite) in ihrer Mitte oder am angegebenen Punkt.
     */
    private void use(BlockPos pos, Direction seite, Vec3 punkt) {
        if (seite == null) { System.out.println("[Fehler] Unbekannte Seite"); return; }
        if (punkt == null) punkt = Vec3.atCenterOf(pos).add(seite.getStepX() * 0.5, seite.getStepY() * 0.5, seite.getStepZ() * 0.5);
        BlockHitResult treffer = new BlockHitResult(punkt, seite, pos, false);
        if (klient) { klientUse(pos, treffer); return; }
        InteractionResult r = InteractionResult.PASS;
        // The server's gameMode is called directly, without the reach and hit-point checks the
        // use-item-on packet handler makes first.
        for (InteractionHand hand : InteractionHand.values()) {
            r = spieler.gameMode.useItemOn(spieler, spieler.level(), spieler.getItemInHand(hand), hand, treffer);
            if (r.consumesAction() || r instanceof InteractionResult.Fail) break;
        }
        System.out.println("[Server] use " + pos.toShortString() + ": " + r);
    }

    /** Im Klient-Lauf geht der Klick durch den Spielmodus des Klienten an den Server. */
    private void klientUse(BlockPos pos, BlockHitResult treffer) {
        Minecraft mc = Minecraft.getInstance();
        InteractionResult r = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            r = mc.gameMode.useItemOn(lokal, hand, treffer);
            if (r.consumesAction() || r instanceof InteractionResult.Fail) break;
        }
        System.out.println("[Klient] use " + pos.toShortString() + " " + treffer.getDirection() + ": " + r);
    }

    private void useitem() {
        InteractionResult r = InteractionResult.PASS;
        if (klient) {
            for (InteractionHand hand : InteractionHand.values()) {
                r = Minecraft.getInstance().gameMode.useItem(lokal, hand);
                if (r.consumesAction() || r instanceof InteractionResult.Fail) break;
            }
            System.out.println("[Klient] useitem: " + r);
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            r = spieler.gameMode.useItem(spieler, spieler.level(), spieler.getItemInHand(hand), hand);
            if (r.consumesAction() || r instanceof InteractionResult.Fail) break;
        }
        System.out.println("[Server] useitem: " + r);
    }

    /** Linksklick auf den Block; mit takte > 0 gehalten, bis der Klient ihn nach so vielen Takten loslaesst. */
    private void attack(BlockPos pos, int takte) {
        if (klient) {
            klientAttack(new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false), takte);
            boolean steht = !spieler.level().getBlockState(pos).isAir();
            System.out.println("[Klient] attack " + pos.toShortString() + (takte > 0 ? " nach " + takte + " Takten losgelassen" : "")
                    + ": " + (steht ? "steht noch" : "abgebaut"));
            return;
        }
        InteractionResult r = spieler.gameMode.attackBlock(pos, Direction.UP);
        System.out.println("[Server] attack " + pos.toShortString() + ": " + r);
        if (takte <= 0 || spieler.level().getBlockState(pos).isAir()) return;
        tick(takte);
        boolean ab = spieler.gameMode.abbauLoslassen(pos);
        System.out.println("[Server] losgelassen nach " + takte + " Takten: " + (ab ? "abgebaut" : "steht noch"));
    }

    /** Linksklick auf ein Wesen (per Id): der Spieler schlaegt zu, wie der Server es auf das Angriffspaket tut. */
    private void attackEntity(int id) {
        Entity ziel = spieler.level().getEntity(id);
        if (ziel == null || ziel == spieler) { System.out.println("[Fehler] Kein Wesen mit Id " + id); return; }
        // On the server path attack is called directly, without the reach and validity checks of
        // the interact packet handler.
        if (klient) {
            Entity abbild = klientWelt.getEntity(id);
            if (abbild == null) { System.out.println("[Fehler] Der Klient kennt das Wesen " + id + " nicht"); return; }
            klientAttack(new net.minecraft.world.phys.EntityHitResult(abbild), 0);
        } else spieler.attack(ziel);
        String leben = ziel instanceof net.minecraft.world.entity.LivingEntity le ? ", Leben " + le.getHealth() : "";
        System.out.println((klient ? "[Klient]" : "[Server]") + " attack " + ziel + leben + (ziel.isAlive() ? "" : ", tot"));
    }

    /**
     * Klient: der Blick liegt fuer den Klick auf dem Ziel; die Angriffstaste wird gedrueckt, takte Takte gehalten und
     * losgelassen. Der Klient nimmt den Klick in seinem naechsten Takt an, das Loslassen im Takt danach.
     */
    private void klientAttack(net.minecraft.world.phys.HitResult ziel, int takte) {
        Minecraft mc = Minecraft.getInstance();
        InputConstants.Key links = KeyMappingHelper.getBoundKeyOf(mc.options.keyAttack);
        // The target is set as the hit result directly instead of being picked from the player's
        // view.
        mc.hitResult = ziel;
        druecken(links, 1);
        for (int i = 0; i < takte; i++) takt();
        druecken(links, 0);
        takt();
    }

    /** n Server-Takte (und Klient-Takte, wenn der Klient laeuft). */
    public void tick(int n) {
        for (int i = 0; i < n; i++) takt();
        System.out.println("[Server] " + n + " Takte, Spielzeit " + spieler.level().getGameTime());
    }

    private void takt() {
        // Ticks run back to back without the server loop's 50 ms pacing; only taste waits between
        // them.
        server.tickServer(() -> true);
        // Auf dem Klienten ein Takt, danach ein Bild.
        if (klient) {
            Minecraft mc = Minecraft.getInstance();
            mc.tick();
            // One frame is drawn per tick here, where the game draws frames independently of
            // ticks.
            mc.gameRenderer.render(mc.getDeltaTracker(), true);
        }
    }

    /**
     * Klient: drueckt die Tasten- oder Maustastenbelegung, haelt sie n Takte (eine Taste wiederholt sich) und laesst
     * sie los, ueber Tastatur und Maus. Mehrere Belegungen ({@code a+b}) kommen nacheinander dazu, jede n Takte nach
     * der vorigen; losgelassen werden alle, wenn die letzte n Takte gehalten ist. Die Takte vergehen wie im Spiel,
     * je 50 ms.
     */
    private void taste(String namen, int takte) {
        if (!klient) { System.out.println("[Fehler] Tasten gibt es nur im Klient-Lauf (-Dstart.seite=client)"); return; }
        Minecraft mc = Minecraft.getInstance();
        java.util.List<InputConstants.Key> tasten = new java.util.ArrayList<>();
        java.util.List<String> namenMitTaste = new java.util.ArrayList<>();
        for (String name : namen.split("\\+")) {
            KeyMapping belegung = null;
            for (KeyMapping k : mc.options.keyMappings) if (k.getName().equals(name)) belegung = k;
            InputConstants.Key taste = belegung == null ? null : KeyMappingHelper.getBoundKeyOf(belegung);
            if (taste == null || taste.getValue() == -1) {
                System.out.println("[Fehler] Keine Belegung: " + name);
                return;
            }
            tasten.add(taste);
            namenMitTaste.add(name + " (" + taste.getName() + ")");
        }
        long beginn = System.nanoTime();
        int gelaufen = 0;
        for (InputConstants.Key taste : tasten) {
            druecken(taste, 1);
            for (int i = 0; i < takte; i++) {
                // A held key repeats once per tick here; real key repeat comes from the operating
                // system at its own delay and rate.
                if (i > 0 && taste.getType() != InputConstants.Type.MOUSE) druecken(taste, 2);
                takt();
                warten(beginn + ++gelaufen * 50_000_000L);
            }
        }
        for (InputConstants.Key taste : tasten.reversed()) druecken(taste, 0);
        System.out.println("[Klient] " + String.join(" + ", namenMitTaste) + (tasten.size() > 1 ? " je " : " ") + takte + " Takte gehalten, Spielzeit " + spieler.level().getGameTime());
    }

    /** Klient: Taste oder Maustaste gedrueckt (1), gehalten (2, nur Tasten) oder losgelassen (0), ueber Tastatur oder Maus. */
    private static void druecken(InputConstants.Key taste, int aktion) {
        Minecraft mc = Minecraft.getInstance();
        long fenster = mc.getWindow().handle();
        if (taste.getType() == InputConstants.Type.MOUSE)
            mc.mouseHandler.taste(fenster, new net.minecraft.client.input.MouseButtonInfo(taste.getValue(), 0), aktion);
        else mc.keyboardHandler.keyPress(fenster, aktion, new KeyEvent(taste.getValue(), 0, 0));
    }

    /** Wartet bis zu diesem Zeitpunkt (System.nanoTime). */
    private static void warten(long bis) {
        long rest = bis - System.nanoTime();
        if (rest <= 0) return;
        try {
            Thread.sleep(java.time.Duration.ofNanos(rest));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void block(BlockPos pos) {
        System.out.println("[Block] " + pos.toShortString() + ": " + spieler.level().getBlockState(pos));
        BlockEntity be = spieler.level().getBlockEntity(pos);
        if (be != null) System.out.println("[Block] " + be.getType() + " " + be.saveWithoutMetadata(server.registryAccess()));
    }

    /** Der offene Bildschirm: zeigen; mit Nummer den Knopf druecken; mit Nummer und Text den Text ins Feld tippen. */
    private void bildschirm(String[] w) {
        Screen s = Minecraft.getInstance().gui.screen();
        if (s == null) { System.out.println("[Bildschirm] keiner offen"); return; }
        if (w.length == 1) { Gui.zeigen(s); return; }
        int nr = Integer.parseInt(w[1]);
        Object element = nr >= 0 && nr < s.children().size() ? s.children().get(nr) : null;
        if (w.length > 2 && element instanceof EditBox feld) {
            // The text is set in one step, not typed character by character, so the change
            // responder sees only the final value.
            feld.setValue(String.join(" ", java.util.Arrays.copyOfRange(w, 2, w.length)));
            System.out.println("[Bildschirm] " + nr + ": " + feld);
        } else if (w.length == 2 && element instanceof Button knopf) {
            System.out.println("[Bildschirm] " + knopf + " gedrueckt");
            // onPress is called directly, without the mouse click and click sound a real press
            // goes through.
            knopf.onPress();
        } else {
            System.out.println("[Fehler] Kein " + (w.length > 2 ? "Feld" : "Knopf") + " " + nr);
        }
    }

    /** Klient: der Spieler faehrt im Inventar ueber den Gegenstand in seiner Hand; der Tooltip wird gebaut. */
    private void tooltip() {
        if (!klient) { System.out.println("[Fehler] Tooltips gibt es nur im Klient-Lauf (-Dstart.seite=client)"); return; }
        Minecraft mc = Minecraft.getInstance();
        // The flag is fixed at NORMAL; the game uses ADVANCED while advanced tooltips are switched
        // on.
        for (net.minecraft.network.chat.Component zeile : mc.player.getMainHandItem().getTooltipLines(
                Item.TooltipContext.of(mc.level), mc.player, net.minecraft.world.item.TooltipFlag.NORMAL))
            System.out.println("[Tooltip] " + zeile.getString());
    }

    private void inv() {
        Inventory inv = spieler.getInventory();
        boolean leer = true;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.isEmpty()) continue;
            leer = false;
            System.out.println("[Inventar] " + i + (i == inv.getSelectedSlot() ? "*" : "") + ": " + s);
        }
        if (leer) System.out.println("[Inventar] leer");
    }

    /** Wuerfelt eine Beutetabelle fuer den Spieler wie /loot give: ins Inventar, was nicht passt, faellt vor ihn. */
    private void loot(String id) {
        var tabelle = server.reloadableRegistries().getLootTable(beutetabelle(id));
        if (tabelle == net.minecraft.world.level.storage.loot.LootTable.EMPTY) { System.out.println("[Fehler] Unbekannte Beutetabelle: " + id); return; }
        java.util.List<String> beute = new java.util.ArrayList<>();
        tabelle.getRandomItems(new net.minecraft.world.level.storage.loot.LootParams.Builder(spieler.level())
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, spieler.position())
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, spieler)
                .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.CHEST), s -> {
            beute.add(s.toString());
            if (!spieler.getInventory().add(s)) spieler.drop(s, false);
        });
        System.out.println("[Server] Beute " + id + ": " + (beute.isEmpty() ? "nichts" : String.join(", ", beute)));
    }

    /** Gibt dem Behaelter an der Stelle eine Beutetabelle, wie die Weltgenerierung es tut; er fuellt sich beim ersten Oeffnen. */
    private void lootBehaelter(String id, BlockPos pos) {
        if (!(spieler.level().getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity be)) {
            System.out.println("[Fehler] Kein Behaelter mit Beutetabelle bei " + pos.toShortString());
            return;
        }
        // No loot seed is given, where world generation passes one drawn from its random source.
        be.setLootTable(beutetabelle(id));
        System.out.println("[Server] Behaelter bei " + pos.toShortString() + " hat die Beutetabelle " + id);
    }

    private static net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> beutetabelle(String id) {
        return net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, Identifier.parse(id));
    }

    /**
     * Waehlt einen Platz der Schnellleiste wie eine Zifferntaste: im Klient-Lauf waehlt ihn der Klient, der ihn dem
     * Server schickt; sonst kommt das Paket des Klienten gleich beim Server an.
     */
    private void hotbar(int platz) {
        if (platz < 0 || platz > 8) { System.out.println("[Fehler] Platz 0 bis 8"); return; }
        if (klient) {
            lokal.getInventory().setSelectedSlot(platz);
            Minecraft.getInstance().gameMode.ensureHasSentCarriedItem();
            System.out.println("[Klient] Schnellleiste " + platz + ": " + lokal.getMainHandItem());
            return;
        }
        spieler.connection.handleSetCarriedItem(new ServerboundSetCarriedItemPacket(platz));
        System.out.println("[Server] Schnellleiste " + platz + ": " + spieler.getMainHandItem());
    }

    /** Bewegt und dreht den Spieler (Gier, Neigung in Grad); laeuft der Klient, folgt sein Spieler. */
    private void tp(double x, double y, double z, float gier, float neigung) {
        // Both sides are moved directly; in the game the client learns the new place from a
        // teleport packet that it then confirms.
        spieler.snapTo(x, y, z, gier, neigung);
        if (klient) lokal.snapTo(x, y, z, gier, neigung);
        System.out.println("[Server] Spieler bei " + x + ", " + y + ", " + z + ", Gier " + gier + ", Neigung " + neigung);
    }

    /** Bewegt den Spieler um den Versatz, wie der Server das Bewegungspaket des Klienten anwendet (ueber Entity.move). */
    private void move(Vec3 versatz) {
        // Only Entity.move runs; the movement packet handler's checks, such as for moving too
        // fast, are skipped.
        spieler.move(MoverType.PLAYER, versatz);
        if (klient) lokal.snapTo(spieler.position());
        System.out.println("[Server] Spieler bei " + spieler.getX() + ", " + spieler.getY() + ", " + spieler.getZ());
    }

    /** Die Wesen im Umkreis des Spielers, er selbst mit: Nummer, Art, Ort, Leben, bei Mobs ihr Ziel; bei liegenden Items der Stapel mit seinen Komponenten. */
    private void entities(double umkreis) {
        var wesen = spieler.level().getEntities(null, spieler.getBoundingBox().inflate(umkreis));
        for (Entity e : wesen)
            System.out.println("[Wesen] " + e.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + " bei "
                    + e.getX() + ", " + e.getY() + ", " + e.getZ()
                    + (e instanceof net.minecraft.world.entity.LivingEntity le ? ", Leben " + le.getHealth() : "")
                    + (e instanceof net.minecraft.world.entity.Mob m && m.getTarget() != null ? ", Ziel " + m.getTarget().getId() : "")
                    + (e instanceof net.minecraft.world.entity.item.ItemEntity ie
                            ? ", " + ItemStack.CODEC.encodeStart(com.mojang.serialization.JsonOps.INSTANCE, ie.getItem()).result().orElse(null) : ""));
    }

    /** Laesst den benutzten Gegenstand los (Bogen, Koeder), wie der Server auf das Paket des Klienten. */
    private void release() {
        if (!spieler.isUsingItem()) { System.out.println("[Server] release: nichts in Benutzung"); return; }
        ItemStack benutzt = spieler.getUseItem().copy();
        spieler.releaseUsingItem();
        System.out.println("[Server] release " + benutzt);
    }

    /** Die belegten Plaetze des offenen Menues und der getragene Stapel. */
    private void menu() {
        var m = spieler.containerMenu;
        System.out.println("[Menue] " + (m == spieler.inventoryMenu ? "Inventar" : (m.getClass().isAnonymousClass() ? m.getClass().getSuperclass() : m.getClass()).getSimpleName()) + ", " + m.slots.size() + " Plaetze");
        for (int i = 0; i < m.slots.size(); i++)
            if (m.slots.get(i).hasItem()) System.out.println("[Menue] " + i + ": " + m.slots.get(i).getItem());
        if (!m.getCarried().isEmpty()) System.out.println("[Menue] getragen: " + m.getCarried());
    }

    /** Linksklick auf einen Platz des offenen Menues, mit Umschalt als Schnellverschieben. */
    private void click(int platz, boolean umschalt) {
        if (platz < 0 || platz >= spieler.containerMenu.slots.size()) { System.out.println("[Fehler] Kein Platz " + platz); return; }
        // clicked is called straight away, without the container id, spectator and stillValid
        // checks of the click packet handler.
        spieler.containerMenu.clicked(platz, 0, umschalt ? ClickType.QUICK_MOVE : ClickType.PICKUP, spieler);
        spieler.containerMenu.broadcastChanges();
        menu();
    }

    private void close() {
        spieler.closeContainer();
        System.out.println("[Menue] geschlossen");
    }

    private void effects() {
        if (spieler.getActiveEffects().isEmpty()) System.out.println("[Wirkung] keine");
        for (MobEffectInstance e : spieler.getActiveEffects())
            System.out.println("[Wirkung] " + BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()) + ", Stufe "
                    + (e.getAmplifier() + 1) + ", noch " + e.getDuration() + " Takte");
    }

    /** Stirbt (wie mit /kill, wenn er noch lebt) und kehrt ueber den Todesbildschirm zurueck: ein neuer Spieler. */
    private void respawn() {
        if (spieler.isAlive()) spieler.hurtServer(spieler.level(), spieler.damageSources().genericKill(), Float.MAX_VALUE);
        spieler = server.getPlayerList().respawn(spieler, false, Entity.RemovalReason.KILLED);
        if (klient) {
            Leitung.verbinden(spieler, lokal);
            lokal.setPos(spieler.position());
        }
        System.out.println("[Server] Spieler wiederbelebt bei " + spieler.blockPosition().toShortString());
    }

    /** Baut den Inhalt eines Kreativ-Tabs (wie beim Oeffnen des Kreativ-Inventars) und zeigt ihn. */
    private void tab(String id) {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Identifier.parse(id));
        if (tab == null) { System.out.println("[Fehler] Unbekannter Tab: " + id); return; }
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(spieler.permissions() >= 2));
        System.out.println("[Tab] " + id + ": " + tab.getDisplayItems().size() + " Eintraege");
        for (ItemStack s : tab.getDisplayItems()) System.out.println("[Tab] " + s);
    }

    /** Haelt den Server an (Stopp-Events). */
    public void stoppen() {
        if (beendet) return;
        beendet = true;
        if (klient) klientTrennen();
        server.stopServer();
        System.out.println("Beendet.");
    }

    private static BlockPos pos(String[] w, int i) {
        return BlockPos.containing(d(w[i]), d(w[i + 1]), d(w[i + 2]));
    }

    private static double d(String s) { return Double.parseDouble(s); }

    /** Wert oder, mit "~", relativ zum jetzigen. */
    private static double rel(String s, double jetzt) {
        return s.startsWith("~") ? jetzt + (s.length() > 1 ? d(s.substring(1)) : 0) : d(s);
    }

    public static void main(String[] args) throws IOException {
        // Die Seite steht mit -Dfabric.side=client beim JVM-Start fest (danach richten sich die Mixins).
        Starter s = starten(FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT);
        BufferedReader ein = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String zeile;
        while (!s.beendet() && (zeile = ein.readLine()) != null) s.eingabe(zeile);
        s.stoppen();
        // Beobachter-Threads (z. B. Konfig) halten die JVM sonst am Leben.
        System.exit(0);
    }
}
