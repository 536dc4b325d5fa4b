// Stand-in for Minecraft: net.minecraft.world.entity.EntityTypes (more vanilla entity types, registered at bootstrap; plain mobs for those without a class here).
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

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

    // Die Tiere und Monster, die das Projekt beim Namen nennt; ohne eigene Klasse hier ein schlichter Mob.
    static {
        // All these become a plain Mob with category CREATURE and the builder's default 0.6 by 1.8
        // size, unlike Minecraft, where, for example, bat is AMBIENT, cod WATER_AMBIENT and
        // dolphin WATER_CREATURE, each with its own size and behaviour.
        for (String n : ("bat bee camel chicken cod cow dolphin donkey glow_squid goat mule ocelot panda pig polar_bear"
                + " pufferfish rabbit salmon sheep skeleton_horse sniffer squid strider turtle wolf zombie_horse").split(" "))
            reg(n, EntityType.Builder.of(Schlicht::new, MobCategory.CREATURE));
        for (String n : ("cave_spider creeper elder_guardian enderman endermite guardian hoglin phantom ravager shulker spider"
                + " warden zoglin stray wither_skeleton vindicator evoker witch piglin_brute").split(" "))
            reg(n, EntityType.Builder.of(Feind::new, MobCategory.MONSTER));
        reg("axolotl", EntityType.Builder.of(net.minecraft.world.entity.animal.axolotl.Axolotl::new, MobCategory.AXOLOTLS));
        reg("cat", EntityType.Builder.of(net.minecraft.world.entity.animal.feline.Cat::new, MobCategory.CREATURE));
        reg("fox", EntityType.Builder.of(net.minecraft.world.entity.animal.fox.Fox::new, MobCategory.CREATURE));
        reg("frog", EntityType.Builder.of(net.minecraft.world.entity.animal.frog.Frog::new, MobCategory.CREATURE));
        reg("horse", EntityType.Builder.of(net.minecraft.world.entity.animal.equine.Horse::new, MobCategory.CREATURE));
        reg("llama", EntityType.Builder.of(net.minecraft.world.entity.animal.equine.Llama::new, MobCategory.CREATURE));
        // trader_llama gets the plain Llama class here, unlike Minecraft's own TraderLlama
        // subclass.
        reg("trader_llama", EntityType.Builder.of(net.minecraft.world.entity.animal.equine.Llama::new, MobCategory.CREATURE));
        reg("mooshroom", EntityType.Builder.of(net.minecraft.world.entity.animal.cow.MushroomCow::new, MobCategory.CREATURE));
        reg("slime", EntityType.Builder.of(net.minecraft.world.entity.monster.cubemob.Slime::new, MobCategory.MONSTER));
        // magma_cube gets the Slime class here, unlike Minecraft's own MagmaCube subclass of
        // Slime.
        reg("magma_cube", EntityType.Builder.of(net.minecraft.world.entity.monster.cubemob.Slime::new, MobCategory.MONSTER));
        reg("ender_dragon", EntityType.Builder.of(net.minecraft.world.entity.boss.enderdragon.EnderDragon::new, MobCategory.MONSTER));
        reg("pillager", EntityType.Builder.of(net.minecraft.world.entity.monster.illager.Pillager::new, MobCategory.MONSTER));
    }

    /** Ein Mob ohne eigenes Verhalten. */
    public static class Schlicht extends Mob {
        public Schlicht(EntityType<? extends Schlicht> type, Level level) { super(type, level); }
    }

    /** Ein feindlicher Mob ohne eigenes Verhalten. */
    public static class Feind extends Schlicht implements net.minecraft.world.entity.monster.Enemy {
        public Feind(EntityType<? extends Feind> type, Level level) { super(type, level); }
    }
}
