/*
 * Collects object factories at registration time and creates the objects only when eintragen is
 * called with a concrete registry. register(path, ...) builds an unbound DeferredHolder from
 * namespace and path and stores it with its factory. eintragen later runs each pending factory
 * with the holder's identifier, enters the result via Registry.registerForHolder, binds the holder
 * and then forwards all aliases to Bruecke.registryAlias. register(IEventBus) hands the instance
 * once to Register.anmelden, which presumably triggers eintragen. Blocks and Items override the
 * holder hook so their narrowed register casts hold, while Entities and DataComponents wrap
 * builder calls into factories.
 */
package de.calsator.neofab.neoforge.registries;

import de.calsator.neofab.Bruecke;
import de.calsator.neofab.Register;
import de.calsator.neofab.bus.api.IEventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Verzögerte Registrierung für ein Registry.
 *
 * Pipeline: register(...) baut einen DeferredHolder (noch ungebunden) und hebt
 * die Fabrik auf. eintragen(...) ruft die Fabriken auf, trägt die Objekte ein
 * und bindet die Holder.
 */
public class DeferredRegister<T> {
    /** Registry-Key, gegen den registriert wird. */
    public final ResourceKey<? extends Registry<T>> registryKey;
    /** Optionales, bereits existierendes direktes Registry. */
    public final Registry<T> direkt;
    /** Namespace der registrierten Einträge. */
    public final String namespace;

