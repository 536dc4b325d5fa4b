// Stand-in for the other mods b7-deko, b7-settlements and b7-loot: entry point of the stand-in mod b7_fremd (a machine block, its loot profile, a command that starts a loot reset).
package de.calsator.fremd;

import com.dtc.immersiveloot.FurnitureProfile;
import com.dtc.immersiveloot.ProfileRegistry;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import de.calsator.deko.machine.MachineBlock;
import de.sevendaystocraft.settlements.runtime.mission.MissionLootReset;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * b7_deko:container20_rost: ein Container als Maschine, 3 breit, 3 hoch, 2 tief, mit Block-Item.
 * b7-loot kennt fuer ihn ein Profil; er steht im Tag b7_wracks:wrack (data/), b7_deko:generator nicht. /b7fremd lootreset minX minZ maxX maxZ loest einen Beute-Reset aus.
 */
public final class Fremd implements ModInitializer {
    public static MachineBlock CONTAINER, GENERATOR;

    @Override
    public void onInitialize() {
        Identifier id = Identifier.fromNamespaceAndPath("b7_deko", "container20_rost");
        CONTAINER = Registry.register(BuiltInRegistries.BLOCK, id, new MachineBlock(new MachineBlock.Spec(3, 3, 2),
                BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)).strength(3.0f)));
        Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(CONTAINER,
                new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        ProfileRegistry.register(CONTAINER, new FurnitureProfile("b7_deko:container20", 27));
        // Eine Maschine, die kein Wrack ist (nicht im Tag b7_wracks:wrack): 1 breit, 2 hoch.
        Identifier gen = Identifier.fromNamespaceAndPath("b7_deko", "generator");
        GENERATOR = Registry.register(BuiltInRegistries.BLOCK, gen, new MachineBlock(new MachineBlock.Spec(1, 2, 1),
                BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, gen)).strength(3.0f)));
        Sofa.anmelden();

        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, umgebung) -> dispatcher.register(
                LiteralArgumentBuilder.<CommandSourceStack>literal("b7fremd").then(LiteralArgumentBuilder.<CommandSourceStack>literal("lootreset")
                        .then(zahl("minX").then(zahl("minZ").then(zahl("maxX").then(zahl("maxZ").executes(Fremd::lootreset))))))));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Integer> zahl(String name) {
        return RequiredArgumentBuilder.argument(name, IntegerArgumentType.integer());
    }

    private static int lootreset(CommandContext<CommandSourceStack> c) {
        MissionLootReset.Report r = MissionLootReset.ausloesen(c.getSource().getLevel(),
                IntegerArgumentType.getInteger(c, "minX"), IntegerArgumentType.getInteger(c, "minZ"),
                IntegerArgumentType.getInteger(c, "maxX"), IntegerArgumentType.getInteger(c, "maxZ"));
        c.getSource().sendSuccess(() -> Component.literal("B7FREMD lootreset gebiete=" + r.restoredAreas()), false);
        return 1;
    }
}
