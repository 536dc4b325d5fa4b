/*
 * Turns the nine VR key mappings into injected keyboard keys, mouse buttons, hotbar steps, kicks
 * and melee strikes, once per client tick. Each tick reads the held mappings into a bit mask and
 * passes it through VrInputGate together with the current context. When the gate reports a context
 * change, every input this class is holding is released first. Only Esc from both sticks and the
 * search key run in the menu; the game context runs the kick dispatcher, the E, Y, B and stick
 * buttons, and the triggers, rechecking the context after each step. Key presses go to the
 * KeyboardHandler, and a tapped key waits in LOSLASSEN until tick releases it two ticks later.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.platform.InputConstants;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.defaults.VrSessionState;
import de.calsator.physik.client.vr.NebenWaffe;
import de.calsator.physik.client.vr.Waffe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.client.settings.KeyConflictContext;
import de.calsator.neofab.neoforge.client.settings.KeyModifier;

import org.jspecify.annotations.Nullable;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

/**
 * VR-Eingabeadapter: setzt die eigenen VR-Tasten in Tastendruecke, Maustasten,
 * Hotbar-Wechsel und Schlaege ({@link VrSchlag}) um. Die Tasten laufen durch
 * {@link VrInputGate}; wechselt der Kontext, werden alle eigenen Eingaben abgebrochen.
 */
public final class VrTasten {
    /**
     * These mappings are all created by key with keyboard type and key value 0; sampleOwnButtons
     * reads only their isDown state.
     */
    public static final KeyMapping VR_E = key("vr_e");
    public static final KeyMapping VR_Y = key("vr_y");
    public static final KeyMapping VR_B = key("vr_b");
    public static final KeyMapping VR_STICK_LINKS = key("vr_stick_links");
    public static final KeyMapping VR_STICK_RECHTS = key("vr_stick_rechts");
    public static final KeyMapping VR_TRIGGER_LINKS = key("vr_trigger_links");
    public static final KeyMapping VR_TRIGGER_RECHTS = key("vr_trigger_rechts");
    public static final KeyMapping VR_GRIP_LINKS = key("vr_grip_links");
    public static final KeyMapping VR_GRIP_RECHTS = key("vr_grip_rechts");

    /**
     * Ob der Griff der Seite gerade an unserer Maske anliegt. Ausserhalb des
     * Spielkontexts {@code false}; {@code null}, solange noch nie ein Griff gesehen wurde.
     */
    public static @Nullable Boolean griff(boolean rechts) {
        // GAME is the context that trigger treats as in-world.
        if (context(Minecraft.getInstance()) != VrInputGate.GAME) {
            return false;
        }
        // This reads eigeneMaske, the gated mask from the last tick, so a grip the gate held back
        // counts as released. The null case is decided by griffGesehen, which tick sets from the
        // raw, ungated mask.
        return !griffGesehen ? null : Boolean.valueOf((eigeneMaske & (rechts ? VrInputGate.GRIP_R : VrInputGate.GRIP_L)) != 0);
    }

    private static KeyMapping key(String name) {
        return BrueckeKlient.neuTasteMod("key.b7_physik." + name, KeyConflictContext.UNIVERSAL, KeyModifier.NONE,
            InputConstants.Type.KEYBOARD, 0, Controls.CATEGORY);
    }

    /**
     * List.of gives an unmodifiable list, in the same order as the field declarations.
     */
    public static List<KeyMapping> all() {
        return List.of(VR_E, VR_Y, VR_B, VR_STICK_LINKS, VR_STICK_RECHTS,
            VR_TRIGGER_LINKS, VR_TRIGGER_RECHTS, VR_GRIP_LINKS, VR_GRIP_RECHTS);
    }

    /**
     * This is only ever set to true, by tick; abortOwnInputs leaves it alone.
     */
    private static boolean griffGesehen;

