/*
 * Menu for a table that keeps no items. Three input slots live in a menu-owned container, and
 * changes to it trigger a recipe lookup on the server. The matched recipe's preview sits in a
 * result slot. Taking the result, by click or shift-click, calls useInputs, which spends the
 * inputs, plays a sound and runs the lookup again through setChanged. On close, anything left in
 * the inputs goes back to the player.
 */
package de.calsator.butcher.menu;

import de.calsator.butcher.core.ModMenus;
import de.calsator.butcher.core.ModRecipes;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.recipe.ProcessingInput;
import de.calsator.butcher.recipe.ProcessingRecipe;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jspecify.annotations.Nullable;

/**
 * The taxidermy table menu: a specimen, an optional casing and an optional extra go in; the
 * matching taxidermy recipe's result is shown in the result slot, and taking it uses up the
 * inputs. The table keeps nothing: on closing, the inputs go back to the player.
 */
public class TaxidermyMenu extends AbstractContainerMenu {

    /**
     * MAIN, CASING and EXTRA are indices in both the input container and the menu. RESULT is the
     * menu index of the result slot, whose container index is 0.
     */
    public static final int MAIN = 0;
    public static final int CASING = 1;
    public static final int EXTRA = 2;
    public static final int RESULT = 3;
    private static final int PLAYER_START = 4;
    /**
     * Player slots take menu indices 4 to 39; PLAYER_END is exclusive.
     */
    private static final int PLAYER_END = PLAYER_START + 36;

    private final Player player;
    /**
     * Every change to an input slot calls setChanged, which this override turns into slotsChanged
     * on the menu, so the result is recomputed.
     */
    private final Container input = new SimpleContainer(3) {
        @Override
        public void setChanged() {
            super.setChanged();
            slotsChanged(this);
        }
    };
    private final ResultContainer result = new ResultContainer();
    /** The recipe behind the shown result; only known on the server. */
    @Nullable
    private ProcessingRecipe recipe;

    public TaxidermyMenu(int id, Inventory inventory) {
        super(ModMenus.TAXIDERMY.get(), id);
        this.player = inventory.player;
        addSlot(new Slot(input, MAIN, 56, 35));
        addSlot(new Slot(input, CASING, 32, 17));
        addSlot(new Slot(input, EXTRA, 32, 53));
        addSlot(new Slot(result, 0, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                // useInputs runs first, while recipe still belongs to the taken result. Its input
                // changes then replace recipe and the result slot.
                useInputs();
                super.onTake(taker, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    private ProcessingInput currentInput() {
        return new ProcessingInput(input.getItem(MAIN), input.getItem(CASING), input.getItem(EXTRA), false);
    }

    /** Looks up the taxidermy recipe for the inputs (server only) and shows its result. */
    @Override
    public void slotsChanged(Container changed) {
        super.slotsChanged(changed);
        // Changes to the result container stop here, and so does every call on the client, so the
        // client's recipe stays null.
        if (changed != input || !(player.level() instanceof ServerLevel server)) return;
        // An empty specimen slot clears the recipe without a lookup. Otherwise the match is kept,
        // or null if none is found.
        recipe = input.getItem(MAIN).isEmpty() ? null
                : ModRecipes.find(server, ModRecipes.TAXIDERMY.get(), currentInput())
                        .map(h -> h.value()).orElse(null);
        result.setItem(0, recipe == null ? ItemStack.EMPTY : recipe.resultPreview());
        // The client gets the result slot with the next broadcast.
    }

    /** Taking the result spends one specimen, plus one casing and extra when the recipe names them. */
    private void useInputs() {
        // On the client recipe is always null, so only the server spends inputs. Its slot changes
        // reach the client by sync.
        if (recipe == null) return;
        input.getItem(MAIN).shrink(1);
        // Casing and extra are shrunk only when the recipe uses them, so an unused extra stays in
        // its slot.
        if (recipe.usesCasing()) input.getItem(CASING).shrink(1);
        if (recipe.usesExtra()) {
            ItemStack extra = input.getItem(EXTRA);
            // As in the grinder: read the remainder before the last item is used up.
            ItemStackTemplate remainder = extra.getItem().getCraftingRemainder();
            extra.shrink(1);
            // The remainder replaces the extra only when that was its last item. With 3 extras, 2
            // stay and no remainder appears.
            if (remainder != null && extra.isEmpty()) input.setItem(EXTRA, remainder.create());
        }
        player.level().playSound(null, player.blockPosition(), ModSounds.SKIN_STRETCH.get(),
                SoundSource.PLAYERS, 0.8f, 1.0f);
        // Finds the next result, or clears the slot.
        input.setChanged();
    }

    @Override
    public ItemStack quickMoveStack(Player taker, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Menu indices below 4 include the result slot. Moving the result out leads to onTake
        // below, which spends one set of inputs.
        if (index < PLAYER_START) {
            // Table slots and the result go to the player's inventory, hotbar first from the end.
            if (!moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, MAIN, RESULT, false)) {
            // Player items go to MAIN through EXTRA. RESULT is the exclusive end, so nothing is
            // shift-clicked into the result.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        // For the result slot this calls useInputs, so one shift-click takes exactly one result.
        slot.onTake(taker, stack);
        return copy;
    }

    @Override
    public boolean stillValid(Player taker) {
        // No table position is handed over; the menu stays open until closed.
        return true;
    }

    @Override
    public void removed(Player taker) {
        // clearContainer returns only the inputs; the result is a preview and is not handed out.
        super.removed(taker);
        // The table holds nothing, so the inputs go back to the player (or drop).
        clearContainer(taker, input);
    }
}
