// Stand-in for b7-world: com.dtc.cities.leisure.LeisureEntities (the ride entity types and the ride blocks b7_world:schaukel/karussell/wippe/federpferd).
package com.dtc.cities.leisure;

import com.dtc.cities.leisure.block.CarouselBlock;
import de.calsator.deko.moebel.MoebelBlock;
import com.dtc.cities.leisure.block.SeesawBlock;
import com.dtc.cities.leisure.ride.RideEntity;
import com.dtc.cities.leisure.ride.SwingEntity;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class LeisureEntities {
    private LeisureEntities() {}

    /** Haelt einen registrierten Entity-Typ. */
    public static final class Halter<T extends RideEntity> {
        private EntityType<T> typ;
        public EntityType<T> get() { return typ; }
    }

    public static final Halter<SwingEntity> SWING = new Halter<>();
    public static final Halter<RideEntity> CAROUSEL = new Halter<>(), SEESAW = new Halter<>(), SPRING_RIDER = new Halter<>();

    public static void registrieren() {
        SWING.typ = typ("swing", EntityType.Builder.of(SwingEntity::new, MobCategory.MISC));
        CAROUSEL.typ = typ("carousel", EntityType.Builder.<RideEntity>of((t, l) -> new RideEntity(t, l, 0.0), MobCategory.MISC));
        SEESAW.typ = typ("seesaw", EntityType.Builder.<RideEntity>of((t, l) -> new RideEntity(t, l, 0.02), MobCategory.MISC));
        SPRING_RIDER.typ = typ("spring_rider", EntityType.Builder.<RideEntity>of((t, l) -> new RideEntity(t, l, 0.1), MobCategory.MISC));
        block("schaukel", MoebelBlock::new);
        block("karussell", CarouselBlock::new);
        block("wippe", SeesawBlock::new);
        block("federpferd", MoebelBlock::new);
    }

    private static <T extends RideEntity> EntityType<T> typ(String name, EntityType.Builder<T> b) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("b7_world", name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), b.sized(1.0F, 1.0F).build(key));
    }

    private static void block(String name, Function<BlockBehaviour.Properties, Block> neu) {
        Identifier id = Identifier.fromNamespaceAndPath("b7_world", name);
        Block b = Registry.register(BuiltInRegistries.BLOCK, id, neu.apply(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)).strength(2.0f)));
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(b, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
