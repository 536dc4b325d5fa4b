// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;
import net.minecraft.resources.Identifier;

/** Die Kennungen der Vanilla-HUD-Elemente, in Zeichenreihenfolge in {@link #ALLE}. */
public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final Identifier MISC_OVERLAYS = id("misc_overlays");
    public static final Identifier CROSSHAIR = id("crosshair");
    public static final Identifier SPECTATOR_MENU = id("spectator_menu");
    public static final Identifier HOTBAR = id("hotbar");
    public static final Identifier ARMOR_BAR = id("armor_bar");
    public static final Identifier HEALTH_BAR = id("health_bar");
    public static final Identifier FOOD_BAR = id("food_bar");
    public static final Identifier AIR_BAR = id("air_bar");
    public static final Identifier MOUNT_HEALTH = id("mount_health");
    public static final Identifier INFO_BAR = id("info_bar");
    public static final Identifier EXPERIENCE_LEVEL = id("experience_level");
    public static final Identifier INFO_BAR_FOREGROUND = id("info_bar_foreground");
    public static final Identifier HELD_ITEM_TOOLTIP = id("held_item_tooltip");
    public static final Identifier SPECTATOR_TOOLTIP = id("spectator_tooltip");
    public static final Identifier MOB_EFFECTS = id("mob_effects");
    public static final Identifier BOSS_BAR = id("boss_bar");
    public static final Identifier SLEEP = id("sleep");
    public static final Identifier DEMO_TIMER = id("demo_timer");
    public static final Identifier SCOREBOARD = id("scoreboard");
    public static final Identifier OVERLAY_MESSAGE = id("overlay_message");
    public static final Identifier TITLE_AND_SUBTITLE = id("title_and_subtitle");
    public static final Identifier CHAT = id("chat");
    public static final Identifier PLAYER_LIST = id("player_list");
    public static final Identifier SUBTITLES = id("subtitles");

    /** Alle in Zeichenreihenfolge; {@link HudElementRegistry} beginnt mit ihnen. */
    public static final List<Identifier> ALLE = List.of(MISC_OVERLAYS, CROSSHAIR, SPECTATOR_MENU, HOTBAR, ARMOR_BAR,
            HEALTH_BAR, FOOD_BAR, AIR_BAR, MOUNT_HEALTH, INFO_BAR, EXPERIENCE_LEVEL, INFO_BAR_FOREGROUND, HELD_ITEM_TOOLTIP,
            SPECTATOR_TOOLTIP, MOB_EFFECTS, BOSS_BAR, SLEEP, DEMO_TIMER, SCOREBOARD, OVERLAY_MESSAGE, TITLE_AND_SUBTITLE,
            CHAT, PLAYER_LIST, SUBTITLES);

    private static Identifier id(String pfad) {
        return Identifier.withDefaultNamespace(pfad);
    }
}