    /**
     * LinkedHashMap keeps insertion order, so eintragen runs the factories in the same order as
     * the register calls.
     */
    public final LinkedHashMap<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> eintraege = new LinkedHashMap<>();
    /**
     * Backed by Map.put, so a second alias with the same source replaces the earlier target.
     */
    public final Map<Identifier, Identifier> aliase = new LinkedHashMap<>();
    /**
     * Set by register(IEventBus) so that Register.anmelden runs at most once per instance, even if
     * register is called with several buses.
     */
    private boolean angemeldet;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, Registry<T> direkt, String namespace) {
        // The two-argument create overload passes a null key and takes the key from the direct
        // registry; if both arguments are null, direkt.key() throws a NullPointerException.
        this.registryKey = registryKey != null ? registryKey : direkt.key();
        this.direkt = direkt;
        this.namespace = namespace;
    }

    /** Erstellt einen DeferredRegister für ein bestehendes direktes Registry. */
    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(null, registry, namespace);
    }

    /** Erstellt einen DeferredRegister für einen Registry-Key. */
    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, null, namespace);
    }

    /** Erstellt einen DeferredRegister für einen Registry-Identifier. */
    public static <T> DeferredRegister<T> create(Identifier registryName, String namespace) {
        // Turns a plain identifier into a registry key, so this overload behaves like the
        // ResourceKey overload.
        return new DeferredRegister<>(ResourceKey.createRegistryKey(registryName), null, namespace);
    }

    /** Spezialisiert für Blöcke. */
    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    /** Spezialisiert für Entity-Typen. */
    public static Entities createEntities(String namespace) {
        return new Entities(namespace);
    }

    /** Spezialisiert für Items mit BlockItem-Support. */
    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    /** Erstellt einen DeferredRegister für einen Datenkomponenten-Registry-Key. */
    public static DataComponents createDataComponents(ResourceKey<Registry<DataComponentType<?>>> registryKey, String namespace) {
        return new DataComponents(registryKey, namespace);
    }

    /** Fabrik-Hook für Subklassen, um spezialisierte DeferredHolder zu erstellen. */
    protected <I extends T> DeferredHolder<T, I> holder(ResourceKey<T> key) {
        return new DeferredHolder<>(key);
    }

    /**
     * Example: namespace "mymod" and path "stone" give the entry key mymod:stone inside this
     * register's registry key.
     */
    protected ResourceKey<T> key(String path) {
        return ResourceKey.create(this.registryKey, Identifier.fromNamespaceAndPath(this.namespace, path));
    }

    /** Registriert ein Objekt, dessen Fabrik den Identifier ignoriert. */
    public <I extends T> DeferredHolder<T, I> register(String path, Supplier<? extends I> factory) {
        // Adapts the Supplier to the identifier-taking form, which ignores the id; the supplier is
        // only invoked later inside eintragen.
        return this.register(path, id -> factory.get());
    }

    /**
     * Registriert ein Objekt, dessen Fabrik den vollen Identifier bereitgestellt bekommt.
     * Achtung: Holder-Werte liegen erst nach {@code eintragen(...)} vor.
     */
    public <I extends T> DeferredHolder<T, I> register(String path, Function<Identifier, ? extends I> fabrik) {
        // Goes through the overridable holder hook, so Blocks and Items receive DeferredBlock or
        // DeferredItem instances here, which their register overrides then cast back.
        DeferredHolder<T, I> holder = this.holder(this.key(path));
        // Only the factory is stored; no object exists until eintragen runs it.
        this.eintraege.put(holder, fabrik);
        return holder;
    }

    /** Registriert einen Alias; {@code from => to}. */
    public void addAlias(Identifier from, Identifier to) {
        this.aliase.put(from, to);
    }

    /** Alle registrierten {@link DeferredHolder}s. */
    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        // An unmodifiable view over the map's key set, so entries registered after this call still
        // show up in it.
        return Collections.unmodifiableSet(this.eintraege.keySet());
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return this.registryKey;
    }

    public String getNamespace() {
        return this.namespace;
    }

    /**
     * The bus argument is not used; only the first call hands this register to Register.anmelden.
     */
    public void register(IEventBus bus) {
        if (!this.angemeldet) {
            this.angemeldet = true;
            Register.anmelden(this);
        }
    }

    /**
     * Trägt alle noch ungebundenen Objekte in das Registry ein und meldet die Aliase an.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void eintragen(Registry<?> registry) {
        // Runs in registration order, because eintraege is a LinkedHashMap.
        for (Map.Entry<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> e : this.eintraege.entrySet()) {
            DeferredHolder holder = e.getKey();
            // Holders bound by an earlier eintragen call are skipped, so calling it again only
            // enters entries registered since then.
            if (holder.isBound()) continue;
            // The factory receives the holder's full identifier, for example mymod:stone.
            T objekt = e.getValue().apply(holder.getId());
            // A null result aborts with an IllegalStateException; entries earlier in the order
            // stay registered and bound, later ones are not entered.
            if (objekt == null) {
                throw new IllegalStateException("NeoFab: Eintrag " + holder.getId() + " in " + registry.key().identifier() + " ist null (Fabrik lieferte nichts)");
            }
            // Enters the object under the holder's own key, so it lands at namespace:path from
            // register; the unchecked casts assume that the passed registry holds T.
            Holder<T> gebunden = Registry.registerForHolder((Registry<T>) registry, (ResourceKey<T>) holder.getKey(), objekt);
            // The holder is bound only after registration succeeded, so isBound stays false for an
            // entry whose registration threw.
            holder.setzen(objekt, gebunden);
        }
        // Aliases are sent after all entries and are not filtered, so each eintragen call forwards
        // every alias again.
        for (Map.Entry<Identifier, Identifier> e : this.aliase.entrySet()) {
            Bruecke.registryAlias(registry, e.getKey(), e.getValue());
        }
    }

    /** Spezialisiert für Blöcke. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            // Fixed to the block registry key; there is no direct registry.
            super(Registries.BLOCK, null, namespace);
        }

        @Override
        protected <I extends Block> DeferredBlock<I> holder(ResourceKey<Block> key) {
            // Returns DeferredBlock so the casts in both register overrides below hold.
            return new DeferredBlock<>(key);
        }

        @Override
        public <I extends Block> DeferredBlock<I> register(String path, Supplier<? extends I> factory) {
            return (DeferredBlock<I>) super.register(path, factory);
        }

        @Override
        public <I extends Block> DeferredBlock<I> register(String path, Function<Identifier, ? extends I> fabrik) {
            return (DeferredBlock<I>) super.register(path, fabrik);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String path, Function<BlockBehaviour.Properties, ? extends B> factory, Supplier<BlockBehaviour.Properties> props) {
            // The properties supplier is called inside the factory at eintragen time, and setId
            // stamps the block key built from the same identifier before the block factory sees
            // the properties.
            return this.register(path, id -> factory.apply(props.get().setId(ResourceKey.create(Registries.BLOCK, id))));
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String path, Function<BlockBehaviour.Properties, ? extends B> factory, UnaryOperator<BlockBehaviour.Properties> props) {
            // Starts from fresh default properties that already carry the block id, then applies
            // the caller's operator, which can therefore adjust everything except what it
            // overwrites itself.
            return this.register(path, id -> factory.apply(props.apply(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)))));
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String path, Function<BlockBehaviour.Properties, ? extends B> factory) {
            // Identity operator means the block gets the plain default properties with only the id
            // set.
            return this.registerBlock(path, factory, UnaryOperator.<BlockBehaviour.Properties>identity());
        }

        public DeferredBlock<Block> registerSimpleBlock(String path, UnaryOperator<BlockBehaviour.Properties> props) {
            // Uses the Block constructor as factory for blocks without their own subclass.
            return this.registerBlock(path, Block::new, props);
        }

        public DeferredBlock<Block> registerSimpleBlock(String path, Supplier<BlockBehaviour.Properties> props) {
            return this.registerBlock(path, Block::new, props);
        }
    }

    /** Spezialisiert für Entity-Typen. */
    public static class Entities extends DeferredRegister<EntityType<?>> {
        protected Entities(String namespace) {
            super(Registries.ENTITY_TYPE, null, namespace);
        }

        public <E extends Entity> DeferredHolder<EntityType<?>, EntityType<E>> registerEntityType(String path, EntityType.EntityFactory<E> factory, MobCategory klasse) {
            // Identity keeps the builder from EntityType.Builder.of unchanged.
            return this.registerEntityType(path, factory, klasse, UnaryOperator.identity());
        }

        public <E extends Entity> DeferredHolder<EntityType<?>, EntityType<E>> registerEntityType(String path, EntityType.EntityFactory<E> factory, MobCategory klasse, UnaryOperator<EntityType.Builder<E>> builder) {
            // The builder is created and built only at eintragen time, with the entity-type key
            // derived from the entry identifier.
            return this.register(path, id -> builder.apply(EntityType.Builder.of(factory, klasse)).build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
        }

        public <E extends Entity> DeferredHolder<EntityType<?>, EntityType<E>> registerEntityType(String path, EntityType.EntityFactory<E> factory, MobCategory klasse, BiFunction<EntityType.EntityFactory<E>, MobCategory, EntityType.Builder<E>> builder) {
            // Lets the caller create the builder from factory and category itself, instead of
            // receiving one made by EntityType.Builder.of.
            return this.register(path, id -> builder.apply(factory, klasse).build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
        }
    }

    /** Spezialisiert für Items mit BlockItem-Support. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, null, namespace);
        }

        @Override
        protected <I extends Item> DeferredItem<I> holder(ResourceKey<Item> key) {
            // Returns DeferredItem so the casts in both register overrides below hold.
            return new DeferredItem<>(key);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String path, Supplier<? extends I> factory) {
            return (DeferredItem<I>) super.register(path, factory);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String path, Function<Identifier, ? extends I> fabrik) {
            return (DeferredItem<I>) super.register(path, fabrik);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory, UnaryOperator<Item.Properties> props) {
            // Creates new item properties per factory call, sets the item id from the identifier
            // first and only then applies the caller's operator.
            return this.register(name, id -> factory.apply(props.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return this.registerItem(name, factory, UnaryOperator.<Item.Properties>identity());
        }

        public DeferredItem<Item> registerSimpleItem(String path) {
            // Plain Item with default properties except the id.
            return this.registerItem(path, Item::new);
        }

        public DeferredItem<Item> registerSimpleItem(String path, UnaryOperator<Item.Properties> props) {
            return this.registerItem(path, Item::new, props);
        }

        public DeferredItem<Item> registerSimpleItem(String path, Supplier<Item.Properties> props) {
            return this.registerItem(path, Item::new, props);
        }

        public <I extends Item> DeferredItem<I> registerItem(String path, Function<Item.Properties, ? extends I> factory, Supplier<Item.Properties> props) {
            return this.register(path, id -> factory.apply(props.get().setId(ResourceKey.create(Registries.ITEM, id))));
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(Holder<Block> block, UnaryOperator<Item.Properties> props) {
            // Example: a block keyed mymod:stone yields the item path stone in this register's
            // namespace; a holder without a key throws from orElseThrow already here.
            // block.value() is only read inside the factory, so the block must be bound before the
            // item factory runs in eintragen.
            return this.registerItem(
                block.unwrapKey().orElseThrow().identifier().getPath(),
                p -> new BlockItem(block.value(), props.apply(p.useBlockDescriptionPrefix()))
            );
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends Block> block) {
            // The block supplier is resolved inside the item factory, so it may refer to a block
            // holder that is still unbound when this method is called.
            return this.registerItem(name, p -> new BlockItem(block.get(), p.useBlockDescriptionPrefix()));
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(Holder<Block> block) {
            // Reuses the block's path as item path, as the operator overload above does.
            String name = block.unwrapKey().orElseThrow().identifier().getPath();
            return this.registerSimpleBlockItem(name, block::value);
        }
    }

    /** Spezialisiert für Datenkomponenten-Typen. */
    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        protected DataComponents(ResourceKey<Registry<DataComponentType<?>>> registryKey, String namespace) {
            // Has no built-in key; the caller chooses the registry key for data component types.
            super(registryKey, null, namespace);
        }

        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(String path, UnaryOperator<DataComponentType.Builder<D>> builder) {
            // The identifier is ignored; each factory call starts from a fresh
            // DataComponentType.builder().
            return this.register(path, () -> builder.apply(DataComponentType.builder()).build());
        }
    }
}
