package de.calsator.neofab;

import com.mojang.blaze3d.platform.InputConstants;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.mixin.FenceGateBlockZugriff;
import de.calsator.neofab.neoforge.attachment.IAttachmentHolder;
import de.calsator.neofab.neoforge.capabilities.BlockCapability;
import de.calsator.neofab.neoforge.client.model.DelegateBlockStateModel;
import de.calsator.neofab.neoforge.client.model.quad.BakedColors;
import de.calsator.neofab.neoforge.client.model.quad.BakedNormals;
import de.calsator.neofab.neoforge.client.model.standalone.StandaloneModelKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricModelManager;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.event.registry.FabricRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Static helpers that take the arguments of the neoforge-package types and route each call to
 * Fabric APIs, vanilla methods or this mod's bus. Many of them ignore some of their parameters.
 */
public final class Bruecke {

    private Bruecke() {
    }


    /**
     * These overloads default to NORMAL priority, and the listener does not receive cancelled
     * events.
     */
    public static <T> void addListener(IEventBus bus, Consumer<? super T> consumer, Class<T> ereignisTyp) {
        add(bus, EventPriority.NORMAL, false, consumer, ereignisTyp);
    }

    public static <T> void addListener(IEventBus bus, EventPriority prioritaet, Consumer<? super T> consumer, Class<T> ereignisTyp) {
        add(bus, prioritaet, false, consumer, ereignisTyp);
    }

    public static <T> void addListener(IEventBus bus, EventPriority prioritaet, boolean empfangeAbgebrochen,
            Consumer<? super T> consumer, Class<T> ereignisTyp) {
        add(bus, prioritaet, empfangeAbgebrochen, consumer, ereignisTyp);
    }

    /**
     * Never registers anything. It only logs the consumer's class, and the priority and flag are
     * dropped.
     */
    public static void addListenerUnbekannt(IEventBus bus, Consumer<?> consumer, Class<?> ereignisTyp) {
        Bus.LOG.warn("Listener ohne erkennbaren Ereignistyp ignoriert: {}", consumer.getClass().getName());
    }

    public static void addListenerUnbekannt(IEventBus bus, EventPriority prioritaet, Consumer<?> consumer, Class<?> ereignisTyp) {
        addListenerUnbekannt(bus, consumer, ereignisTyp);
    }

    public static void addListenerUnbekannt(IEventBus bus, EventPriority prioritaet, boolean empfangeAbgebrochen,
            Consumer<?> consumer, Class<?> ereignisTyp) {
        addListenerUnbekannt(bus, consumer, ereignisTyp);
    }

    // Nur Ereignisse des eigenen Busses werden angemeldet
    private static void add(IEventBus bus, EventPriority prioritaet, boolean empfangeAbgebrochen,
            Consumer consumer, Class ereignisTyp) {
        // Any other type is logged at debug level only, so the listener stays silently
        // unregistered. Raw types let any Consumer reach the bus without a generic check.
        if (!Event.class.isAssignableFrom(ereignisTyp)) {
            Bus.LOG.debug("Fremdes Ereignis {} uebersprungen", ereignisTyp.getName());
            return;
        }
        bus.addListener(prioritaet, empfangeAbgebrochen, ereignisTyp, consumer);
    }


    public static CreativeModeTab.Builder creativeTabBuilder() {
        return FabricCreativeModeTab.builder();
    }

    // Reihenfolge der Tabs wird nicht umgesetzt
    public static CreativeModeTab.Builder withTabsAfter(CreativeModeTab.Builder builder, Identifier... reihenfolge) {
        return builder;
    }


    public static InputConstants.Key keyMappingKey(KeyMapping taste) {
        return KeyMappingHelper.getBoundKeyOf(taste);
    }

    public static boolean keyMappingAktiv(KeyMapping taste) {
        // The key itself is ignored. This is true whenever no screen is open.
        return Minecraft.getInstance().gui.screen() == null;
    }


    public static Object standaloneModel(ModelManager modelle, StandaloneModelKey<?> schluessel) {
        return ((FabricModelManager) modelle).getModel(schluessel.fabric());
    }


    public static void collectParts(BlockStateModel modell,
            BlockAndTintGetter blockweltZugriff, BlockPos pos,
            BlockState zustand, RandomSource rand,
            List<BlockStateModelPart> teile) {
        // Only DelegateBlockStateModel sees the world, position and state. Other models get only
        // the random source.
        if (modell instanceof DelegateBlockStateModel delegate) {
            delegate.collectParts(blockweltZugriff, pos, zustand, rand, teile);
        } else {
            modell.collectParts(rand, teile);
        }
    }

