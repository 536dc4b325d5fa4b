package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.server.Marken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** H30/H34 auf dem Klienten: Marken im Klient-Cache, Tooltips (x 9900-9999). */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientBehelfTest {

    /**
     * H30: eine Marke, gesetzt ehe der Spieler in Reichweite kam, erreicht seinen Klienten mit dem Chunk
     * (ChunkWatchEvent.Sent); danach geht jede Aenderung hin, "dran" nimmt das Feld dort wieder weg.
     */
    @Test
    void markenKommenMitDemChunkAufDenKlienten() {
        BlockPos pos = new BlockPos(9900, 64, 9900);
        ServerPlayer sp = Spiel.starter().spieler();
        Vec3 alt = sp.position();
        Spiel.eingabe("setblock 9900 64 9900 minecraft:stone");
        Spiel.eingabe("/b7behelf marke 9900 64 9900 tuer offen");
        Spiel.eingabe("tick 1");
        assertNull(Marken.clientGet(pos.asLong()));
        try {
            sp.setPos(9900.5, 64, 9898.5);
            Spiel.eingabe("tick 1");
            assertEquals(Map.of("tuer", "offen", "blk", "minecraft:stone"), Marken.clientGet(pos.asLong()));
            Spiel.eingabe("/b7behelf marke 9900 64 9900 tuer dran");
            Spiel.eingabe("tick 1");
            assertEquals(Map.of("blk", "minecraft:stone"), Marken.clientGet(pos.asLong()));
        } finally {
            sp.setPos(alt);
            Spiel.eingabe("tick 1");
        }
        // H34: die Tooltip-Zeile kommt ueber das Tooltip-Ereignis nur an die Zange.
        List<Component> zeilen = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(B7Behelf.SEITENSCHNEIDER.get()), Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, zeilen);
        assertTrue(zeilen.stream().anyMatch(c -> c.getString().equals("tooltip.b7_behelf.seitenschneider")));
        List<Component> stock = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(Items.STICK), Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, stock);
        assertTrue(stock.stream().noneMatch(c -> c.getString().startsWith("tooltip.b7_behelf")));
    }
}
