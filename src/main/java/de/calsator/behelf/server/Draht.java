/*
 * Lets a player cut barbed wire by right-clicking it with the side cutter. The block is removed
 * without drops, a shearing sound plays, the tool loses one durability point and the player sees
 * an overlay message. init also adds a grey tooltip line to the side cutter.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.ItemTooltipEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Seitenschneider-Benutzung: ein Rechtsklick mit der Zange auf einen
 * Stacheldraht zerschneidet ihn — Block weg ohne Drops, Schur-Geräusch,
 * ein Punkt Haltbarkeit.
 */
public final class Draht {

    private Draht() {}

    /** Registriert den Klick-Handler und den Tooltip. */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, Draht::onUse);
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, (ItemTooltipEvent e) -> {
            if (e.getItemStack().is(B7Behelf.SEITENSCHNEIDER.get())) {
                e.getToolTip().add(Component
                        .translatable("tooltip.b7_behelf.seitenschneider")
                        .withStyle(ChatFormatting.GRAY));
            }
        });
    }

    private static void onUse(PlayerInteractEvent.RightClickBlock event) {
        ItemStack zange = event.getItemStack();
        if (!zange.is(B7Behelf.SEITENSCHNEIDER.get())) {
            return;
        }
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!level.getBlockState(pos).is(B7Behelf.STACHELDRAHT)) {
            return;
        }
        // Cancelling happens on both sides before the server check, so the client also skips the
        // normal block use and reports SUCCESS, while only the server changes the world.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(level instanceof ServerLevel sl)) {
            return;    // Server entscheidet
        }
        // If the player may not build, or may not interact at pos, nothing happens, yet the click
        // stays cancelled.
        if (!(event.getEntity() instanceof ServerPlayer spieler)
                || !spieler.mayBuild() || !sl.mayInteract(spieler, pos)) {
            return;
        }
        // Block ohne Drops entfernen, dazu der Schur-Ton.
        sl.destroyBlock(pos, false, spieler);
        sl.playSound(null, pos, SoundEvents.SHEEP_SHEAR, SoundSource.BLOCKS,
                0.7F, 1.6F);
        // The hand is passed so the tool breaks out of the right slot once its durability is used
        // up.
        zange.hurtAndBreak(1, spieler, event.getHand());
        spieler.sendOverlayMessage(Component.translatable(
                "message.b7_behelf.draht.geschnitten"));
    }
}
