package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Marken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** H30/H34 auf dem Klienten: Marken im Klient-Cache, Tooltips (x 9900-9999). */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientBehelfTest {

    /** H30: jede Aenderung geht an den Klienten, "dran" nimmt das Feld dort wieder weg. */
    @Test
    void markenUndTooltipAufDemKlienten() {
        BlockPos pos = new BlockPos(9900, 64, 9900);
        Spiel.eingabe("setblock 9900 64 9900 minecraft:stone");
        Spiel.eingabe("/b7behelf marke 9900 64 9900 tuer offen");
        Spiel.eingabe("tick 1");
        assertEquals(Map.of("tuer", "offen", "blk", "minecraft:stone"), Marken.clientGet(pos.asLong()));
        Spiel.eingabe("/b7behelf marke 9900 64 9900 tuer dran");
        Spiel.eingabe("tick 1");
        assertEquals(Map.of("blk", "minecraft:stone"), Marken.clientGet(pos.asLong()));
        // H34: die Tooltip-Zeile kommt ueber das Tooltip-Ereignis nur an die Zange.
        List<Component> zeilen = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(B7Behelf.SEITENSCHNEIDER.get()), Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, zeilen);
        assertTrue(zeilen.stream().anyMatch(c -> c.getString().equals("tooltip.b7_behelf.seitenschneider")));
        List<Component> stock = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(Items.STICK), Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, stock);
        assertTrue(stock.stream().noneMatch(c -> c.getString().startsWith("tooltip.b7_behelf")));
    }
}
