/*
 * Decision helpers for VrKickDispatcher plus a countdown. first() reserves the door path only with
 * DoorKick present and a target in range; afterPhysics() falls back to the door only when the
 * physics kick did not start.
 */
package de.calsator.physik.client;

final class VrKickState {
    static final int TRY_PHYSICS = 0;
    static final int RESERVED_DOOR = 1;
    static final int NO_FALLBACK = 2;
    static final int DOOR_FALLBACK = 3;
    private int remaining;

    static int first(boolean doorKickInstalled, boolean targetInRange) {
        return doorKickInstalled && targetInRange ? RESERVED_DOOR : TRY_PHYSICS;
    }

    static int afterPhysics(boolean doorKickInstalled, boolean physicsStarted) {
        return !physicsStarted && doorKickInstalled ? DOOR_FALLBACK : NO_FALLBACK;
    }

    void startPulse() {
        remaining = 2;
    }

    boolean advancePulse() {
        // Returns true exactly once, on the call that brings the count from 1 to 0; at 0 it stays
        // false.
        return remaining > 0 && --remaining == 0;
    }

    void abortPulse() {
        remaining = 0;
    }

    boolean pending() {
        return remaining > 0;
    }
}
