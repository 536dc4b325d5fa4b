// Stand-in for Minecraft: net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity (a container that fills from its loot table when first opened).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
    protected ResourceKey<LootTable> lootTable;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public void setLootTable(ResourceKey<LootTable> table) { lootTable = table; setChanged(); }

    /** Wuerfelt die Tabelle einmal in zufaellige freie Faecher; danach hat der Behaelter keine mehr. */
    public void unpackLootTable(Player player) {
        if (lootTable == null || !(level instanceof ServerLevel sl)) return;
        LootTable tabelle = sl.getServer().reloadableRegistries().getLootTable(lootTable);
        lootTable = null;
        LootParams.Builder params = new LootParams.Builder(sl).withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition));
        if (player != null) params.withParameter(LootContextParams.THIS_ENTITY, player);
        List<Integer> frei = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).isEmpty()) frei.add(i);
        for (ItemStack s : tabelle.getRandomItems(params.create(LootContextParamSets.CHEST))) {
            if (frei.isEmpty()) break;
            // No seed is used and stacks are never split across slots, unlike Minecraft's
            // LootTable.fill.
            setItem(frei.remove(sl.getRandom().nextInt(frei.size())), s);
        }
        setChanged();
    }

    /**
     * Only opening a menu unpacks here; Minecraft also unpacks when items are read or changed, and
     * refuses the menu when the player cannot open it.
     */
    @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        unpackLootTable(player);
        return super.createMenu(containerId, inventory, player);
    }

    @Override protected void loadAdditional(ValueInput input) {
        lootTable = input.getString("LootTable").map(id -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(id))).orElse(null);
    }

    @Override protected void saveAdditional(ValueOutput output) {
        if (lootTable != null) output.putString("LootTable", lootTable.identifier().toString());
    }
}
