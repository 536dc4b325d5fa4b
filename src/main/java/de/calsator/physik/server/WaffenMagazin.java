/*
 * Handles manual magazine gestures on guns whose definition reloads by detachable magazine. aktion
 * picks the main or off-hand stack and dispatches on the gesture byte. Gesture 0 empties the
 * magazine, sets the RAUS custom-data flag and returns the rounds. Gesture 1 fills from the
 * player's ammo and clears the flag. Gesture 2 ejects the chambered round and chambers the next. A
 * listener on GunReloadEvent.End clears the flag after a completed reload. Ammo state is written
 * through GunStacks into the stack held in the hand.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.morau.b7arsenal.api.event.GunReloadEvent;
import de.morau.b7arsenal.core.data.Defs;
import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.gun.GunStacks;
import de.morau.b7arsenal.core.gun.GunState;
import de.morau.b7arsenal.server.AmmoStore;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.common.NeoForge;

/**
 * Magazinwaffen von Hand bedienen:
 *
 * <ul>
 *   <li>{@code 0} Magazin auswerfen – die restlichen Patronen gehen an den Spieler zurück.
 *   <li>{@code 1} Magazin einsetzen – Patronen aus dem Vorrat des Spielers bis zur Kapazität.
 *   <li>{@code 2} Schlitten ziehen – wirft eine Patrone im Lager aus und lädt aus dem Magazin nach.
 * </ul>
 */
public final class WaffenMagazin {

    /**
     * Gesture codes accepted by aktion; any other value falls into the default branch and changes
     * nothing.
     */
    public static final byte AUSWERFEN = 0;
    public static final byte EINSETZEN = 1;
    public static final byte SCHLITTEN = 2;

    /** Flag am Stack: Waffe ohne Magazin. */
    static final String RAUS = "b7_physik_mag_raus";

    private WaffenMagazin() {}

    public static void init() {
        // Nach abgeschlossenem Nachladen steckt wieder ein Magazin.
        Bruecke.addListener(NeoForge.EVENT_BUS, (GunReloadEvent.End event) -> {
            // Only a COMPLETED reload clears the flag; other end reasons leave the gun marked as
            // having no magazine.
            if (event.reason() == GunReloadEvent.Reason.COMPLETED && !event.gun().isEmpty()) {
                setRaus(event.gun(), false);
            }
        }, GunReloadEvent.End.class);
    }

    /**
     * A stack with no custom data, or without the key, counts as having its magazine in.
     */
    public static boolean raus(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().getBooleanOr(RAUS, false);
    }

    /**
     * Works on a copy of the tag and writes it back. When the tag ends up empty, the component is
     * removed entirely rather than stored empty.
     */
    static void setRaus(ItemStack stack, boolean raus) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (raus) tag.putBoolean(RAUS, true); else tag.remove(RAUS);
        if (tag.isEmpty()) stack.remove(DataComponents.CUSTOM_DATA);
        else stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** Magazinwaffe: Nachladen per Magazin, ohne Röhrenmagazin und ohne Kipplauf. */
    static boolean magazinWaffe(GunDef gun) {
        // Tube-fed and break-action guns are excluded even when their reload type is MAGAZINE.
        return gun.reload.type() == GunDef.ReloadType.MAGAZINE
                && gun.reload.tube() == null && !gun.reload.breakAction();
    }

    public static void aktion(ServerPlayer player, byte aktion) {
        // Defaults to the main hand.
        aktion(player, aktion, true);
    }

