/*
 * Sets up data-driven pieces: an integer data map over items, a loot modifier type that appends an
 * item, a server reload listener and a built-in server data pack. The static block queues the
 * modifier codec on its deferred register. The constructor then attaches that register and the
 * data-map registration to the mod bus, while the reload listener goes on the global game bus.
 * NEULADEN gets one boolean per reload, so a test can see whether the data map file was visible
 * among the loaded resources.
 */
package de.calsator.neofab.probe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.common.loot.IGlobalLootModifier;
import de.calsator.neofab.neoforge.common.loot.LootModifier;
import de.calsator.neofab.neoforge.event.AddPackFindersEvent;
import de.calsator.neofab.neoforge.event.AddServerReloadListenersEvent;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;
import de.calsator.neofab.neoforge.registries.datamaps.DataMapType;
import de.calsator.neofab.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** Datenkarte, Beute-Modifikator-Codec, Reload-Listener und Paketquelle der Test-Mod. */
public class ProbeDaten {

    /**
     * Keyed b7_probe:gewicht over the item registry, with values decoded by Codec.INT. The type is
     * only known to the game after the constructor's RegisterDataMapTypesEvent listener registers
     * it.
     */
    public static final DataMapType<Item, Integer> GEWICHT = DataMapType.builder(
            Identifier.fromNamespaceAndPath("b7_probe", "gewicht"), Registries.ITEM, Codec.INT).build();
    /** Was der Reload-Listener beim Neuladen sah: ob die Datenkarten-Datei im Ressourcensatz liegt. */
    public static final List<Boolean> NEULADEN = new CopyOnWriteArrayList<>();

    /**
     * Entries queued here take effect only after the constructor calls BEUTE.register(bus).
     */
    static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> BEUTE =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "b7_probe");

    static {
        // Namespace and name together give the id b7_probe:extra, which loot modifier JSON uses to
        // select this codec.
        BEUTE.register("extra", () -> Extra.CODEC);
    }

    /** Haengt einen Gegenstand an die Beute. */
    public static class Extra extends LootModifier {
        /**
         * codecStart yields the conditions and priority that the super constructor takes; the
         * extra item field is an identifier. apply hands all three to the constructor in that
         * order.
         */
        static final MapCodec<Extra> CODEC = RecordCodecBuilder.mapCodec(i -> codecStart(i)
                .and(Identifier.CODEC.fieldOf("item").forGetter(m -> m.item)).apply(i, Extra::new));
        final Identifier item;

        Extra(Optional<Holder<LootItemCondition>> bedingungen, int prioritaet, Identifier item) {
            super(bedingungen, prioritaet);
            this.item = item;
        }

        @Override
        protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> beute, LootContext kontext) {
            // Looks the identifier up in the item registry on every call, appends a single stack
            // of that item and returns the same list it was given.
            beute.add(new ItemStack(BuiltInRegistries.ITEM.getValue(item)));
            return beute;
        }

        @Override
        public MapCodec<? extends IGlobalLootModifier> codec() {
            return CODEC;
        }
    }

    public ProbeDaten(IEventBus bus) {
        BEUTE.register(bus);
        bus.addListener(RegisterDataMapTypesEvent.class, e -> e.register(GEWICHT));
        NeoForge.EVENT_BUS.addListener(AddServerReloadListenersEvent.class, e -> e.addListener(
                Identifier.fromNamespaceAndPath("b7_probe", "zaehler"), (zustand, vor, schranke, nach) -> {
                    // Runs before the barrier, so the check happens in the preparation stage. It
                    // only records whether the data map JSON resolves in the reloaded resource
                    // manager.
                    NEULADEN.add(zustand.resourceManager().getResource(
                            Identifier.fromNamespaceAndPath("b7_probe", "data_maps/item/gewicht.json")).isPresent());
                    // Passes the barrier with nothing to hand over, and the returned future
                    // completes once the barrier is reached; there is no apply-stage work.
                    return schranke.wait(null).thenAccept(v -> {});
                }));
        // Offers the pack b7_probe:probe_pack as server data, shown as "Probe" and placed at the
        // top of the order. The anonymous PackSource keeps only the interface defaults.
        bus.addListener(AddPackFindersEvent.class, e -> e.addPackFinders(
                Identifier.fromNamespaceAndPath("b7_probe", "probe_pack"), PackType.SERVER_DATA,
                Component.literal("Probe"), new PackSource() {}, false, Pack.Position.TOP));
    }
}
