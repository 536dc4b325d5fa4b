/*
 * Builds disassembly definitions for item stacks at a workbench, which is any block with the
 * werkplatz tag. Block items use the definition that Quellen gives for the block's default state.
 * Weapons and shields get a fixed definition whose yields depend on whether their flicken material
 * is "holz".
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.item.SchildItem;
import de.calsator.behelf.item.WaffeItem;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Zerlegedefinitionen für Gegenstände an der Werkbank.
 */
public final class Werkplatz {

    public static final TagKey<Block> WERKBANK =
            TagKey.create(Registries.BLOCK, B7Behelf.id("werkplatz"));

    private Werkplatz() {}

    public static boolean istWerkbank(BlockState zustand) {
        return zustand.is(WERKBANK);
    }

    /**
     * Blockgegenstände nutzen die Definition aus Quellen; Waffen und Schilde
     * bekommen eine eigene je nach Material.
     */
    public static Zerlegen.@Nullable Def def(ItemStack stack) {
        // An empty stack has no definition.
        if (stack.isEmpty()) return null;
        if (stack.getItem() instanceof BlockItem blockItem) {
            BlockState zustand = blockItem.getBlock().defaultBlockState();
            // When Quellen has no definition for the block, the stack falls through to the weapon
            // and shield checks and otherwise ends as null.
            var definition = Quellen.zerlegen(zustand);
            if (definition != null) return definition;
        }
        if (stack.getItem() instanceof WaffeItem waffe) {
            String flicken = waffe.werte().flicken();
            // Any flicken other than "holz" gives the metal yields, and this includes null, since
            // "holz".equals tolerates it.
            boolean holz = "holz".equals(flicken);
            // The id is "werkplatz:" plus the weapon's id. The planks entry keeps the literal text
            // "<holz>" in its id, because this code does not fill it in.
            return new Zerlegen.Def(
                    "werkplatz:" + waffe.werte().id(),
                    holz ? "holz" : "metall",
                    2.5D,
                    1,
                    holz
                            ? List.of(new Zerlegen.Ausbeute("minecraft:<holz>_planks", 1, 1, 1.0D),
                            new Zerlegen.Ausbeute("b7_behelf:naegel", 0, 1, 1.0D),
                            new Zerlegen.Ausbeute("b7_behelf:schrauben", 0, 1, 1.0D))
                            : List.of(new Zerlegen.Ausbeute("b7_core:metal_scrap", 1, 2, 1.0D),
                            new Zerlegen.Ausbeute("b7_behelf:schrauben", 0, 1, 1.0D)),
                    "");
        }
        if (stack.getItem() instanceof SchildItem schild) {
            String flicken = schild.werte().flicken();
            boolean holz = "holz".equals(flicken);
            // Same layout as the weapon definition, but with 3.0 instead of 2.5 and larger yields
            // in both material branches.
            return new Zerlegen.Def(
                    "werkplatz:" + schild.werte().id(),
                    holz ? "holz" : "metall",
                    3.0D,
                    1,
                    holz
                            ? List.of(new Zerlegen.Ausbeute("minecraft:<holz>_planks", 1, 3, 1.0D),
                            new Zerlegen.Ausbeute("b7_behelf:schrauben", 1, 2, 1.0D),
                            new Zerlegen.Ausbeute("b7_core:metal_scrap", 0, 1, 1.0D))
                            : List.of(new Zerlegen.Ausbeute("b7_core:metal_scrap", 2, 4, 1.0D),
                            new Zerlegen.Ausbeute("b7_behelf:schrauben", 1, 2, 1.0D)),
                    "");
        }
        // Items that are neither a block with a definition, a weapon nor a shield cannot be taken
        // apart here.
        return null;
    }
}
