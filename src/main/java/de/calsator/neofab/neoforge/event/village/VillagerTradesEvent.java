package de.calsator.neofab.neoforge.event.village;

import de.calsator.neofab.bus.api.Event;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;

/** Die Handelsangebote eines Dorfberufs werden gesammelt; je Stufe ist die Liste veränderbar. */
public class VillagerTradesEvent extends Event
{
    private final Int2ObjectMap<List<VillagerTrades.ItemListing>> trades;
    private final ResourceKey<VillagerProfession> type;

    public VillagerTradesEvent(Int2ObjectMap<List<VillagerTrades.ItemListing>> trades, ResourceKey<VillagerProfession> type)
    {
        this.trades = trades;
        this.type = type;
    }

    /** Die Angebote je Handelsstufe (1 bis 5). */
    public Int2ObjectMap<List<VillagerTrades.ItemListing>> getTrades()
    {
        return trades;
    }

    public ResourceKey<VillagerProfession> getType()
    {
        return type;
    }
}