    /**
     * With an item of this tag in the main hand, the right stick's short click becomes NACHLADEN,
     * the right trigger no longer strikes, and the left trigger no longer presses mouse button 3.
     */
    static final TagKey<Item> GUNS = TagKey.create(Registries.ITEM,
        Identifier.fromNamespaceAndPath("b7_arsenal", "guns"));

    /**
     * Each Knopf pairs two actions for one button. A Taste names a key binding plus the fallback
     * keycode that keyOf uses when the binding is missing or not a keyboard key. run catches Y's
     * lang action by identity and starts the kick with it instead of tapping a key.
     */
    static final VrKnopf.Knopf Y =
        new VrKnopf.Knopf(new VrKnopf.Hotbar(1), new VrKnopf.Taste("key.b7_physik.kick", 13));
    static final VrKnopf.Knopf B =
        new VrKnopf.Knopf(new VrKnopf.Hotbar(-1), new VrKnopf.Taste("key.b7_arsenal.fire_mode", 25));
    static final VrKnopf.Knopf STICK_L =
        new VrKnopf.Knopf(new VrKnopf.Esc(), new VrKnopf.Taste("key.b7_survival.survivor_sense", 5));
    /**
     * In the game context, tick drops any Hotbar result from the right stick, so only a key action
     * can fire from this button there.
     */
    static final VrKnopf.Knopf STICK_R = new VrKnopf.Knopf(
        new VrKnopf.Taste("key.b7_survival.open_character", 43),
        new VrKnopf.Hotbar(0));
    /** Ersetzt den kurzen Klick des rechten Sticks, wenn eine Waffe in der Haupthand liegt. */
    static final VrKnopf.Taste NACHLADEN = new VrKnopf.Taste("key.b7_arsenal.reload", 21);
    /** Rechter Stick im Menue. */
    static final VrKnopf.Knopf STICK_R_MENU =
        new VrKnopf.Knopf(new VrKnopf.Esc(), new VrKnopf.Hotbar(0));

    /** Kuerzer gehalten gilt der rechte Stick als Klick. */
    static final int STICK_KLICK_TICKS = 5;
    /** Handbewegungs-Schwelle (m): weiter bewegt, ist der Druck kein Klick mehr. */
    static final double STICK_RUHE_METRES = 0.04;
    /**
     * This is -1 while the stick is released. It becomes 0 on the first pressed tick and goes up
     * by one on each further tick, so on release it holds the number of pressed ticks minus one.
     */
    private static int stickGehalten = -1;
    private static boolean stickBewegt;
    private static Vec3[] stickStart;

    private static boolean eUnten;

