// Stand-in for the other mods (b7-deko, b7-decor, b7-settlements, b7-loot, DTCCore, b7-gear, b7-survival, b7-power, b7-aufzug, b7-arsenal, b7-world, b7-ruins, DTCZombie, Vivecraft): entry point of the stand-in mod b7_fremd (their blocks, items, components, attachment, entity types and effect; /b7fremd sets what the real mods would set up themselves).
package de.calsator.fremd;

import com.dtc.cities.leisure.LeisureEntities;
import com.dtc.immersiveloot.FurnitureProfile;
import com.dtc.immersiveloot.ProfileRegistry;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.serialization.Codec;

import de.calsator.aufzug.B7Aufzug;
import de.calsator.deko.bunker.BunkerDoorBlock;
import de.calsator.deko.bunker.BunkerDoorBlockEntity;
import de.calsator.deko.machine.MachineBlock;
import de.calsator.deko.moebel.MoebelBlock;
import de.morau.b7arsenal.core.data.Defs;
import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.gun.GunStacks;
import de.morau.b7arsenal.core.gun.GunState;
import de.morau.b7arsenal.server.AmmoStore;
import de.morau.b7arsenal.server.ShootService;
import de.morau.b7power.grid.GridRegions;
import de.morau.dtccore.api.ScentApi;
import de.morau.dtczombie.dismember.ZombieCorpseEntity;
import de.sevendaystocraft.settlements.runtime.mission.MissionLootReset;

import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;

/**
 * b7_deko:container20_rost: ein Container als Maschine, 3 breit, 3 hoch, 2 tief, mit Block-Item.
 * b7-loot kennt fuer ihn ein Profil; er steht im Tag b7_wracks:wrack (data/), b7_deko:generator nicht. /b7fremd lootreset minX minZ maxX maxZ loest einen Beute-Reset aus.
 * Moebel mit Modell (assets/b7_deko): b7_deko:sofa ragt zur Seite aus seiner Zelle, b7_deko:standuhr einen Block unter sie;
 * b7_decor:autowrack steht im Katalog b7_decor/blocks.json als Fahrzeug und ist ausgerichtet wie ein Moebel. b7_deko:rolltor ist ein Rolltor, b7_deko:bunkertuer eine Bunkertuer.
 * b7_deko:wrack_bus ist ein Buswrack als Maschine (3 breit, 3 hoch, 7 lang) mit einer Klappe unten rechts; b7-loot kennt fuer ihn ein Profil.
 * b7-decor: die Sportbloecke basketballhoop, pole und theballofdomination. DTCZombie: die Leiche b7_zombies:zombie_corpse.
 * /b7fremd strom, laerm, vr, laden und schuss: siehe {@link #befehle}.
 */
public final class Fremd implements ModInitializer {
    public static MachineBlock CONTAINER, GENERATOR, BUS;
    public static BlockEntityType<BunkerDoorBlockEntity> TOR_ART;

