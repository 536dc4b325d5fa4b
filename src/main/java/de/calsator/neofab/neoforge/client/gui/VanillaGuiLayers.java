/*
 * Translates HUD layer ids between the vanilla-namespace constants kept here and Fabric's
 * VanillaHudElements ids. fabric maps constants to Fabric ids, and neoforge maps Fabric ids back,
 * also naming Fabric elements that have no constant here. Both are chains of equals checks that
 * return the input unchanged when nothing matches, so a mod's own layer ids pass through. The two
 * directions are not exact inverses.
 */
package de.calsator.neofab.neoforge.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.resources.Identifier;

/**
 * Identifiers for the vanilla GUI layers.
 *
 * <p>Also provides a conversion from Fabric identifiers and to Fabric identifiers.</p>
 */
public final class VanillaGuiLayers {
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier ARMOR_LEVEL = Identifier.withDefaultNamespace("armor_level");
    public static final Identifier PLAYER_HEALTH = Identifier.withDefaultNamespace("player_health");
    public static final Identifier FOOD_LEVEL = Identifier.withDefaultNamespace("food_level");
    public static final Identifier EXPERIENCE_LEVEL = Identifier.withDefaultNamespace("experience_level");
    public static final Identifier EFFECTS = Identifier.withDefaultNamespace("effects");
    public static final Identifier SELECTED_ITEM_NAME = Identifier.withDefaultNamespace("selected_item_name");
    /**
     * Together with the background id below, this forms the pair that fabric merges into the
     * single INFO_BAR element.
     */
    public static final Identifier CONTEXTUAL_INFO_BAR = Identifier.withDefaultNamespace("contextual_info_bar");
    public static final Identifier CONTEXTUAL_INFO_BAR_BACKGROUND = Identifier.withDefaultNamespace("contextual_info_bar_background");

    /**
     * Example: fabric(ARMOR_LEVEL) returns VanillaHudElements.ARMOR_BAR, while an id outside these
     * constants is returned as is.
     */
    public static Identifier fabric(Identifier identifier) {
        if (identifier.equals(CROSSHAIR)) {
            return VanillaHudElements.CROSSHAIR;
        }
        if (identifier.equals(HOTBAR)) {
            return VanillaHudElements.HOTBAR;
        }
        if (identifier.equals(ARMOR_LEVEL)) {
            return VanillaHudElements.ARMOR_BAR;
        }
        if (identifier.equals(PLAYER_HEALTH)) {
            return VanillaHudElements.HEALTH_BAR;
        }
        if (identifier.equals(FOOD_LEVEL)) {
            return VanillaHudElements.FOOD_BAR;
        }
        if (identifier.equals(EXPERIENCE_LEVEL)) {
            return VanillaHudElements.EXPERIENCE_LEVEL;
        }
        if (identifier.equals(EFFECTS)) {
            return VanillaHudElements.MOB_EFFECTS;
        }
        if (identifier.equals(SELECTED_ITEM_NAME)) {
            return VanillaHudElements.HELD_ITEM_TOOLTIP;
        }
        // Both contextual bar layers collapse into INFO_BAR, so the difference between bar and
        // background does not survive this direction.
        if (identifier.equals(CONTEXTUAL_INFO_BAR) || identifier.equals(CONTEXTUAL_INFO_BAR_BACKGROUND)) {
            return VanillaHudElements.INFO_BAR;
        }
        return identifier;
    }

    /**
     * Inverse lookup. For Fabric elements with no constant in this class, it builds a new
     * vanilla-namespace id on each call.
     */
    public static Identifier neoforge(Identifier identifier) {
        if (identifier.equals(VanillaHudElements.ARMOR_BAR)) {
            return ARMOR_LEVEL;
        }
        if (identifier.equals(VanillaHudElements.HEALTH_BAR)) {
            return PLAYER_HEALTH;
        }
        if (identifier.equals(VanillaHudElements.FOOD_BAR)) {
            return FOOD_LEVEL;
        }
        if (identifier.equals(VanillaHudElements.MOB_EFFECTS)) {
            return EFFECTS;
        }
        if (identifier.equals(VanillaHudElements.HELD_ITEM_TOOLTIP)) {
            return SELECTED_ITEM_NAME;
        }
        // INFO_BAR always comes back as CONTEXTUAL_INFO_BAR, so CONTEXTUAL_INFO_BAR_BACKGROUND
        // passed through fabric and then neoforge returns as CONTEXTUAL_INFO_BAR.
        if (identifier.equals(VanillaHudElements.INFO_BAR)) {
            return CONTEXTUAL_INFO_BAR;
        }
        // The ids from here on are created fresh on each call, so callers must compare them with
        // equals rather than by reference.
        if (identifier.equals(VanillaHudElements.AIR_BAR)) {
            return Identifier.withDefaultNamespace("air_level");
        }
        if (identifier.equals(VanillaHudElements.MOUNT_HEALTH)) {
            return Identifier.withDefaultNamespace("vehicle_health");
        }
        if (identifier.equals(VanillaHudElements.MISC_OVERLAYS)) {
            return Identifier.withDefaultNamespace("camera_overlays");
        }
        if (identifier.equals(VanillaHudElements.OVERLAY_MESSAGE)) {
            return Identifier.withDefaultNamespace("overlay_message");
        }
        if (identifier.equals(VanillaHudElements.TITLE_AND_SUBTITLE)) {
            return Identifier.withDefaultNamespace("title");
        }
        if (identifier.equals(VanillaHudElements.PLAYER_LIST)) {
            return Identifier.withDefaultNamespace("tab_list");
        }
        if (identifier.equals(VanillaHudElements.SCOREBOARD)) {
            return Identifier.withDefaultNamespace("scoreboard_sidebar");
        }
        if (identifier.equals(VanillaHudElements.SLEEP)) {
            return Identifier.withDefaultNamespace("sleep_overlay");
        }
        if (identifier.equals(VanillaHudElements.SUBTITLES)) {
            return Identifier.withDefaultNamespace("subtitle_overlay");
        }
        if (identifier.equals(VanillaHudElements.BOSS_BAR)) {
            return Identifier.withDefaultNamespace("boss_overlay");
        }
        // INFO_BAR_FOREGROUND maps to experience_bar, which is a different id from the
        // EXPERIENCE_LEVEL constant.
        if (identifier.equals(VanillaHudElements.INFO_BAR_FOREGROUND)) {
            return Identifier.withDefaultNamespace("experience_bar");
        }
        // No branch matches Fabric's CROSSHAIR, HOTBAR or EXPERIENCE_LEVEL, so those are returned
        // as the Fabric id itself.
        return identifier;
    }

    /**
     * Blocks instantiation, since the class holds only static constants and converters.
     */
    private VanillaGuiLayers() {

    }
}
