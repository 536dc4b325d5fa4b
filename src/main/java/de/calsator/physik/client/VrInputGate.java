/*
 * Filters VR button presses per tick. context() maps session, player, level, window and screen
 * state to BLOCKED, GAME or MENU, and update() turns a bitmask of pressed buttons into the buttons
 * allowed now. After a mode change or while blocked, each button must be released once before it
 * counts; MENU lets through only E and the two sticks.
 */
package de.calsator.physik.client;

final class VrInputGate {
    static final int BLOCKED = 0;
    static final int GAME = 1;
    static final int MENU = 2;

    static final int E = 1;
    static final int Y = 1 << 1;
    static final int B = 1 << 2;
    static final int STICK_L = 1 << 3;
    static final int STICK_R = 1 << 4;
    static final int TRIGGER_L = 1 << 5;
    static final int TRIGGER_R = 1 << 6;
    static final int GRIP_L = 1 << 7;
    static final int GRIP_R = 1 << 8;
    static final int ALL = E | Y | B | STICK_L | STICK_R
        | TRIGGER_L | TRIGGER_R | GRIP_L | GRIP_R;

    private int mode = BLOCKED;
    private int releaseRequired = ALL;
    private boolean changed;

    static int context(
        boolean vrSession, boolean player, boolean level,
        boolean windowActive, boolean ownScreen, boolean overlay) {
        if (!vrSession || !player || !level || !windowActive || overlay) {
            return BLOCKED;
        }
        return ownScreen ? MENU : GAME;
    }

    int update(int newMode, int pressed) {
        // Rejects modes outside 0..2 and any bit not in ALL.
        if (newMode < BLOCKED || newMode > MENU || (pressed & ~ALL) != 0) {
            throw new IllegalArgumentException("Invalid own VR boundary state");
        }
        changed = mode != newMode;
        if (changed) {
            // After a mode change every button must be released once before it counts.
            releaseRequired = ALL;
        }
        mode = newMode;
        if (mode == BLOCKED) {
            releaseRequired = ALL;
            return 0;
        }

        // Only bits still held stay required, so a button is freed by letting go. Example: after a
        // change, pressed = E|B leaves releaseRequired = E|B and allows nothing; next tick pressed
        // = B clears E, and a later press of E then passes.
        releaseRequired &= pressed;
        int allowedNow = pressed & ~releaseRequired;
        return allowedNow & (mode == MENU ? E | STICK_L | STICK_R : ALL);
    }

    boolean changed() {
        return changed;
    }

    int mode() {
        return mode;
    }
}
