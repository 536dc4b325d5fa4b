// Stand-in for Minecraft: net.minecraft.world.entity.EntityTypes (more vanilla entity types, registered at bootstrap).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class EntityTypes {
    private EntityTypes() {}

    private static <T extends Entity> EntityType<T> reg(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    public static final EntityType<net.minecraft.world.entity.monster.zombie.Zombie> ZOMBIE = EntityType.ZOMBIE;
    public static final EntityType<net.minecraft.world.entity.animal.golem.IronGolem> IRON_GOLEM =
            reg("iron_golem", EntityType.Builder.of(net.minecraft.world.entity.animal.golem.IronGolem::new, MobCategory.MISC).sized(1.4F, 2.7F));
    public static final EntityType<net.minecraft.world.entity.monster.Silverfish> SILVERFISH =
            reg("silverfish", EntityType.Builder.of(net.minecraft.world.entity.monster.Silverfish::new, MobCategory.MONSTER).sized(0.4F, 0.3F));
    public static final EntityType<net.minecraft.world.entity.boss.wither.WitherBoss> WITHER =
            reg("wither", EntityType.Builder.of(net.minecraft.world.entity.boss.wither.WitherBoss::new, MobCategory.MONSTER).sized(0.9F, 3.5F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT =
            reg("lightning_bolt", EntityType.Builder.of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB =
            reg("experience_orb", EntityType.Builder.<ExperienceOrb>of((t, l) -> new ExperienceOrb(t, l), MobCategory.MISC).sized(0.5F, 0.5F));
}
