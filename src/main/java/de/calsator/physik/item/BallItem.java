/*
 * Carries only the ball kind that a held ball brings back into the world; picking up, placing and
 * throwing it are handled elsewhere.
 */
package de.calsator.physik.item;

import de.calsator.physik.core.BallKind;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Ein Ball in der Hand. Ablegen und Werfen laufen ueber die Interaktionstaste bzw. den
 * VR-Griff ({@code CarryService} leitet an {@code BallService} weiter); das Item selbst
 * traegt nur die Ballsorte.
 */
public final class BallItem extends Item {

    /** Die Sorte, als die der Ball in der Welt auftaucht. */
    public final BallKind kind;

    public BallItem(BallKind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    /** {@code true}, wenn der Stapel ein Ball ist. */
    public static boolean is(ItemStack stack) {
        // An empty stack never counts, even if its item is a BallItem.
        return !stack.isEmpty() && stack.getItem() instanceof BallItem;
    }
}
