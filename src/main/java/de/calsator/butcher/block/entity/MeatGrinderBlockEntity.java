/*
 * Runs a five-slot grinding container on the server tick. Each tick it builds a ProcessingInput
 * from the input, casing and extra slots, plus whether the attachment slot holds the sausage
 * attachment, and looks up a grinding recipe. Progress advances only while the output slot can
 * take the result. On completion it consumes the ingredients, fills the output and awards
 * advancements to the last player who opened the menu. The ContainerData pair of progress and
 * total is what the menu syncs, and the face methods limit automated transfer.
 */
package de.calsator.butcher.block.entity;

import de.calsator.butcher.core.ModBlockEntities;
import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModRecipes;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.menu.MeatGrinderMenu;
import de.calsator.butcher.recipe.ProcessingInput;
import de.calsator.butcher.recipe.ProcessingRecipe;
import de.calsator.butcher.util.Advance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The meat grinder: 5 slots - input, attachment, casing, extra, output.
 * Grinding advances one step per tick while the slots match a grinding
 * recipe and the output can take the result.
 */
public class MeatGrinderBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {

    public static final int INPUT = 0;
    public static final int ATTACHMENT = 1;
    public static final int CASING = 2;
    public static final int EXTRA = 3;
    public static final int OUTPUT = 4;

    /**
     * Indexed by the slot constants above; its size has to match getContainerSize.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int progress;
    /**
     * Ticks needed for the current recipe; each working tick overwrites it from the recipe, and it
     * is 100 until then.
     */
    private int total = 100;
    /**
     * Set only in createMenu, never cleared and never saved, so after a load no advancements are
     * given until someone opens the menu.
     */
    @Nullable
    private Player lastUser;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            // Index 0 reads progress and every other index reads total; set writes them the same
            // way.
            return i == 0 ? progress : total;
        }

        @Override
        public void set(int i, int value) {
            if (i == 0) {
                progress = value;
            } else {
                total = value;
            }
        }

        @Override
        public int getCount() {
            // Two synced values: progress and total.
            return 2;
        }
    };

    public MeatGrinderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MEAT_GRINDER.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MeatGrinderBlockEntity be) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // The probe is built before the empty-input check but is only used once the input slot
        // holds something.
        ProcessingInput probe = new ProcessingInput(be.items.get(INPUT), be.items.get(CASING),
                be.items.get(EXTRA), be.items.get(ATTACHMENT).is(ModItems.SAUSAGE_ATTACHMENT.get()));
        if (be.items.get(INPUT).isEmpty()) {
            // setChanged is called only when progress actually changes, so an idle grinder is not
            // marked dirty every tick.
            if (be.progress != 0) {
                be.progress = 0;
                be.setChanged();
            }
            return;
        }
        var holder = ModRecipes.find(server, ModRecipes.GRINDING.get(), probe);
        if (holder.isEmpty()) {
            // No matching recipe also resets progress, so swapping ingredients mid-grind starts
            // again from zero.
            if (be.progress != 0) {
                be.progress = 0;
                be.setChanged();
            }
            return;
        }
        ProcessingRecipe recipe = holder.get().value();
        ItemStack result = recipe.assemble(probe);
        ItemStack output = be.items.get(OUTPUT);
        // Example: an output of 60 in a 64-stack plus a result of 4 fits (64), but a result of 5
        // does not; a different item or different components never fit.
        boolean room = output.isEmpty() || (ItemStack.isSameItemSameComponents(output, result)
                && output.getCount() + result.getCount() <= output.getMaxStackSize());
        // With no room, progress is kept rather than reset, so grinding picks up where it stopped
        // once the output is emptied.
        if (!room) {
            return;
        }

        // total follows the recipe on every working tick, so the synced length matches the recipe
        // being ground.
        be.total = recipe.time();
        be.progress++;
        // The sound plays at progress 1, 21, 41 and so on, once per 20 ticks, with a random pitch
        // from 0.9 to 1.1.
        if (be.progress % 20 == 1) {
            level.playSound(null, pos, ModSounds.GRINDER.get(), SoundSource.BLOCKS, 0.7f,
                    0.9f + level.getRandom().nextFloat() * 0.2f);
        }
        if (be.progress >= be.total) {
            be.progress = 0;
            // Shrinking changes the stacks in items directly, with no set call needed.
            be.items.get(INPUT).shrink(1);
            if (recipe.usesCasing()) {
                be.items.get(CASING).shrink(1);
            }
            if (recipe.usesExtra()) {
                ItemStack extra = be.items.get(EXTRA);
                // The remainder is read before shrinking, while the stack still holds its item.
                ItemStackTemplate remainder = extra.getItem().getCraftingRemainder();
                extra.shrink(1);
                // The remainder goes into the slot only when the last extra item is used up; while
                // items remain, no remainder is produced.
                if (remainder != null && extra.isEmpty()) {
                    be.items.set(EXTRA, remainder.create());
                }
            }
            // output still points at the stack in the OUTPUT slot, so grow changes the slot in
            // place; an empty slot instead gets a copy, so result is not shared.
            if (output.isEmpty()) {
                be.items.set(OUTPUT, result.copy());
            } else {
                output.grow(result.getCount());
            }
            if (be.lastUser != null) {
                // Advancements are chosen by the result item's registry path: any path containing
                // mince, or exactly raw_sausage, raw_blood_sausage or meat_scraps.
                String path = BuiltInRegistries.ITEM.getKey(result.getItem()).getPath();
                if (path.contains("mince")) {
                    Advance.award(be.lastUser, "ground_breaking");
                }
                if (path.equals("raw_sausage")) {
                    Advance.award(be.lastUser, "the_missing_link");
                }
                if (path.equals("raw_blood_sausage")) {
                    Advance.award(be.lastUser, "the_dark_sausage");
                }
                if (path.equals("meat_scraps")) {
                    Advance.award(be.lastUser, "a_ruff_meal");
                }
            }
        }
        // Marks the entity dirty on every working tick.
        be.setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("Progress", progress);
        output.putInt("Total", total);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Starting from a fresh five-slot list means any slot missing from the saved data loads as
        // empty.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        progress = input.getIntOr("Progress", 0);
        // When a key is missing, the defaults match the field initialisers.
        total = input.getIntOr("Total", 100);
    }

    @Override
    public int getContainerSize() {
        return 5;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.b7_butcher.meat_grinder");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // Records who opened the menu, so the tick can award advancements to them.
        lastUser = inventory.player;
        return new MeatGrinderMenu(id, inventory, this, data);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // For automation, the top face feeds INPUT, the bottom pulls OUTPUT and every side face
        // reaches CASING and EXTRA; no face exposes ATTACHMENT.
        return switch (side) {
            case UP -> new int[]{INPUT};
            case DOWN -> new int[]{OUTPUT};
            default -> new int[]{CASING, EXTRA};
        };
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Insertion is refused for OUTPUT and ATTACHMENT; every other slot accepts any item
        // through a face.
        return slot != OUTPUT && slot != ATTACHMENT;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only OUTPUT can be extracted through a face.
        return slot == OUTPUT;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only grinding fills OUTPUT; ATTACHMENT takes only the sausage attachment, and the other
        // slots take anything.
        if (slot == OUTPUT) {
            return false;
        }
        if (slot == ATTACHMENT) {
            return stack.is(ModItems.SAUSAGE_ATTACHMENT.get());
        }
        return true;
    }
}
