package de.calsator.butcher.util;

import de.calsator.butcher.B7Config;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Sends a player a translated overlay hint (the text just above the hotbar), server side only and
 * only when hints are enabled in the config.
 */
public final class Hints {

    private Hints() {
    }

    public static void show(Player player, String key, Object... args) {
        // Overlay hints are sent from the server only, so client-side calls are ignored.
        if (player == null || player.level().isClientSide()) {
            return;
        }
        // Starts true so that hints still show when the config value cannot be read.
        boolean enabled = true;
        try {
            enabled = B7Config.SHOW_HINTS.get();
        } catch (Exception ignored) {
            // config unavailable -- default to showing
        }
        if (!enabled) {
            return;
        }
        // For example, key "x" resolves to "hint.b7_butcher.x", with args filling its
        // placeholders.
        player.sendOverlayMessage(Component.translatable("hint.b7_butcher." + key, args));
    }
}
