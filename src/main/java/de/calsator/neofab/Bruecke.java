/*
 * Static adapter methods that let calls written against a NeoForge-style API run on Fabric and
 * vanilla Minecraft. Many take Object and cast to the expected type, so a wrong argument fails
 * with ClassCastException at the call. The groups cover event listener registration, creative
 * tabs, key mappings, block models, chunk and entity attachments, data components, networking,
 * registry aliases, loot, fluids and object construction; several methods ignore some parameters
 * or return fixed values. Shared state is RENDERDATEN, a plain HashMap keyed only by ContextKey,
 * and ALIASE, which registryAlias and aliasEintragen fill and alias and registryResolve read.
 */
package de.calsator.neofab;

import com.mojang.blaze3d.platform.InputConstants;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.mixin.DataComponentBuilderZugriff;
import de.calsator.neofab.mixin.FenceGateBlockZugriff;
import de.calsator.neofab.mixin.HolderReferenceZugriff;
import de.calsator.neofab.neoforge.attachment.IAttachmentHolder;
import de.calsator.neofab.neoforge.capabilities.BlockCapability;
import de.calsator.neofab.neoforge.client.model.DelegateBlockStateModel;
import de.calsator.neofab.neoforge.client.model.quad.BakedColors;
import de.calsator.neofab.neoforge.client.model.quad.BakedNormals;
import de.calsator.neofab.neoforge.client.model.standalone.StandaloneModelKey;
import de.calsator.neofab.neoforge.common.world.ModifiableBiomeInfo;
import de.calsator.neofab.neoforge.common.world.ModifiableStructureInfo;
import de.calsator.neofab.neoforge.event.entity.living.MobSpawnEvent;
import de.calsator.neofab.neoforge.model.data.ModelData;

