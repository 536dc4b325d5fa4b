// Stand-in for Minecraft: net.minecraft.world.item.WrittenBookItem (a written book; using it opens it).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class WrittenBookItem extends Item {
    public WrittenBookItem(Properties properties) {
        super(properties);
    }

    /** Benutzt: der Spieler oeffnet das Buch in der Hand (der Server laesst es seinen Klienten aufschlagen). */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.openItemGui(player.getItemInHand(hand), hand);
        return InteractionResult.SUCCESS;
    }
}