    @Override
    public void onInitialize() {
        CONTAINER = (MachineBlock) block("b7_deko", "container20_rost", p -> new MachineBlock(new MachineBlock.Spec(3, 3, 2), p.strength(3.0f)));
        ProfileRegistry.register(CONTAINER, new FurnitureProfile("b7_deko:container20", 27));
        // Eine Maschine, die kein Wrack ist (nicht im Tag b7_wracks:wrack): 1 breit, 2 hoch.
        Identifier gen = Identifier.fromNamespaceAndPath("b7_deko", "generator");
        GENERATOR = Registry.register(BuiltInRegistries.BLOCK, gen, new MachineBlock(new MachineBlock.Spec(1, 2, 1),
                BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, gen)).strength(3.0f)));
        // Ein Buswrack: seine Klappe liegt unten an der rechten Seite, zu in Zustand 0 und 2, offen in 1 und 3.
        BUS = (MachineBlock) block("b7_deko", "wrack_bus", p -> new MachineBlock(new MachineBlock.Spec(3, 3, 7), p.strength(3.0f)));
        ProfileRegistry.register(BUS, new FurnitureProfile("b7_deko:wrack_bus", 18));
        Sofa.anmelden();

        // b7-deko und b7-decor: Moebel, Fahrzeug, Tore.
        block("b7_deko", "sofa", MoebelBlock::new);
        block("b7_deko", "standuhr", Block::new);
        block("b7_decor", "autowrack", MoebelBlock::new);
        block("b7_decor", "basketballhoop", MoebelBlock::new);
        block("b7_decor", "pole", Block::new);
        block("b7_decor", "theballofdomination", Block::new);
        Block rolltor = block("b7_deko", "rolltor", p -> new BunkerDoorBlock(p, BunkerDoorBlock.Kind.ROLLER));
        Block bunkertuer = block("b7_deko", "bunkertuer", BunkerDoorBlock::new);
        TOR_ART = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.fromNamespaceAndPath("b7_deko", "bunkertuer"),
                new BlockEntityType<>((pos, st) -> new BunkerDoorBlockEntity(TOR_ART, pos, st), Set.of(rolltor, bunkertuer)));
        B7Aufzug.registrieren();
        LeisureEntities.registrieren();

        // DTCCore und b7-survival: Stufen-Komponenten und Klebeband; b7-gear: die Blutung.
        komponente("b7_core", "tool_tier");
        komponente("b7_survival", "equipment_quality");
        item("b7_core", "duct_tape", new Item.Properties());
        item("b7_core", "metal_scrap", new Item.Properties());
        anhang(Identifier.fromNamespaceAndPath("b7_core", "carcass_captured"));
        Registry.register(BuiltInRegistries.MOB_EFFECT, Identifier.fromNamespaceAndPath("b7_gear", "bleeding"), new Blutung());

        // DTCZombie: die Leiche eines Zombies.
        ResourceKey<EntityType<?>> leiche = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("b7_zombies", "zombie_corpse"));
        Registry.register(BuiltInRegistries.ENTITY_TYPE, leiche.identifier(),
                EntityType.Builder.<ZombieCorpseEntity>of(ZombieCorpseEntity::new, MobCategory.MISC).sized(1.2F, 0.4F).build(leiche));

        // b7-arsenal: eine Pistole mit Patronen.
        Item pistole = item("b7_arsenal", "pistole", new Item.Properties().stacksTo(1));
        item("b7_arsenal", "pistolenpatrone", new Item.Properties());
        Defs.register(pistole, new GunDef(Identifier.fromNamespaceAndPath("b7_arsenal", "pistole"), "pistol",
                Identifier.fromNamespaceAndPath("b7_arsenal", "pistolenpatrone"), new GunDef.Reload(GunDef.ReloadType.MAGAZINE, null, false, false), 1.0f, true));

        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, umgebung) -> dispatcher.register(befehle()));
    }

    /** Blutet: alle 40 Takte ein Punkt Schaden, auf Stufe 1 alle 20, auf Stufe 2 alle 13. */
    static final class Blutung extends MobEffect {
        Blutung() { super(MobEffectCategory.HARMFUL, 0x8a0303); }

        @Override public boolean shouldApplyEffectTickThisTick(int tick, int amplifier) { return tick % (40 / (amplifier + 1)) == 0; }

        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            entity.hurtServer(level, entity.damageSources().generic(), 1.0f);
            return true;
        }
    }

    private static Block block(String ns, String name, Function<BlockBehaviour.Properties, Block> neu) {
        Identifier id = Identifier.fromNamespaceAndPath(ns, name);
        Block b = Registry.register(BuiltInRegistries.BLOCK, id, neu.apply(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)).strength(2.0f)));
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(b, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        return b;
    }

    private static Item item(String ns, String name, Item.Properties p) {
        Identifier id = Identifier.fromNamespaceAndPath(ns, name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(p.setId(ResourceKey.create(Registries.ITEM, id))));
    }

    private static void komponente(String ns, String name) {
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.fromNamespaceAndPath(ns, name),
                DataComponentType.<Integer>builder().persistent(Codec.INT).build());
    }

    /**
     * Ein Anhang ja/nein, wie DTCCore ihn als NeoForge-Mod anmeldet: ueber die NeoForge-API, die hier der Shim traegt
     * (per Reflexion, denn dieses Jar wird vor ihm gebaut). Ohne den Shim gibt es den Anhang nicht.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void anhang(Identifier id) {
        try {
            Class<?> art = Class.forName("de.calsator.neofab.neoforge.attachment.AttachmentType");
            Object bau = art.getMethod("builder", Supplier.class).invoke(null, (Supplier<Boolean>) () -> false);
            bau = bau.getClass().getMethod("serialize", Codec.class).invoke(bau, Codec.BOOL);
            Object typ = bau.getClass().getMethod("build").invoke(bau);
            Registry.register((Registry) Class.forName("de.calsator.neofab.neoforge.registries.NeoForgeRegistries").getField("ATTACHMENT_TYPES").get(null), id, typ);
            art.getMethod("anmelden", Identifier.class).invoke(typ, id);
        } catch (ReflectiveOperationException | LinkageError e) {
            System.out.println("[b7-fremd] Anhang " + id + " nicht angemeldet: " + e);
        }
    }

    /**
     * lootreset minX minZ maxX maxZ: Beute-Reset (b7-settlements). strom minX minZ maxX maxZ an|aus: eine Region des
     * Stromnetzes (b7-power), versorgt oder dunkel. laerm: die wirkenden Laermquellen (DTCCore). vr an|aus und
     * vr haupt|neben|kopf x y z roll: die VR-Sitzung und die Pose eines Teils, Blick wie der Spieler, Roll in Grad
     * (Vivecraft). laden und schuss: die Waffe in der Haupthand laden und abfeuern (b7-arsenal).
     */
    static LiteralArgumentBuilder<CommandSourceStack> befehle() {
        return wort("b7fremd")
                .then(wort("lootreset").then(zahl("minX").then(zahl("minZ").then(zahl("maxX").then(zahl("maxZ").executes(Fremd::lootreset))))))
                .then(wort("strom").then(zahl("minX").then(zahl("minZ").then(zahl("maxX").then(zahl("maxZ")
                        .then(wort("an").executes(c -> strom(c, false))).then(wort("aus").executes(c -> strom(c, true))))))))
                .then(wort("laerm").executes(Fremd::laerm))
                .then(wort("vr").then(wort("an").executes(c -> vr(c, true))).then(wort("aus").executes(c -> vr(c, false)))
                        .then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("teil", StringArgumentType.word())
                                .then(komma("x").then(komma("y").then(komma("z").then(komma("roll").executes(Fremd::pose)))))))
                .then(wort("laden").executes(Fremd::laden))
                .then(wort("schuss").executes(Fremd::schuss));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> wort(String name) { return LiteralArgumentBuilder.literal(name); }

    private static RequiredArgumentBuilder<CommandSourceStack, Integer> zahl(String name) {
        return RequiredArgumentBuilder.argument(name, IntegerArgumentType.integer());
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Double> komma(String name) {
        return RequiredArgumentBuilder.argument(name, DoubleArgumentType.doubleArg());
    }

    private static int melden(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().sendSuccess(() -> Component.literal("B7FREMD " + text), false);
        return 1;
    }

    private static int lootreset(CommandContext<CommandSourceStack> c) {
        MissionLootReset.Report r = MissionLootReset.ausloesen(c.getSource().getLevel(),
                IntegerArgumentType.getInteger(c, "minX"), IntegerArgumentType.getInteger(c, "minZ"),
                IntegerArgumentType.getInteger(c, "maxX"), IntegerArgumentType.getInteger(c, "maxZ"));
        return melden(c, "lootreset gebiete=" + r.restoredAreas());
    }

    private static int strom(CommandContext<CommandSourceStack> c, boolean dunkel) {
        return melden(c, "strom region " + GridRegions.setzen(IntegerArgumentType.getInteger(c, "minX"), IntegerArgumentType.getInteger(c, "minZ"),
                IntegerArgumentType.getInteger(c, "maxX"), IntegerArgumentType.getInteger(c, "maxZ"), dunkel));
    }

    private static int laerm(CommandContext<CommandSourceStack> c) {
        StringBuilder s = new StringBuilder("laerm");
        for (ScentApi.Quelle q : ScentApi.aktiv(c.getSource().getLevel()))
            s.append(String.format(java.util.Locale.ROOT, " [%s %.1f %.1f %.1f staerke=%.2f reichweite=%.1f bis=%d%s]", q.type(),
                    q.pos().x, q.pos().y, q.pos().z, q.strength(), q.range(), q.bis(), q.outdoor() ? " draussen" : ""));
        return melden(c, s.toString());
    }

    private static int vr(CommandContext<CommandSourceStack> c, boolean an) {
        VRClientAPI.Sitzung.schalten(an);
        return melden(c, "vr " + (an ? "an" : "aus"));
    }

    private static int pose(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "teil");
        VRBodyPart teil = switch (name) { case "haupt" -> VRBodyPart.MAIN_HAND; case "neben" -> VRBodyPart.OFF_HAND; case "kopf" -> VRBodyPart.HEAD; default -> null; };
        if (teil == null) {
            c.getSource().sendFailure(Component.literal("teil: haupt|neben|kopf"));
            return 0;
        }
        Vec3 pos = new Vec3(DoubleArgumentType.getDouble(c, "x"), DoubleArgumentType.getDouble(c, "y"), DoubleArgumentType.getDouble(c, "z"));
        Vec3 blick = c.getSource().getEntity() == null ? new Vec3(0, 0, 1) : c.getSource().getEntity().getLookAngle();
        VRClientAPI.Sitzung.stellen(teil, pos, blick, Math.toRadians(DoubleArgumentType.getDouble(c, "roll")));
        return melden(c, "vr " + name + " " + pos + " roll=" + DoubleArgumentType.getDouble(c, "roll"));
    }

    private static int laden(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        GunDef def = p == null ? null : Defs.gun(p.getMainHandItem());
        if (def == null) {
            c.getSource().sendFailure(Component.literal("keine Waffe in der Hand"));
            return 0;
        }
        ItemStack waffe = p.getMainHandItem();
        GunState st = GunStacks.state(waffe);
        // Magazin auffuellen; ist das Lager leer, rueckt die erste Patrone hinein.
        int neu = st.ammo() + AmmoStore.takeFor(p, def, GunStacks.capacity(waffe, def) - st.ammo());
        boolean lager = st.chambered() || def.usesChamber() && neu > 0;
        GunStacks.setState(waffe, new GunState(st.chambered() || !lager ? neu : neu - 1, lager));
        return melden(c, "laden " + def.id + " magazin=" + GunStacks.state(waffe).ammo() + " lager=" + lager);
    }

    private static int schuss(CommandContext<CommandSourceStack> c) {
        ServerPlayer p = c.getSource().getPlayer();
        int vorher = ShootService.treffer;
        if (p == null || !ShootService.ausHand(p)) {
            c.getSource().sendFailure(Component.literal("keine Waffe in der Hand"));
            return 0;
        }
        GunState st = GunStacks.state(p.getMainHandItem());
        return melden(c, "schuss treffer=" + (ShootService.treffer - vorher) + " magazin=" + st.ammo() + " lager=" + st.chambered());
    }
}
