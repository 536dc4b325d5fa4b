/*
 * Registers listeners on the global game bus that write a short tag for each observed event into
 * SPUR, and that change a few events so a test can see the effect. TAKTE gains one decimal digit
 * per tick phase, and abgewiesen keeps the entity whose level join was refused. The join and click
 * cancels depend on exact x coordinates from 5000.5 to 5003, and the tab change depends on one tab
 * key, so all other activity passes unchanged.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.BuildCreativeModeTabContentsEvent;
import de.calsator.neofab.neoforge.event.OnDatapackSyncEvent;
import de.calsator.neofab.neoforge.event.TagsUpdatedEvent;
import de.calsator.neofab.neoforge.event.entity.EntityJoinLevelEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.neofab.neoforge.event.level.ChunkEvent;
import de.calsator.neofab.neoforge.event.level.LevelEvent;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;
import de.calsator.neofab.neoforge.event.tick.ServerTickEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Items;

/** Haelt fest, welche gebrueckten Fabric-Ereignisse den Bus erreichen; x ab 5000 gehoert ihr. */
public class ProbeBruecken {

    /**
     * Copy-on-write, so a reader can iterate it while listeners keep appending.
     */
    public static final List<String> SPUR = new CopyOnWriteArrayList<>();
    /**
     * Each phase multiplies the value by ten and adds its digit. Starting from 0, one server tick
     * over one level gives 1, 12, 123, 1234; with two levels it ends as 123234.
     */
    public static final AtomicInteger TAKTE = new AtomicInteger();
    /**
     * Volatile, so a test thread reads the entity the listener wrote.
     */
    public static volatile Entity abgewiesen;

    public ProbeBruecken() {
        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(LevelEvent.Load.class, e -> SPUR.add("welt"));
        bus.addListener(ChunkEvent.Load.class, e -> SPUR.add("chunk"));
        bus.addListener(TagsUpdatedEvent.ServerDataLoad.class, e -> SPUR.add("tags"));
        // Counts the players the sync addresses, for example "sync 1".
        bus.addListener(OnDatapackSyncEvent.class, e -> SPUR.add("sync " + e.getRelevantPlayers().count()));
        bus.addListener(PlayerEvent.PlayerLoggedInEvent.class, e -> SPUR.add("login " + e.getEntity().getName().getString()));
        bus.addListener(PlayerEvent.PlayerLoggedOutEvent.class, e -> SPUR.add("logout " + e.getEntity().getName().getString()));
        bus.addListener(PlayerEvent.Clone.class, e -> SPUR.add("klon " + e.getOriginal().getName().getString()
                + " -> " + e.getEntity().getName().getString()));
        bus.addListener(PlayerEvent.PlayerRespawnEvent.class, e -> SPUR.add("wiederbelebt " + e.getEntity().getName().getString()));
        // Der Kreativ-Tab "food" von butcher bekommt beim Bauen seines Inhalts einen Stock dazu.
        bus.addListener(BuildCreativeModeTabContentsEvent.class, e -> {
            if (e.getTabKey().identifier().toString().equals("b7_butcher:food")) e.accept(Items.STICK);
        });
        // Je Takt: Server vor, Welt vor, Welt nach, Server nach; zaehlt nur die vollstaendige Folge.
        bus.addListener(ServerTickEvent.Pre.class, e -> TAKTE.set(TAKTE.get() * 10 + 1));
        bus.addListener(LevelTickEvent.Pre.class, e -> TAKTE.set(TAKTE.get() * 10 + 2));
        bus.addListener(LevelTickEvent.Post.class, e -> TAKTE.set(TAKTE.get() * 10 + 3));
        bus.addListener(ServerTickEvent.Post.class, e -> TAKTE.set(TAKTE.get() * 10 + 4));
        bus.addListener(EntityJoinLevelEvent.class, e -> {
            // Exact double comparison: only an entity standing at x 5000.5 is refused. It is
            // stored before the cancel so the test can inspect it afterwards.
            if (e.getEntity().getX() == 5000.5) {
                abgewiesen = e.getEntity();
                e.setCanceled(true);
            }
        });
        bus.addListener(PlayerInteractEvent.RightClickBlock.class, e -> {
            // At 5001 the click is cancelled with the event's default result; at 5002 it also
            // reports SUCCESS, so the two outcomes can be told apart.
            if (e.getPos().getX() == 5001) e.setCanceled(true);
            if (e.getPos().getX() == 5002) {
                e.setCanceled(true);
                e.setCancellationResult(InteractionResult.SUCCESS);
            }
        });
        // The comparison goes straight into setCanceled, so this listener cancels a left click
        // only at block x 5003.
        bus.addListener(PlayerInteractEvent.LeftClickBlock.class, e -> e.setCanceled(e.getPos().getX() == 5003));
    }
}
