// Stand-in for Minecraft: net.minecraft.world.entity.vehicle.boat.Boat (a boat that breaks into its drop item when hit).
package net.minecraft.world.entity.vehicle.boat;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    private final Supplier<Item> dropItem;
    /** Angesammelter Schaden (zehnfach je Schadenspunkt); er klingt je Takt um eins ab. */
    private float schaden;

    public Boat(EntityType<? extends Boat> type, Level level, Supplier<Item> dropItem) {
        super(type, level);
        this.dropItem = dropItem;
    }

    @Override public boolean isPickable() { return !isRemoved(); }

    /** Ein Schlag: im Kreativmodus ist das Boot fort, sonst zerbricht es ueber 40 Schaden in seinen Gegenstand. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return true;
        schaden += amount * 10.0F;
        if (source.getEntity() instanceof Player p && p.getAbilities().instabuild) discard();
        else if (schaden > 40.0F) {
            kill(level);
            // The item drops without the entity-drops game rule being checked, which Minecraft's
            // boat consults first.
            spawnAtLocation(level, new ItemStack(dropItem.get()));
        }
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (schaden > 0) schaden--;
    }
}
