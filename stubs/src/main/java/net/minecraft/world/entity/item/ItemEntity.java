// Stand-in for Minecraft: net.minecraft.world.entity.item.ItemEntity (a dropped item stack).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The game adds a small random velocity here; this stub leaves none.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    /** Mit Anfangsgeschwindigkeit. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        setDeltaMovement(dx, dy, dz);
    }

    private int pickupDelay;
    private int age;
    private Entity thrower;

    public ItemStack getItem() { return item; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    /** Laeuft nie ab (wie im Spiel: Alter -32768). */
    public void setUnlimitedLifetime() { age = -32768; }
    public int getAge() { return age; }
    public void setThrower(Entity thrower) { this.thrower = thrower; }
    public Entity getOwner() { return thrower; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // The game removes the item at age 6000; here age only counts.
        if (age != -32768) age++;
    }
    public void setItem(ItemStack stack) { this.item = stack; }

    /** Aufheben auf dem Server: nach der Wartezeit ins Inventar, soweit es passt; leer verschwindet das Item. */
    @Override
    public void playerTouch(net.minecraft.world.entity.player.Player player) {
        // Ignores the item's target player, whom the game alone lets pick it up.
        if (level().isClientSide() || pickupDelay > 0) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override public String toString() { return "ItemEntity[" + item + " at " + position() + "]"; }
}