    /** main=false: Waffe sitzt in der Nebenhand. */
    public static void aktion(ServerPlayer player, byte aktion, boolean main) {
        if (!player.isAlive() || player.isSpectator()) return;
        ItemStack stack = main ? player.getMainHandItem() : player.getOffhandItem();
        GunDef gun = Defs.gun(stack);
        if (gun == null || !magazinWaffe(gun)) return;
        GunState state = GunStacks.state(stack);
        boolean pistole = "pistol".equals(gun.category);

        switch (aktion) {
            case AUSWERFEN -> {
                // Ejecting twice does nothing. The chambered round is left as it is, and only the
                // magazine count is returned, unless the player has infinite ammo.
                if (raus(stack)) return;
                int rest = state.ammo();
                GunStacks.setState(stack, state.withAmmo(0));
                setRaus(stack, true);
                if (rest > 0 && !AmmoStore.infinite(player, gun)) {
                    AmmoStore.give(player, gun.ammo, rest);
                }
                ton(player, pistole ? "pistol_mag_out" : "rifle_mag_out", 0.9f);
                log(player, gun, "auswerfen", "rest=" + rest, main);
            }
            case EINSETZEN -> {
                // Inserting is refused only when the flag is clear and rounds remain. An empty gun
                // without the flag can still take a magazine.
                if (!raus(stack) && state.ammo() > 0) return; // Magazin steckt schon
                int nimm = AmmoStore.takeFor(player, gun, GunStacks.capacity(stack, gun));
                // With no ammo taken, only a dry-fire sound plays; the state and the flag stay
                // unchanged.
                if (nimm <= 0) { ton(player, "dry_fire", 0.6f); return; }
                GunStacks.setState(stack, state.withAmmo(nimm)); // Patrone im Lager bleibt erhalten
                setRaus(stack, false);
                ton(player, pistole ? "pistol_mag_in" : "rifle_mag_in", 1f);
                log(player, gun, "einsetzen", "patronen=" + nimm + " lager=" + state.chambered(), main);
            }
            case SCHLITTEN -> {
                // Guns without a chamber ignore this gesture. Example: 5 rounds plus a chambered
                // round become 4 rounds plus a chambered round, and one round is ejected. 0 rounds
                // plus a chambered round leaves nothing chambered.
                if (!gun.usesChamber()) return;
                GunState next = state;
                // Patrone im Lager wird als Item seitlich ausgeworfen.
                if (state.chambered()) {
                    next = state.withChambered(false);
                    if (!AmmoStore.infinite(player, gun)) {
                        // Rounds are ejected as items only when ammo is not infinite; otherwise
                        // the chambered round just disappears.
                        Item ammo = BuiltInRegistries.ITEM.getValue(gun.ammo);
                        if (ammo != null) {
                            Vec3 punkt = player.getEyePosition().add(player.getLookAngle().scale(0.5)).add(0, -0.4, 0);
                            ItemEntity eject = new ItemEntity(player.level(), punkt.x, punkt.y, punkt.z, new ItemStack(ammo));
                            // Rotating the look vector by -90° about the Y axis throws the casing
                            // sideways at 0.12 blocks per tick, with an extra 0.12 upward.
                            eject.setDeltaMovement(player.getLookAngle()
                                    .yRot((float) Math.toRadians(-90)).scale(0.12).add(0, 0.12, 0));
                            eject.setDefaultPickUpDelay();
                            player.level().addFreshEntity(eject);
                        }
                    }
                }
                if (next.ammo() > 0) {
                    next = next.withAmmo(next.ammo() - 1).withChambered(true);
                }
                GunStacks.setState(stack, next);
                ton(player, pistole ? "pistol_slide_release" : "charging_handle_release", 1f);
                log(player, gun, "schlitten", "lager=" + next.chambered() + " rest=" + next.ammo(), main);
            }
            default -> { /* unbekannte Geste */ }
        }
    }

    /**
     * Looks the name up in the b7_arsenal namespace. A missing sound is silent, and found sounds
     * play 0.4 below eye height.
     */
    static void ton(ServerPlayer player, String sound, float lautstaerke) {
        BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.fromNamespaceAndPath("b7_arsenal", sound))
                .ifPresent(ereignis -> player.level().playSound(null, player.getX(), player.getEyeY() - 0.4,
                        player.getZ(), ereignis, SoundSource.PLAYERS, lautstaerke, 1f));
    }

    static void log(ServerPlayer player, GunDef gun, String aktion, String info) {
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK magazin {} {} {} {}", aktion, gun.id, info, player.getName().getString());
        }
    }

    static void log(ServerPlayer player, GunDef gun, String aktion, String info, boolean main) {
        // Adds an off-hand marker to the info text.
        log(player, gun, aktion, info + (main ? "" : " (linke Hand)"));
    }
}