    /**
     * Rechter Stick: liefert beim Loslassen die kurze Tat des Knopfs, wenn er kurz
     * gehalten und Kopf und Haende dabei kaum bewegt wurden, sonst {@code null}.
     */
    private static VrKnopf.@Nullable Tat stickRechts(boolean gedrueckt, VrKnopf.Knopf knopf) {
        Vec3[] pose = raumPose();
        if (gedrueckt) {
            // On the first pressed tick the current pose becomes the reference for the movement
            // check. If VR was inactive at that moment, stickStart stays null and no movement is
            // ever detected for this press.
            if (stickGehalten < 0) {
                stickGehalten = 0;
                stickBewegt = false;
                stickStart = pose;
            } else {
                stickGehalten++;
            }
            if (pose != null && stickStart != null) {
                for (int i = 0; i < pose.length; i++) {
                    // The squared distance is compared with the squared threshold, 0.04² = 0.0016
                    // m². Any one of head, main hand or off hand moving further than 4 cm makes
                    // the press count as moved. Once set, the flag stays set until release.
                    if (pose[i] != null && stickStart[i] != null
                        && pose[i].distanceToSqr(stickStart[i]) > STICK_RUHE_METRES * STICK_RUHE_METRES) {
                        stickBewegt = true;
                    }
                }
            }
            return null;
        }
        // A release without a recorded press, such as every released tick in a row, yields
        // nothing.
        if (stickGehalten < 0) {
            return null;
        }
        // For example, a press held for 5 ticks leaves stickGehalten at 4, and 4 < 5 makes it a
        // click. A press held for 6 ticks leaves 5, which is not a click. The trace log therefore
        // adds one to report the real tick count.
        boolean klick = stickGehalten < STICK_KLICK_TICKS && !stickBewegt;
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK vrtaste Stick rechts {} ticks bewegt={} -> {}",
                stickGehalten + 1, stickBewegt, klick ? "Klick" : "nichts");
        }
        // Clearing the counter and the start pose here makes the next press start a fresh
        // measurement.
        stickGehalten = -1;
        stickStart = null;
        return klick ? knopf.kurz : null;
    }

    /**
     * Raumpositionen von Kopf, Haupthand und Nebenhand; {@code null} ohne aktives VR.
     * Einzelne Eintraege sind {@code null}, wenn der Koerperteil keine Pose liefert.
     */
    private static Vec3 @Nullable [] raumPose() {
        try {
            VRClientAPI vr = VRClientAPI.instance();
            if (vr == null || !vr.isVRActive()) {
                return null;
            }
            // The array order is head, main hand, off hand, and stickRechts compares the same
            // index in stickStart.
            VRPose pose = vr.getPostTickRoomPose();
            if (pose == null) {
                return null;
            }
            VRBodyPartData kopf = pose.getHead();
            VRBodyPartData hauptHand = pose.getBodyPartData(VRBodyPart.MAIN_HAND);
            VRBodyPartData nebenHand = pose.getBodyPartData(VRBodyPart.OFF_HAND);
            return new Vec3[] {
                kopf == null ? null : kopf.getPos(),
                hauptHand == null ? null : hauptHand.getPos(),
                nebenHand == null ? null : nebenHand.getPos()
            };
        } catch (LinkageError | RuntimeException e) {
            // LinkageError covers the case where the Vivecraft API classes cannot be loaded at
            // all.
            return null; // kein Vivecraft: keine Pose
        }
    }

    /** Gehaltene Taste des E-Knopfs, -1 wenn keine. */
    private static int eTaste = -1;
    /** Getippte Tasten, die spaeter losgelassen werden - [keycode, faellig]. */
    private static final List<int[]> LOSLASSEN = new ArrayList<>();
    /**
     * This counter exists only to compute the due ticks of LOSLASSEN entries; tick increments it
     * before anything else.
     */
    private static int ticks;
    /**
     * These flags record whether this class is currently holding mouse buttons 1 and 3. trigger
     * uses them to send only changes, and abortOwnInputs uses them to know what to release.
     */
    private static boolean mausLinks;
    private static boolean mausRechts;

    /** Items, bei denen der rechte Abzug die Taste "Behelf benutzen" drueckt. */
    static final TagKey<Item> ABZUG_TASTE = TagKey.create(Registries.ITEM,
        Identifier.fromNamespaceAndPath("b7_physik", "abzug_benutzen"));
    /** Gehaltene Abzug-Taste, -1 wenn keine. */
    private static int abzugTaste = -1;

    /**
     * tick calls update once per tick and reads changed() right after, to decide whether
     * everything must be aborted.
     */
    private static final VrInputGate INPUT_GATE = new VrInputGate();

    /** Die vom Gate durchgelassene Tastenmaske des letzten Ticks. */
    private static int eigeneMaske;

    private VrTasten() {
    }

    /**
     * Each held mapping sets its matching VrInputGate bit; released mappings add nothing.
     */
    private static int sampleOwnButtons() {
        return (VR_E.isDown() ? VrInputGate.E : 0) | (VR_Y.isDown() ? VrInputGate.Y : 0) | (VR_B.isDown() ? VrInputGate.B : 0)
            | (VR_STICK_LINKS.isDown() ? VrInputGate.STICK_L : 0) | (VR_STICK_RECHTS.isDown() ? VrInputGate.STICK_R : 0)
            | (VR_TRIGGER_LINKS.isDown() ? VrInputGate.TRIGGER_L : 0) | (VR_TRIGGER_RECHTS.isDown() ? VrInputGate.TRIGGER_R : 0)
            | (VR_GRIP_LINKS.isDown() ? VrInputGate.GRIP_L : 0) | (VR_GRIP_RECHTS.isDown() ? VrInputGate.GRIP_R : 0);
    }

    /**
     * The context is derived from the VR session flag, whether a player and a level exist, window
     * focus, and whether a screen or an overlay is open.
     */
    private static int context(Minecraft minecraft) {
        return VrInputGate.context(VrSessionState.active, minecraft.player != null, minecraft.level != null,
            minecraft.isWindowActive(), minecraft.gui.screen() != null, minecraft.gui.overlay() != null);
    }

    /**
     * This puts a Knopf back into its released state, so a button that stays held across an abort
     * does not carry on its old press.
     */
    private static void reset(VrKnopf.Knopf knopf) {
        knopf.gehalten = -1;
        knopf.langErledigt = false;
    }

    /** Laesst alle eigenen Tasten und Maustasten los und setzt die Knoepfe zurueck. */
    private static void abortOwnInputs() {
        if (eUnten && eTaste >= 0) {
            release(eTaste);
        }
        eUnten = false;
        eTaste = -1;
        // Pending taps are released now instead of at their due tick. Because the list is then
        // cleared, tick will not release them a second time.
        for (int i = LOSLASSEN.size() - 1; i >= 0; i--) {
            release(LOSLASSEN.get(i)[0]);
        }
        LOSLASSEN.clear();
        if (abzugTaste >= 0) {
            release(abzugTaste);
        }
        abzugTaste = -1;
        if (mausLinks) {
            maus(1, false);
        }
        if (mausRechts) {
            maus(3, false);
        }
        mausLinks = false;
        mausRechts = false;
        // NebenWaffe is only called when Waffe.arsenal() reports Arsenal as present.
        if (Waffe.arsenal()) {
            NebenWaffe.abbrechen();
        }
        VrKickDispatcher.abort();
        reset(Y);
        reset(B);
        reset(STICK_L);
        reset(STICK_R);
        reset(STICK_R_MENU);
        // With the mask at zero, griff reports no grip until the next tick stores a fresh mask.
        eigeneMaske = 0;
    }

    /** {@code false} und alle eigenen Eingaben abgebrochen, wenn der Kontext gewechselt hat. */
    private static boolean remainInContext(Minecraft minecraft, int kontext, int maske) {
        int aktuell = context(minecraft);
        if (aktuell == kontext) {
            return true;
        }
        // The gate is given the new context and this tick's raw mask before abortOwnInputs runs.
        INPUT_GATE.update(aktuell, maske);
        abortOwnInputs();
        return false;
    }

    public static void tick(Minecraft minecraft) {
        ticks++;
        int maske = sampleOwnButtons();
        // Seeing either grip once is enough for griff to stop returning null.
        if ((maske & (VrInputGate.GRIP_L | VrInputGate.GRIP_R)) != 0) {
            // Either grip seen once is enough for griff to stop returning null, and this happens
            // even in the BLOCKED context.
            griffGesehen = true;
        }
        // Gate zuerst: bei Kontextwechsel alle eigenen Eingaben abbrechen.
        int kontext = context(minecraft);
        int netto = INPUT_GATE.update(kontext, maske);
        if (INPUT_GATE.changed()) {
            abortOwnInputs();
        }
        eigeneMaske = netto;
        // In context BLOCKED nothing runs, not even due releases. A change of context has already
        // released everything through abortOwnInputs.
        if (kontext == VrInputGate.BLOCKED) {
            return;
        }
        // Faellige getippte Tasten loslassen.
        for (int i = LOSLASSEN.size() - 1; i >= 0; i--) {
            int[] eintrag = LOSLASSEN.get(i);
            // An entry is released on the first tick whose counter has reached its due value. A
            // tap made at tick 10 stores 12, so the key is released two ticks later.
            if (ticks >= eintrag[1]) {
                release(eintrag[0]);
                // Walking the list from the end means that remove(i) only shifts entries that have
                // already been checked.
                LOSLASSEN.remove(i);
            }
        }
        // From here on every step is followed by remainInContext, because the input a step just
        // injected can change the context. On a change, all own inputs are aborted and the rest of
        // the tick is skipped.
        if (!remainInContext(minecraft, kontext, maske)) {
            return;
        }

        // Im Menue: nur Esc von beiden Sticks und die Durchsuchen-Taste vom E-Knopf.
        if (kontext == VrInputGate.MENU) {
            // STICK_L still advances its own state here, but only an Esc result is carried out;
            // any other result is thrown away.
            VrKnopf.Tat tat = STICK_L.tick((netto & VrInputGate.STICK_L) != 0);
            if (tat instanceof VrKnopf.Esc) {
                run(minecraft, tat);
            }
            if (!remainInContext(minecraft, kontext, maske)) {
                return;
            }

            // The right stick uses STICK_R_MENU in the menu, and again only an Esc result is run.
            VrKnopf.Tat hebel = stickRechts((netto & VrInputGate.STICK_R) != 0, STICK_R_MENU);
            if (hebel instanceof VrKnopf.Esc) {
                run(minecraft, hebel);
            }
            if (!remainInContext(minecraft, kontext, maske)) {
                return;
            }

            boolean druck = (netto & VrInputGate.E) != 0;
            // The search key is pressed on the tick E goes down and released on the tick it comes
            // up. eUnten keeps the previous state so that only these edges act. 8 is the fallback
            // code passed to keyOf.
            if (druck && !eUnten) {
                eTaste = keyOf("key.b7_settlements.search_loot", 8);
                press(eTaste);
                if (Boolean.getBoolean("b7.physik.trace")) {
                    B7Physik.LOGGER.info("B7PHYSIK vrtaste X im Menue -> {}", eTaste);
                }
            } else if (!druck && eUnten && eTaste >= 0) {
                release(eTaste);
                eTaste = -1;
            }
            eUnten = druck;
            // The return value is ignored because the method returns anyway; this call is kept for
            // the abort it performs on a context change.
            remainInContext(minecraft, kontext, maske);
            return;
        }

        // The kick dispatcher ticks before Y is handled, so a kick started by a long Y press this
        // tick gets its first dispatcher tick on the next tick.
        VrKickDispatcher.tick(minecraft);
        if (!remainInContext(minecraft, kontext, maske)) {
            return;
        }

        // E-Knopf haelt die Durchsuchen-Taste, solange er gedrueckt ist.
        boolean druck = (netto & VrInputGate.E) != 0;
        if (druck && !eUnten) {
            eTaste = keyOf("key.b7_settlements.search_loot", 8);
            press(eTaste);
        } else if (!druck && eUnten && eTaste >= 0) {
            release(eTaste);
            eTaste = -1;
        }
        eUnten = druck;
        if (!remainInContext(minecraft, kontext, maske)) {
            return;
        }

        run(minecraft, Y.tick((netto & VrInputGate.Y) != 0));
        if (!remainInContext(minecraft, kontext, maske)) {
            return;
        }

        run(minecraft, B.tick((netto & VrInputGate.B) != 0));
        if (!remainInContext(minecraft, kontext, maske)) {
            return;
        }

        run(minecraft, STICK_L.tick((netto & VrInputGate.STICK_L) != 0));
        if (!remainInContext(minecraft, kontext, maske)) {
            return;
        }

        VrKnopf.Tat stickTat = stickRechts((netto & VrInputGate.STICK_R) != 0, STICK_R);
        // The comparison with STICK_R.kurz is by identity: only the right stick's short action is
        // swapped for reload, and only while a GUNS item is in the main hand.
        if (stickTat == STICK_R.kurz && minecraft.player != null
            && minecraft.player.getMainHandItem().is(GUNS)) {
            stickTat = NACHLADEN;
        }
        if (!(stickTat instanceof VrKnopf.Hotbar)) {
            run(minecraft, stickTat);
        }
        if (!remainInContext(minecraft, kontext, maske)) {
            return;
        }

        // Both trigger states come from the gated mask, so a trigger the gate suppressed counts as
        // released.
        trigger(minecraft, (netto & VrInputGate.TRIGGER_L) != 0, (netto & VrInputGate.TRIGGER_R) != 0);
    }

    /**
     * Trigger-Paar: rechts schlaegt schwer oder klickt die Maustaste 1, links schlaegt
     * leicht oder klickt die Maustaste 3. Ein Abzug-Item in der Haupthand laesst rechts
     * stattdessen "Behelf benutzen" druecken; eine aktive Nebenwaffe nimmt den linken Abzug.
     */
    static void trigger(Minecraft minecraft, boolean linksGedrueckt, boolean rechtsGedrueckt) {
        boolean inWorld = context(minecraft) == VrInputGate.GAME;
        // Outside the game context both item checks are false, so any trigger key and mouse
        // buttons still held are released below.
        boolean abzugItem = inWorld && minecraft.player.getMainHandItem().is(ABZUG_TASTE);
        boolean abzugAn = abzugItem && rechtsGedrueckt;
        // The trigger key is pressed once, when the trigger item and the right trigger first
        // coincide. It is released as soon as either one goes away, for example when the item is
        // switched while the trigger is still held.
        if (abzugAn && abzugTaste < 0) {
            abzugTaste = keyOf("key.b7_behelf.benutzen", 8);
            press(abzugTaste);
            if (Boolean.getBoolean("b7.physik.trace")) {
                B7Physik.LOGGER.info("B7PHYSIK vrtrigger abzug-taste {} an", abzugTaste);
            }
        } else if (!abzugAn && abzugTaste >= 0) {
            release(abzugTaste);
            abzugTaste = -1;
        }
        boolean hatWaffe = inWorld && minecraft.player.getMainHandItem().is(GUNS);
        boolean nebenWaffe = inWorld && Waffe.arsenal() && NebenWaffe.aktiv(minecraft.player);
        if (nebenWaffe) {
            // The side weapon receives the left trigger state on every tick it is active, whether
            // that state is pressed or released.
            NebenWaffe.abzug(minecraft.player, linksGedrueckt);
        }
        // The right side is the heavy strike. VrSchlag.trigger strikes only on the first pressed
        // tick and keeps returning that result for as long as the trigger is held.
        boolean schlagRechts = VrSchlag.trigger(minecraft, true,
            inWorld && rechtsGedrueckt && !hatWaffe && !abzugItem);
        boolean schlagLinks = VrSchlag.trigger(minecraft, false, inWorld && linksGedrueckt && !nebenWaffe);
        // Mouse button 1 follows the right trigger unless a trigger item is held or the press
        // already landed a strike. A GUNS item does not block it. Because the strike result
        // persists while the trigger is held, a press that hit never clicks at all.
        boolean linksSoll = inWorld && rechtsGedrueckt && !abzugItem && !schlagRechts;
        boolean rechtsSoll = inWorld && !hatWaffe && linksGedrueckt && !nebenWaffe && !schlagLinks;
        // Only changes are sent, so a held trigger produces one press and later one release, not a
        // press on every tick.
        if (linksSoll != mausLinks) {
            maus(1, linksSoll);
            mausLinks = linksSoll;
        }
        if (rechtsSoll != mausRechts) {
            maus(3, rechtsSoll);
            mausRechts = rechtsSoll;
        }
    }

    /** Maustaste druecken oder loslassen, ueber die NeoForge-Maus-Hooks. */
    static void maus(int knopf, boolean druck) {
        int wert = druck ? 1 : 0;
        MouseButtonInfo info = new MouseButtonInfo(knopf, 0);
        try {
            // The mapping is set and clicked only when the pre hook does not cancel the event; the
            // post hook runs in either case.
            if (!de.calsator.neofab.neoforge.client.ClientHooks.onMouseButtonPre(info, wert)) {
                InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(knopf);
                KeyMapping.set(key, druck);
                if (druck) {
                    KeyMapping.click(key);
                }
            }
            de.calsator.neofab.neoforge.client.ClientHooks.onMouseButtonPost(info, wert);
        } catch (RuntimeException e) {
            B7Physik.LOGGER.warn("B7PHYSIK vrtrigger {} nicht gesendet: {}", knopf, e.toString());
        }
        // The release is repeated outside the hook path, so the mapping comes up even when the pre
        // hook cancelled the event or threw.
        if (!druck) {
            KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(knopf), false);
        }
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK vrtrigger maus {} {}", knopf, druck);
        }
    }

    private static void run(Minecraft minecraft, VrKnopf.@Nullable Tat tat) {
        if (tat == null) {
            return;
        }
        // This check runs before the switch because Y's long action is itself an ordinary Tat that
        // would otherwise be tapped.
        if (tat == Y.lang) {
            // Langes Y startet den Kick.
            VrKickDispatcher.begin(minecraft);
            return;
        }
        switch (tat) {
            case VrKnopf.Hotbar hotbar -> {
                if (minecraft.player != null && minecraft.gui.screen() == null) {
                    Inventory inventar = minecraft.player.getInventory();
                    // floorMod wraps around in both directions: slot 0 with step -1 gives
                    // floorMod(-1, 9) = 8, and slot 8 with step +1 gives 0.
                    inventar.setSelectedSlot(Math.floorMod(inventar.getSelectedSlot() + hotbar.schritt(), 9));
                }
            }
            case VrKnopf.Esc esc -> tap(41);
            case VrKnopf.Taste taste -> tap(keyOf(taste.belegung(), taste.ersatz()));
        }
        if (Boolean.getBoolean("b7.physik.trace")) {
            B7Physik.LOGGER.info("B7PHYSIK vrtaste {}", tat);
        }
    }

    /**
     * Der Tastatur-Keycode einer Belegung aus den Optionen; {@code ersatz}, wenn sie fehlt,
     * unbelegt oder keine Tastaturtaste ist.
     */
    static int keyOf(String belegung, int ersatz) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options != null) {
            // The first mapping with a matching name decides the result. If it is bound to a mouse
            // button or is unbound (-1), the fallback is returned rather than searching further.
            for (KeyMapping mapping : minecraft.options.keyMappings) {
                if (mapping.getName().equals(belegung)) {
                    InputConstants.Key key = Bruecke.keyMappingKey(mapping);
                    return key.getType() == InputConstants.Type.KEYBOARD && key.getValue() != -1
                        ? key.getValue() : ersatz;
                }
            }
        }
        return ersatz;
    }

    /** Taste druecken und zwei Ticks spaeter loslassen. */
    private static void tap(int key) {
        // A negative key is ignored, so nothing is pressed and nothing is queued.
        if (key < 0) {
            return;
        }
        press(key);
        // The key is released in tick once the counter reaches ticks + 2.
        LOSLASSEN.add(new int[] {key, ticks + 2});
    }

    static void press(int key) {
        send(key, true);
    }

    static void release(int key) {
        send(key, false);
    }

    /** Tastendruck ueber den KeyboardHandler ins Spiel einspeisen. */
    private static void send(int key, boolean druck) {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            // Only the key code is filled in; the other two fields of the event are zero. An
            // action of 1 means press and 0 means release.
            KeyEvent event = new KeyEvent(key, 0, 0);
            minecraft.keyboardHandler.keyPress(minecraft.getWindow().handle(), druck ? 1 : 0, event);
        } catch (Throwable t) {
            // Errors of the virtual machine are rethrown. Any other failure is only logged, so one
            // failed key does not end the tick.
            if (t instanceof VirtualMachineError vme) {
                throw vme;
            }
            if (t instanceof ThreadDeath td) {
                throw td;
            }
            B7Physik.LOGGER.warn("B7PHYSIK vrtaste {} nicht gesendet: {}", key, t.toString());
        }
    }
}
