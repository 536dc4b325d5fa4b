// Stand-in for Minecraft: net.minecraft.world.entity.player.Player (a player with inventory and abilities).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.id();
    }

    @Override public void tick() { super.tick(); }

    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public GameProfile getGameProfile() { return gameProfile; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }

    public boolean isCreative() { return abilities.instabuild; }
    public boolean mayBuild() { return abilities.mayBuild; }
    public boolean hasCorrectToolForDrops(BlockState state) { return true; }

    @Override public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack); else inventory.setItem(Inventory.SLOT_OFFHAND, stack);
    }

    /** Meldung im Chat oder in der Aktionsleiste. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    /** Grund, warum der Spieler nicht schlafen darf (Fabric EntitySleepEvents.ALLOW_SLEEPING). */
    public static class BedSleepingProblem {
    }
}
