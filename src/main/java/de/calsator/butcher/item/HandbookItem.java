/*
 * A usable item that opens the handbook screen: on use, only the client side calls
 * ClientHooks.openHandbook, and both sides return SUCCESS, so the server accepts the use without
 * doing anything itself.
 */
package de.calsator.butcher.item;

import de.calsator.butcher.client.ClientHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The butcher's handbook. Using it opens the book on the client; its pages come from the
 * client's language (see {@link ClientHooks#openHandbook()}).
 */
public class HandbookItem extends Item {
    public HandbookItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the client has the language and a screen; the server just agrees.
        if (level.isClientSide()) {
            ClientHooks.openHandbook();
        }
        // SUCCESS is returned on both sides, including the server, where nothing happens.
        return InteractionResult.SUCCESS;
    }
}
