/*
 * Registers the mod's sound events and keeps each one both in a named static holder and in a map
 * keyed by name. reg registers a variable-range sound whose id has the same path as its registry
 * name, then records the holder in ALL. init calls reg once per sound, so the fields stay null and
 * ALL stays empty until ModRegistries.register runs init. h returns a holder typed as a plain
 * Holder for calls that take that type.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.B7Butcher;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import de.calsator.neofab.neoforge.registries.DeferredHolder;

/** All sound events. */
public final class ModSounds {
    private ModSounds() {}

    /**
     * LinkedHashMap keeps the order of the reg calls in init when iterating; putting a name a
     * second time replaces the earlier holder in the map.
     */
    public static final Map<String, DeferredHolder<SoundEvent, SoundEvent>> ALL =
            new LinkedHashMap<>();

    private static DeferredHolder<SoundEvent, SoundEvent> reg(String name) {
        // A variable-range event makes its audible distance depend on the volume it is played at,
        // instead of a fixed range.
        var h = ModRegistries.SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(B7Butcher.id(name)));
        ALL.put(name, h);
        return h;
    }

    /**
     * Each field is set by exactly one reg call in init.
     */
    public static DeferredHolder<SoundEvent, SoundEvent> CLEAVER_CHOP, KNIFE_SLICE, HACKSAW, HAMMER_CRACK;
    public static DeferredHolder<SoundEvent, SoundEvent> FLESH_SQUELCH, BLOOD_DRIP, BLOOD_SPLASH;
    public static DeferredHolder<SoundEvent, SoundEvent> GRINDER, CASH_REGISTER, COIN;
    public static DeferredHolder<SoundEvent, SoundEvent> DRAWER_OPEN, DRAWER_CLOSE, FREEZER_OPEN, FREEZER_CLOSE;
    public static DeferredHolder<SoundEvent, SoundEvent> BALLOON_INFLATE, BALLOON_DEFLATE, WISHBONE_SNAP;
    public static DeferredHolder<SoundEvent, SoundEvent> ACID_FIZZ, WATER_FREEZE, ROPE_CREAK, HOOK_PLACE,
            CARCASS_PLACE, SKIN_STRETCH, SALT_SCATTER, MORTAR_GRIND, SPIT_SIZZLE, SPONGE_SQUEEZE;
    public static DeferredHolder<SoundEvent, SoundEvent> MAGIC_WISHBONE;

    /**
     * The order of these calls is the iteration order of ALL.
     */
    static void init() {
        CLEAVER_CHOP = reg("cleaver_chop");
        KNIFE_SLICE = reg("knife_slice");
        HACKSAW = reg("hacksaw");
        HAMMER_CRACK = reg("hammer_crack");
        FLESH_SQUELCH = reg("flesh_squelch");
        BLOOD_DRIP = reg("blood_drip");
        BLOOD_SPLASH = reg("blood_splash");
        GRINDER = reg("grinder");
        CASH_REGISTER = reg("cash_register");
        COIN = reg("coin");
        DRAWER_OPEN = reg("drawer_open");
        DRAWER_CLOSE = reg("drawer_close");
        FREEZER_OPEN = reg("freezer_open");
        FREEZER_CLOSE = reg("freezer_close");
        BALLOON_INFLATE = reg("balloon_inflate");
        BALLOON_DEFLATE = reg("balloon_deflate");
        WISHBONE_SNAP = reg("wishbone_snap");
        ACID_FIZZ = reg("acid_fizz");
        WATER_FREEZE = reg("water_freeze");
        ROPE_CREAK = reg("rope_creak");
        HOOK_PLACE = reg("hook_place");
        CARCASS_PLACE = reg("carcass_place");
        SKIN_STRETCH = reg("skin_stretch");
        SALT_SCATTER = reg("salt_scatter");
        MORTAR_GRIND = reg("mortar_grind");
        SPIT_SIZZLE = reg("spit_sizzle");
        SPONGE_SQUEEZE = reg("sponge_squeeze");
        MAGIC_WISHBONE = reg("magic_wishbone");
    }

    /** Returns the holder typed as a plain Holder (DeferredHolder extends Holder). */
    public static Holder<SoundEvent> h(DeferredHolder<SoundEvent, SoundEvent> s) {
        return s;
    }
}