import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricModelManager;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.entity.FakePlayer;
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
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class Bruecke {

    private Bruecke() {
    }


    /**
     * Defaults to NORMAL priority and no delivery of cancelled events; all three overloads funnel
     * into add.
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
     * Registers nothing and only logs the consumer's class, so such a listener never fires; the
     * other two overloads end here and their priority and flag are dropped.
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
        // Only classes assignable to this bus's Event type are registered; any other class is
        // logged at debug level and dropped. Raw Consumer and Class parameters let the generic
        // listener call compile for any T.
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


    /**
     * Looks up the key currently bound to the mapping through Fabric's helper.
     */
    public static InputConstants.Key keyMappingKey(KeyMapping taste) {
        return KeyMappingHelper.getBoundKeyOf(taste);
    }

    public static boolean keyMappingAktiv(KeyMapping taste) {
        // Counts the mapping as active whenever no screen is open; the mapping argument is not
        // consulted.
        return Minecraft.getInstance().gui.screen() == null;
    }


    public static Object standaloneModel(ModelManager modelle, StandaloneModelKey<?> schluessel) {
        // The manager must be a FabricModelManager, and the lookup uses the Fabric key the
        // standalone key carries.
        return ((FabricModelManager) modelle).getModel(schluessel.fabric());
    }


    public static void collectParts(BlockStateModel modell,
            BlockAndTintGetter blockweltZugriff, BlockPos pos,
            BlockState zustand, RandomSource rand,
            List<BlockStateModelPart> teile) {
        // Only DelegateBlockStateModel receives world, position and state; other models get just
        // the random source and the list, so their parts cannot depend on position.
        if (modell instanceof DelegateBlockStateModel delegate) {
            delegate.collectParts(blockweltZugriff, pos, zustand, rand, teile);
        } else {
            modell.collectParts(rand, teile);
        }
    }

    public static TriState ambientOcclusion(BlockStateModelPart teil) {
        // A part that uses ambient occlusion maps to DEFAULT rather than TRUE, leaving the
        // decision to the usual block logic; otherwise it is forced off.
        return teil.useAmbientOcclusion() ? TriState.DEFAULT : TriState.FALSE;
    }


    public static BakedNormals bakedNormals(BakedQuad quad) {
        return BakedNormals.UNSPECIFIED;
    }

    public static BakedColors bakedColors(BakedQuad quad) {
        return BakedColors.DEFAULT;
    }


    public static Object capability(Level welt, BlockCapability cap, BlockPos pos, Object suchkontext) {
        // Resolves the capability against the block entity at pos, which is null when there is
        // none; the capability itself decides what that means.
        return cap.finde(welt.getBlockEntity(pos), suchkontext);
    }


    public static Object chunkGetData(ChunkAccess chunk, Supplier anlage) {
        return ((IAttachmentHolder) chunk).getData(anlage);
    }

    /**
     * Marking the chunk unsaved makes the new attachment value part of the next chunk save; the
     * previous value is returned.
     */
    public static Object chunkSetData(ChunkAccess chunk, Supplier anlage, Object daten) {
        Object alt = ((IAttachmentHolder) chunk).setData(anlage, daten);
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
        // The render state argument is ignored, so a value set for one state is seen by every
        // later getRenderData until renderDatenLeeren clears the map.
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
        return item.getCraftingRemainder();
    }


    public static boolean correctTool(Player spieler, BlockState zustand,
            Level welt, BlockPos pos) {
        return spieler.hasCorrectToolForDrops(zustand);
    }


    public static void registryAlias(Registry<?> registry, Identifier von,
            Identifier zu) {
        // The alias goes into ALIASE first, so alias lookups work even when the registry is not a
        // FabricRegistry or addAlias throws; such a failure is only logged at debug level.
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
        // Each registry's table is created on first use; a second alias for the same source id
        // replaces the first.
        ALIASE.computeIfAbsent(registry.key(), k -> new ConcurrentHashMap<>()).put(von, zu);
    }

    public static Identifier alias(Object registry, Identifier von) {
        // Returns null for a null id, a non-Registry object or a registry without a table; only
        // one hop is resolved, so a chain a to b to c maps a to b.
        if (ALIASE.isEmpty() || von == null || !(registry instanceof Registry<?> reg)) return null;
        Map<Identifier, Identifier> tabelle = ALIASE.get(reg.key());
        return tabelle == null ? null : tabelle.get(von);
    }

    public static final Map<ResourceKey<?>, Map<Identifier, Identifier>> ALIASE
            = new ConcurrentHashMap<>();


    public static SoundEvent fenceGateOpen(FenceGateBlock block) {
        // The gate's sounds come from its wood type, read through the mixin accessor.
        return ((FenceGateBlockZugriff) block).neofab$typ().fenceGateOpen();
    }

    public static SoundEvent fenceGateClose(FenceGateBlock block) {
        return ((FenceGateBlockZugriff) block).neofab$typ().fenceGateClose();
    }


    /**
     * Each anhang_ method forwards to the holder object Anhang.halter returns for the given
     * target.
     */
    public static Object anhang_getData(Object halter, Supplier<?> typ) {
        return Anhang.halter(halter).getData(typ);
    }

    public static Object anhang_getExistingDataOrNull(Object halter, Supplier<?> typ) {
        return Anhang.halter(halter).getExistingDataOrNull(typ);
    }

    public static boolean anhang_hasData(Object halter, Supplier<?> typ) {
        return Anhang.halter(halter).hasData(typ);
    }

    public static Object anhang_removeData(Object halter, Supplier<?> typ) {
        return Anhang.halter(halter).removeData(typ);
    }

    public static Object anhang_setData(Object halter, Supplier<?> typ, Object wert) {
        return Anhang.halter(halter).setData(typ, wert);
    }

    public static void anhang_syncData(Object halter, Supplier<?> typ) {
        Anhang.halter(halter).syncData((Supplier) typ);
    }

    public static CompoundTag persistentData(Object ziel) {
        return Anhang.persistent(ziel);
    }

    public static boolean isAddedToLevel(Object ziel) {
        // Counts an entity as added while it has a level, is alive and is not removed, so a dead
        // entity still in the world reports false.
        var e = (Entity) ziel;
        return e.level() != null && e.isAlive() && !e.isRemoved();
    }

    public static void onAddedToLevel(Object entity) {}

    public static void onRemovedFromLevel(Object entity) {}

    public static EntitySpawnReason spawnType(Object ziel) {
        // Spawn-check events carry their own reason; other attachment targets read the reason
        // stored through Anhang; anything else gives null.
        if (ziel instanceof MobSpawnEvent.SpawnPlacementCheck pc) return pc.getSpawnType();
        if (ziel instanceof MobSpawnEvent.PositionCheck pc) return pc.getSpawnType();
        if (!(ziel instanceof AttachmentTarget)) return null;
        return Anhang.spawnGrund(ziel);
    }

    public static boolean spawnCancelled(Object ziel) {
        return false;
    }

    public static boolean canRiderInteract(Object entity) {
        return false;
    }

    public static Pose forcedPose(Object entity) {
        return Anhang.erzwungenePose(entity);
    }

    public static void setForcedPose(Object entity, Pose pose) {
        Anhang.setErzwungenePose(entity, pose);
    }

    public static boolean isFakePlayer(Object entity) {
        return entity instanceof FakePlayer;
    }

    public static boolean mayFly(Object player) {
        return ((Player) player).getAbilities().mayfly;
    }

    public static OptionalInt openMenu(Object player, MenuProvider anbieter, Consumer<net.minecraft.network.RegistryFriendlyByteBuf> daten) {
        return Menue.oeffnen(player, anbieter, daten);
    }

    public static void setItemSlot(Object entity, EquipmentSlot slot, ItemStack stack, boolean animieren) {
        ((LivingEntity) entity).setItemSlot(slot, stack);
    }

    public static UUID itemTarget(Object itemEntity) {
        return Zugriff.itemZiel(itemEntity);
    }

    public static Stream<?> entityTypeTags(Object entityType) {
        // Streams the tags bound to the entity type's holder in the built-in registry.
        return ((EntityType) entityType).builtInRegistryHolder().tags();
    }

    public static Object dc_get(Object stack, Supplier<?> typ) {
        // The supplier is resolved on every call, and reading through dcg also accepts a
        // DataComponentMap.Builder.
        return dcg(stack).get((DataComponentType) typ.get());
    }

    public static Object dc_getOrDefault(Object stack, Supplier<?> typ, Object standard) {
        return dcg(stack).getOrDefault((DataComponentType) typ.get(), standard);
    }

    public static boolean dc_has(Object dts, DataComponentType<?> typ) {
        // Presence means a non-null value; a component that is absent and one read back as null
        // look the same.
        return dcg(dts).get(typ) != null;
    }

    public static String paketVersion(Package pkg) {
        if (pkg == null) return null;
        String v = pkg.getImplementationVersion();
        // Without a manifest version, packages of this mod fall back to the mod's version, or "0"
        // when the b7_neofab container is missing; other packages give null.
        return v != null ? v : paketRueckfall(pkg.getName());
    }

    public static String paketSpezVersion(Package pkg) {
        if (pkg == null) return null;
        String v = pkg.getSpecificationVersion();
        return v != null ? v : paketRueckfall(pkg.getName());
    }

    private static String paketRueckfall(String paket) {
        if (paket.startsWith("de.calsator.neofab")) {
            return net.fabricmc.loader.api.FabricLoader.getInstance().getModContainer("b7_neofab")
                    .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("0");
        }
        return null;
    }

    public static Object dcg_get(Object dts, DataComponentType<?> typ) {
        return dcg(dts).get(typ);
    }

    public static Object dcg_getOrDefault(Object dts, DataComponentType<?> typ, Object standard) {
        return dcg(dts).getOrDefault(typ, standard);
    }

    public static TypedDataComponent<?> dcg_getTyped(Object dts, DataComponentType<?> typ) {
        return dcg(dts).getTyped(typ);
    }

    /** Liefert einen DataComponentGetter direkt oder als Sicht auf die Werte eines Builders. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static DataComponentGetter dcg(Object ziel) {
        // A builder is wrapped in a getter that reads its value map through the mixin accessor;
        // any other object, including null, throws ClassCastException with the class name.
        if (ziel instanceof DataComponentGetter g) return g;
        if (ziel instanceof DataComponentMap.Builder b) {
            var karte = ((DataComponentBuilderZugriff) b).neofab$werte();
            return new DataComponentGetter() {
                @Override public <T> T get(DataComponentType<? extends T> typ) {
                    return (T) karte.get((DataComponentType) typ);
                }
            };
        }
        throw new ClassCastException("kein DataComponentGetter: "
                + (ziel == null ? "null" : ziel.getClass().getName()));
    }

    public static Object dc_set(Object stack, Supplier<?> typ, Object wert) {
        return ((net.minecraft.world.item.ItemStack) stack).set((DataComponentType) typ.get(), wert);
    }

    public static Object dc_remove(Object stack, Supplier<?> typ) {
        return ((net.minecraft.world.item.ItemStack) stack).remove((DataComponentType) typ.get());
    }

    public static Object patch_get(Object patch, DataComponentType<?> typ) {
        // Reads the patch's field named "map" through Ref.feld; when that yields null, get gives
        // null, isPatched gives false and keySet gives an empty set. Otherwise keySet is the map's
        // own key view, not a copy.
        java.util.Map m = (java.util.Map) Ref.feld(patch, "map");
        return m == null ? null : m.get(typ);
    }

    public static boolean patch_isPatched(Object patch, DataComponentType<?> typ) {
        java.util.Map m = (java.util.Map) Ref.feld(patch, "map");
        return m != null && m.containsKey(typ);
    }

    public static Set<?> patch_keySet(Object patch) {
        java.util.Map m = (java.util.Map) Ref.feld(patch, "map");
        return m == null ? Set.of() : m.keySet();
    }

    public static boolean isComponentsPatchEmpty(Object stack) {
        return ((ItemStack) stack).getComponentsPatch().isEmpty();
    }

    public static ItemEnchantments tagEnchantments(Object tag) {
        return ((ItemStack) tag).getEnchantments();
    }

    public static boolean canEquip(Object equippable, EquipmentSlot slot, LivingEntity entity) {
        // True only when the slot the entity would pick for this item is exactly the requested
        // slot.
        return entity.getEquipmentSlotForItem((ItemStack) equippable) == slot;
    }

    public static ItemAttributeModifiers attributeModifiers(Object stack) {
        return Attribute.berechnet((ItemStack) stack);
    }

    public static ItemStackTemplate craftingRemainder0(Object stack) {
        return ((net.minecraft.world.item.ItemInstance) stack).typeHolder().value().getCraftingRemainder();
    }

    public static boolean hasShiftDown(Object tasten) {
        return Zugriff.shift();
    }

    public static ItemStack cloneItemStack(Object block, LevelReader beobachter, BlockPos pos, BlockState zustand, boolean volleInfo, Player player) {
        return Zugriff.klon((Block) block, beobachter, pos, zustand, volleInfo);
    }

    public static SoundType block_soundType(Object zustand, BlockState z2, net.minecraft.world.level.LevelReader welt, BlockPos pos, Entity betroffen) {
        return z2.getSoundType();
    }

    public static SoundType state_soundType(Object zustand, net.minecraft.world.level.LevelReader welt, BlockPos pos, Entity betroffen) {
        return ((BlockState) zustand).getSoundType();
    }

    public static boolean canEntityDestroy(Object zustand, BlockGetter beobachter, BlockPos pos, Entity betroffen) {
        BlockState z = (BlockState) zustand;
        // Destroyable means not air, a destroy speed of at least 0 so unbreakable blocks with
        // negative speed are excluded, and not in the dragon or wither immune tag when the entity
        // is that boss.
        return !z.isAir()
                && z.getDestroySpeed(beobachter, pos) >= 0
                && (!(betroffen instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon) || !z.is(net.minecraft.tags.BlockTags.DRAGON_IMMUNE))
                && (!(betroffen instanceof net.minecraft.world.entity.boss.wither.WitherBoss) || !z.is(net.minecraft.tags.BlockTags.WITHER_IMMUNE));
    }

    public static void requestModelDataUpdate(Object blockEntity) {}

    public static net.minecraft.network.FriendlyByteBuf writeByteB(Object buf, byte v) {
        var b = (net.minecraft.network.FriendlyByteBuf) buf;
        b.writeByte(v);
        return b;
    }

    public static void sendPayload(Object spieler, CustomPacketPayload payload) {
        Netz.sendeUeber(spieler, payload);
    }

    public static boolean hasChannel2(Object spieler, CustomPacketPayload.Type<?> typ) {
        return Netz.hatKanal(spieler, typ);
    }

    public static Connection connection(Object grundlage) {
        return Zugriff.verbindung(grundlage);
    }

    public static Channel channel(Object verbindung) {
        return Zugriff.kanal((Connection) verbindung);
    }

    public static boolean doesSync(Object verbindungsart) {
        return true;
    }

    public static int maxId(Object register) {
        return ((net.minecraft.core.Registry) register).size();
    }

    public static net.minecraft.resources.Identifier registryResolve(Object liste, net.minecraft.resources.Identifier id) {
        // Returns the one-hop alias when one is recorded, otherwise the id unchanged.
        var a = Bruecke.alias(liste, id);
        return a != null ? a : id;
    }

    /** Register-Sicht des Halters, sonst der allgemeine Registerzugang. */
    public static net.minecraft.core.HolderLookup.Provider registryLookup(Object registerHalter) {
        // A holder's own register view takes priority when it is not null; otherwise the general
        // register access is used.
        if (registerHalter instanceof RegisterHalter rhalter) {
            var sicht = rhalter.neofab$registerSicht();
            if (sicht != null) return sicht;
        }
        return NeoFab.registerZugang();
    }

    public static Object serverResources(Object server) {
        return Zugriff.serverRessourcen(server);
    }

    public static net.minecraft.world.level.storage.PlayerDataStorage playerIo(Object list) {
        return Zugriff.spielerDaten(list);
    }

    public static java.io.File playerDir(Object storage) {
        return Zugriff.spielerOrdner(storage);
    }

    /** Passende Ressourcen des Konverters, beschränkt auf einen Namensraum. */
    public static java.util.Map<?, ?> listNamespace(Object conv, net.minecraft.server.packs.resources.ResourceManager manager, String namespace) {
        // LinkedHashMap keeps the converter's iteration order, and only ids whose namespace
        // matches exactly are kept.
        var karte = new java.util.LinkedHashMap<>();
        ((net.minecraft.resources.FileToIdConverter) conv).listMatchingResources(manager).forEach((id, stapel) -> {
            if (id.getNamespace().equals(namespace)) karte.put(id, stapel);
        });
        return karte;
    }

    public static net.minecraft.resources.Identifier lootTableId(Object lootParams) {
        // Waehrend Beute.anwenden kennt die Beute die Tabelle; der LootContext traegt sie nicht.
        net.minecraft.resources.Identifier t = Beute.aktuelleTabelle();
        // When no table is being applied, the id is read from the loot parameters through
        // Zugriff.lootId.
        return t != null ? t : Zugriff.lootId(lootParams);
    }

    public static net.minecraft.resources.Identifier lootTableId2(Object lootParams) {
        return lootTableId(lootParams);
    }

    public static net.minecraft.world.item.crafting.RecipeMap recipeMap(Object rmh) {
        return Zugriff.rezepte(rmh);
    }

    public static HolderSet<?> ingredientValues(Object zutat) {
        return Zugriff.zutatWerte(zutat);
    }

    public static boolean ingredientCustom(Object zutat) {
        return false;
    }

    public static net.minecraft.core.HolderLookup.RegistryLookup<?> unwrapLookup(Object holder) {
        // Only Holder.Reference instances whose owner, read through the mixin accessor, is a
        // RegistryLookup are unwrapped; anything else gives null.
        if (holder instanceof Holder.Reference<?> ref && ref instanceof HolderReferenceZugriff hr
                && hr.neofab$besitzer() instanceof net.minecraft.core.HolderLookup.RegistryLookup<?> besitzer) {
            return besitzer;
        }
        return null;
    }

    public static OptionalLong seedOverride(Object biomeInfo) {
        return OptionalLong.empty();
    }

    public static void refreshFeaturesPerStep(Object level) {
        Zugriff.featuresNeu(level);
    }

    public static Set<?> valueInputKeys(Object input) {
        return Zugriff.schluessel(input);
    }

    public static net.minecraft.world.level.storage.ValueInput rawChildOrEmpty(Object input, String schluessel) {
        return ((net.minecraft.world.level.storage.ValueInput) input).childOrEmpty(schluessel);
    }

    public static void valueOutputStore(Object output, CompoundTag daten) {
        Zugriff.speichern(output, daten);
    }

    public static boolean triFalse(Object tri) {
        return tri == net.minecraft.util.TriState.FALSE;
    }

    public static void anvilCost(Object event, int kosten) {
        Zugriff.amboss(event, kosten);
    }

    public static void labelColor(Object tooltip, Integer farbe) {}

    public static boolean materialAo(Object mb) {
        return true;
    }

    public static net.minecraft.util.context.ContextMap topProps(Object lvl) {
        return net.minecraft.util.context.ContextMap.EMPTY;
    }

    public static boolean tabSearchBar(Object tab) {
        return false;
    }

    public static net.minecraft.world.item.CreativeModeTab.Builder tabWithSearchBar(Object b) {
        return (net.minecraft.world.item.CreativeModeTab.Builder) b;
    }

    public static net.minecraft.world.item.CreativeModeTab.Builder tabsBefore1(Object b, net.minecraft.resources.Identifier[] ids) {
        return (net.minecraft.world.item.CreativeModeTab.Builder) b;
    }

    public static net.minecraft.world.item.CreativeModeTab.Builder tabsBefore2(Object b, net.minecraft.resources.ResourceKey<?>[] arten) {
        return (net.minecraft.world.item.CreativeModeTab.Builder) b;
    }

    public static net.minecraft.world.item.Item.TooltipContext tooltipContext(net.minecraft.world.level.Level welt, net.minecraft.world.entity.player.Player betrachter) {
        return net.minecraft.world.item.Item.TooltipContext.of(welt);
    }

    public static net.minecraft.world.item.crafting.RecipeType<?> recipeTypeSimple(net.minecraft.resources.Identifier id) {
        // Each call creates a new RecipeType whose toString is the id text; equality is object
        // identity, so two calls with the same id give types that are not equal.
        final String text = id.toString();
        return new net.minecraft.world.item.crafting.RecipeType<net.minecraft.world.item.crafting.Recipe<?>>() {
            public String toString() { return text; }
        };
    }

    public static int hudLeftHeight(Object gui) {
        return 49;
    }

    public static Object currentlyLoading(Object ausnahme) {
        return null;
    }

    public static boolean captureSnapshots(Object typ) {
        return false;
    }

    public static boolean restoringSnapshots(Object typ) {
        return false;
    }

    public static net.minecraft.world.level.block.FenceGateBlock neuZauntor(
            net.minecraft.world.level.block.state.BlockBehaviour.Properties eigenschaften,
            net.minecraft.sounds.SoundEvent oeffnen, net.minecraft.sounds.SoundEvent schliessen) {
        // The gate is built with the OAK wood type, so fenceGateOpen and fenceGateClose report
        // that type's sounds; the two sound arguments are not used.
        return new net.minecraft.world.level.block.FenceGateBlock(
                net.minecraft.world.level.block.state.properties.WoodType.OAK, eigenschaften);
    }

    public static net.minecraft.world.level.block.entity.BlockEntityType<?> neuBlockEntityType(Object blockEntity, net.minecraft.world.level.block.Block[] bloecke) {
        return Zugriff.beTyp(blockEntity, bloecke);
    }

    public static net.minecraft.nbt.CompoundTag neuCompoundTag(int leer) {
        return new net.minecraft.nbt.CompoundTag();
    }

    public static boolean komponenteHat(Object dts, DataComponentType<?> typ) {
        return dcg(dts).get(typ) != null;
    }

    public static Object datenkarteWert(Object kartenTyp, Object schluessel) {
        return DatenKarten.wert(kartenTyp, schluessel);
    }

    public static java.util.Map datenkarteKarte(Object kartenTyp, Object reg) {
        return DatenKarten.karte(kartenTyp, reg);
    }

    public static ModifiableStructureInfo strukturInfo(Object holder) {
        return ModifiableStructureInfo.von((net.minecraft.world.level.levelgen.structure.Structure) holder);
    }

    public static ModifiableBiomeInfo biomInfo(Object holder) {
        return ModifiableBiomeInfo.von((net.minecraft.world.level.biome.Biome) holder);
    }

    public static Object stackFaehigkeitK(Object stack, Object aktion, Object kontext) {
        return null;
    }

    public static Object stackFaehigkeit(Object stack, Object aktion) {
        return null;
    }

    public static boolean kannAktion(Object stack, de.calsator.neofab.neoforge.common.ItemAbility aktion) {
        return de.calsator.neofab.neoforge.common.ItemAbilities.kann((ItemStack) stack, aktion);
    }

    public static de.calsator.neofab.neoforge.network.connection.ConnectionType verbindungsArt(Object cookie) {
        return de.calsator.neofab.neoforge.network.connection.ConnectionType.NEOFORGE;
    }

    public static net.minecraft.server.network.CommonListenerCookie neuCookie(com.mojang.authlib.GameProfile profil, int latenz,
            net.minecraft.server.level.ClientInformation information, boolean geblockt, Object verbindungsart) {
        // The connection-type argument is dropped because the created cookie has no field for it.
        return new net.minecraft.server.network.CommonListenerCookie(profil, latenz, information, geblockt);
    }

    public static java.util.function.Function bufDekorator(net.minecraft.core.RegistryAccess zugriff, Object rohdaten) {
        // The raw data argument is ignored; the decorator depends only on the registry access.
        return net.minecraft.network.RegistryFriendlyByteBuf.decorator(zugriff);
    }

    public static net.minecraft.network.RegistryFriendlyByteBuf neuRegBuf(io.netty.buffer.ByteBuf basis,
            net.minecraft.core.RegistryAccess zugriff, Object rohdaten) {
        return new net.minecraft.network.RegistryFriendlyByteBuf(basis, zugriff);
    }

    /** Über den Vanilla-Tag, sonst über den Fluidzustand auf Augenhöhe. */
    public static boolean augeInFluid(Object entity, de.calsator.neofab.neoforge.fluids.FluidType art) {
        var ent = (Entity) entity;
        // Fluid types with a vanilla tag use the vanilla eye check; others test the fluid state in
        // the block that contains the eye position.
        if (art.vanillaTag() != null) return ent.isEyeInFluid(art.vanillaTag());
        return art.passt(ent.level().getFluidState(BlockPos.containing(ent.getEyePosition())));
    }

    /** Über den Vanilla-Tag, sonst über den Fluidzustand an der Blockposition. */
    public static boolean inFluidArt(Object entity, de.calsator.neofab.neoforge.fluids.FluidType art) {
        var ent = (Entity) entity;
        // With a vanilla tag any fluid height above 0 counts; other types test only the fluid
        // state at the entity's block position.
        if (art.vanillaTag() != null) return ent.getFluidHeight(art.vanillaTag()) > 0;
        return art.passt(ent.level().getFluidState(ent.blockPosition()));
    }

    public static double fluidHoehe(Object entity, de.calsator.neofab.neoforge.fluids.FluidType art) {
        // Only fluid types backed by a vanilla tag report a height; all others give 0.
        return art.vanillaTag() != null ? ((Entity) entity).getFluidHeight(art.vanillaTag()) : 0;
    }

    public static de.calsator.neofab.neoforge.fluids.FluidType augenFluidArt(Object entity) {
        var ent = (Entity) entity;
        // Maps the fluid state in the block at eye height to a FluidType through FluidType.von.
        return de.calsator.neofab.neoforge.fluids.FluidType.von(ent.level().getFluidState(BlockPos.containing(ent.getEyePosition())));
    }

    public static net.minecraft.server.packs.resources.PreparableReloadListener gehaltenerListener(Object aufbauer, Object loader) {
        return Neuladen.gehalten(aufbauer, loader);
    }

    public static ModelData modellDaten(Object entity, BlockPos pos) {
        return ModelData.EMPTY;
    }
}
