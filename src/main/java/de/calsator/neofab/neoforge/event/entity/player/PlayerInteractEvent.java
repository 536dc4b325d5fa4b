/*
 * Base for player interaction events. It stores the hand, block position and face once, and looks
 * up the held stack and the level from the player on demand. It also keeps a mutable
 * cancellationResult that starts at PASS; a listener can set it for a cancelled event.
 * RightClickBlock, EntityInteract, RightClickItem and LeftClickBlock each fill the base fields
 * differently, and all four are cancellable.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Ein Spieler interagiert mit Block, Entity oder Gegenstand; Hand und Stelle sind festgehalten. */
public abstract class PlayerInteractEvent extends PlayerEvent
{
    private final InteractionHand hand;
    private final BlockPos pos;
    /**
     * Null for EntityInteract and RightClickItem, whose constructors pass no face.
     */
    private final Direction face;
    /** Das Ergebnis, das ein abgebrochenes Event an Stelle der Interaktion liefert. */
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, Direction face)
    {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public InteractionHand getHand()
    {
        return hand;
    }

    /** Der Gegenstand in der Hand, oder leer, wenn keine Hand beteiligt ist. */
    public ItemStack getItemStack()
    {
        // Looked up at each call rather than captured, so it reflects whatever the player holds in
        // that hand at that moment. A null hand gives ItemStack.EMPTY instead of calling
        // getItemInHand with null.
        return hand == null ? ItemStack.EMPTY : getEntity().getItemInHand(hand);
    }

    public BlockPos getPos()
    {
        return pos;
    }

    public Direction getFace()
    {
        return face;
    }

    public Level getLevel()
    {
        // Read from the player on every call, so there is no separate level field to keep in step.
        return getEntity().level();
    }

    public InteractionResult getCancellationResult()
    {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult ergebnis)
    {
        // Stored without a null check, so a null argument replaces the PASS default.
        this.cancellationResult = ergebnis;
    }

    /** Rechtsklick auf einen Block. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent
    {
        private final BlockHitResult hitVec;
        /**
         * Starts at DEFAULT and changes only through setUseItem.
         */
        private TriState useItem = TriState.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec)
        {
            // The face comes from hitVec, which is dereferenced while the super call runs, so a
            // null hitVec throws a NullPointerException here.
            super(player, hand, pos, hitVec.getDirection());
            this.hitVec = hitVec;
        }

        public BlockHitResult getHitVec()
        {
            return hitVec;
        }

        /** {@code FALSE}: der Gegenstand in der Hand wird nicht benutzt. */
        public void setUseItem(TriState useItem)
        {
            this.useItem = useItem;
        }

        public TriState getUseItem()
        {
            return useItem;
        }
    }

    /** Rechtsklick auf eine Entity. */
    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent
    {
        private final Entity target;
        private final Vec3 stelle;

        public EntityInteract(Player player, InteractionHand hand, Entity target, Vec3 stelle)
        {
            // Uses the target's block position as pos and passes no face. The target must be
            // non-null, since blockPosition() is called on it during construction.
            super(player, hand, target.blockPosition(), null);
            this.target = target;
            this.stelle = stelle;
        }

        public Entity getTarget()
        {
            return target;
        }
    }

    /** Rechtsklick mit einem Gegenstand in die Luft. */
    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent
    {
        public RightClickItem(Player player, InteractionHand hand)
        {
            // No block is clicked, so pos is set to the player's own block position and face is
            // null.
            super(player, hand, player.blockPosition(), null);
        }
    }

    /** Linksklick auf einen Block: Beginn, Ende oder Abbruch des Abbauens. */
    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent
    {
        public enum Action
        {
            START, STOP, ABORT
        }

        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action)
        {
            // Always records MAIN_HAND, so getItemStack returns the main-hand stack for every left
            // click.
            super(player, InteractionHand.MAIN_HAND, pos, face);
            this.action = action;
        }

        public Action getAction()
        {
            return action;
        }
    }
}