    public static TriState ambientOcclusion(BlockStateModelPart teil) {
        // true maps to DEFAULT, leaving the decision to the renderer, and false maps to FALSE.
        return teil.useAmbientOcclusion() ? TriState.DEFAULT : TriState.FALSE;
    }


    /**
     * The same constant for every quad.
     */
    public static BakedNormals bakedNormals(BakedQuad quad) {
        return BakedNormals.UNSPECIFIED;
    }

    public static BakedColors bakedColors(BakedQuad quad) {
        return BakedColors.DEFAULT;
    }


    public static Object capability(Level welt, BlockCapability cap, BlockPos pos, Object suchkontext) {
        // The block entity at pos may be null. It is passed through unchanged.
        return cap.finde(welt.getBlockEntity(pos), suchkontext);
    }


    public static Object chunkGetData(ChunkAccess chunk, Supplier anlage) {
        // The chunk must implement IAttachmentHolder, or the cast throws ClassCastException.
        return ((IAttachmentHolder) chunk).getData(anlage);
    }

    public static Object chunkSetData(ChunkAccess chunk, Supplier anlage, Object daten) {
        Object alt = ((IAttachmentHolder) chunk).setData(anlage, daten);
        // Without markUnsaved the changed attachment might not be written when the chunk is saved.
        // Returns the previous value.
        chunk.markUnsaved();
        return alt;
    }

    public static boolean chunkHasData(ChunkAccess chunk, Supplier anlage) {
        return ((IAttachmentHolder) chunk).hasData(anlage);
    }


    public static boolean hasChannel(ServerGamePacketListenerImpl listener,
            CustomPacketPayload.Type<?> typ) {
        return ServerPlayNetworking.canSend(listener, typ);
    }


    // Render-Daten werden unabhaengig vom Zustand global gehalten
    public static void setRenderData(LevelRenderState zustand,
            ContextKey<?> schluessel, Object wert) {
        // One value per key, shared across all render states, and the last write wins. HashMap is
        // unsynchronized, so all access has to stay on one thread.
        RENDERDATEN.put(schluessel, wert);
    }

    public static Object getRenderData(LevelRenderState zustand,
            ContextKey<?> schluessel) {
        return RENDERDATEN.get(schluessel);
    }

    static void renderDatenLeeren() {
        RENDERDATEN.clear();
    }

    private static final Map<ContextKey<?>, Object> RENDERDATEN = new HashMap<>();


    public static ItemStackTemplate craftingRemainder(Item item,
            ItemInstance instance) {
        // The instance is ignored, so the remainder depends only on the item.
        return item.getCraftingRemainder();
    }


    public static boolean correctTool(Player spieler, BlockState zustand,
            Level welt, BlockPos pos) {
        // The world and position are ignored.
        return spieler.hasCorrectToolForDrops(zustand);
    }


    public static void registryAlias(Registry<?> registry, Identifier von,
            Identifier zu) {
        // The local table is filled first, so alias() still answers when Fabric rejects the alias
        // or the registry is not a FabricRegistry.
        aliasEintragen(registry, von, zu);
        if (registry instanceof FabricRegistry fabricRegistry) {
            try {
                fabricRegistry.addAlias(von, zu);
            } catch (RuntimeException e) {
                Bus.LOG.debug("Alias {} -> {} in {}: {}", von, zu, registry.key(), e.getMessage());
            }
        }
    }

    public static void aliasEintragen(Registry<?> registry,
            Identifier von, Identifier zu) {
        // A later alias for the same source replaces the earlier one.
        ALIASE.computeIfAbsent(registry.key(), k -> new ConcurrentHashMap<>()).put(von, zu);
    }

    public static Identifier alias(Object registry, Identifier von) {
        // Resolves a single step only: with a→b and b→c, a resolves to b. Returns null when there
        // is no alias, when von is null or when the object is not a Registry.
        if (ALIASE.isEmpty() || von == null || !(registry instanceof Registry<?> reg)) return null;
        Map<Identifier, Identifier> tabelle = ALIASE.get(reg.key());
        return tabelle == null ? null : tabelle.get(von);
    }

    public static final Map<ResourceKey<?>, Map<Identifier, Identifier>> ALIASE
            = new ConcurrentHashMap<>();


    public static SoundEvent fenceGateOpen(FenceGateBlock block) {
        return ((FenceGateBlockZugriff) block).neofab$typ().fenceGateOpen();
    }

    public static SoundEvent fenceGateClose(FenceGateBlock block) {
        return ((FenceGateBlockZugriff) block).neofab$typ().fenceGateClose();
    }
}
