// Stand-in for Minecraft: net.minecraft.world.entity.EntityType (entity factory with category and size).
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * With the builder's default 0.6 by 1.8 size and eye height ignored, a player's eye here is at
     * 1.8 × 0.85 = 1.53, not at Minecraft's 1.62.
     */
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", Builder.<net.minecraft.world.entity.player.Player>createNothing(MobCategory.MISC));
    public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE = register("zombie", Builder.<net.minecraft.world.entity.monster.zombie.Zombie>of(net.minecraft.world.entity.monster.zombie.Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = register("item", Builder.<net.minecraft.world.entity.item.ItemEntity>of(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return net.minecraft.core.Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    public T create(Level level, EntitySpawnReason reason) { return factory == null ? null : factory.create(this, level); }

    public MobCategory getCategory() { return category; }

    /** Die Beutetabelle des Wesens: <ns>:entities/<name>, keine mit noLootTable. */
    private java.util.Optional<ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> lootTable = java.util.Optional.empty();
    public java.util.Optional<ResourceKey<net.minecraft.world.level.storage.loot.LootTable>> getDefaultLootTable() { return lootTable; }

    @SuppressWarnings("unchecked")
    public net.minecraft.core.Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return (net.minecraft.core.Holder.Reference<EntityType<?>>) BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }
    public float getWidth() { return width; }
    /** Kurzname (Pfad der Kennung). */
    public String toShortString() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "?" : id.getPath();
    }
    public float getHeight() { return height; }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;
        private boolean noLootTable;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>((t, l) -> null, category);
        }

        public Builder<T> sized(float w, float h) { width = w; height = h; return this; }
        public Builder<T> noLootTable() { noLootTable = true; return this; }
        // Ohne Wirkung im Stand-in: Augenhoehe und Verfolgungsweite.
        public Builder<T> eyeHeight(float h) { return this; }
        public Builder<T> clientTrackingRange(int chunks) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            // Only factory, category, size and loot table reach the type, so eyeHeight, tracking
            // range and update interval are dropped and the eye always sits at 0.85 of the height,
            // unlike Minecraft, which keeps a set eye height.
            EntityType<T> typ = new EntityType<>(factory, category, width, height);
            if (!noLootTable) typ.lootTable = java.util.Optional.of(ResourceKey.create(
                    net.minecraft.core.registries.Registries.LOOT_TABLE, key.identifier().withPrefix("entities/")));
            return typ;
        }
    }
}
