/*
 * Sends a VR kick either to an optional DoorKick mod through method handles or to the physics kick
 * in Controls. begin() starts a kick, tick() must run each client tick so a started physics kick
 * is released once its VrKickState pulse runs out, and abort() clears the pulse and cancels the
 * charge in Controls.
 */
package de.calsator.physik.client;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.defaults.VrSessionState;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.client.Minecraft;
import de.calsator.neofab.fml.ModList;

import org.jspecify.annotations.Nullable;

final class VrKickDispatcher {
    private static final VrKickState PULSE = new VrKickState();
    private static @Nullable MethodHandle doorTarget;
    private static @Nullable MethodHandle doorRequest;
    /**
     * -1 means the mod is not loaded, 1 means both handles were found, 0 means the lookup failed.
     * The two handle fields have no initializer, so the values findDoorBridge sets during class
     * initialization remain.
     */
    private static final int DOOR_STATUS = findDoorBridge();
    private static boolean failureReported;

    private static int findDoorBridge() {
        if (!ModList.get().isLoaded("b7_doorkick")) return -1;
        try {
            Class<?> bridge = Class.forName("de.calsator.doorkick.client.DoorKickClient",
                false, VrKickDispatcher.class.getClassLoader());
            MethodType signature = MethodType.methodType(boolean.class, Minecraft.class);
            doorTarget = MethodHandles.publicLookup().findStatic(bridge, "isVrKickTarget", signature);
            doorRequest = MethodHandles.publicLookup().findStatic(bridge, "tryVrKick", signature);
            return 1;
        } catch (LinkageError | ReflectiveOperationException | RuntimeException e) {
            B7Physik.LOGGER.warn("B7PHYSIK VR own DoorKick bridge unavailable: {}", e.toString());
            return 0;
        }
    }

    private static boolean allowed(Minecraft minecraft) {
        return VrInputGate.context(
            VrSessionState.active,
            minecraft.player != null,
            minecraft.level != null,
            minecraft.isWindowActive(),
            minecraft.gui.screen() != null,
            minecraft.gui.overlay() != null)
            == VrInputGate.GAME;
    }

    /** Starts a VR kick: a door target goes to the DoorKick bridge, otherwise the physics kick is tried. */
    static void begin(Minecraft minecraft) {
        // Status 0 blocks every kick, the physics kick included, while -1 still allows it; a
        // pending pulse or a charge in progress also stops a new start.
        if (!allowed(minecraft) || PULSE.pending()
            || Controls.kickCharging || DOOR_STATUS == 0) return;
        try {
            boolean doorReserved = DOOR_STATUS == 1;
            // The && means doorTarget is only invoked when the bridge was found; the boolean cast
            // matches the handle's return type, which invokeExact requires.
            boolean reservedTarget =
                VrKickState.first(doorReserved, doorReserved && (boolean) doorTarget.invokeExact(minecraft))
                    == VrKickState.RESERVED_DOOR;
            if (reservedTarget) {
                boolean requested = (boolean) doorRequest.invokeExact(minecraft);
                return;
            }

            boolean physicsState = Controls.tryVrKick(minecraft);
            if (physicsState) {
                PULSE.startPulse();
            } else if (VrKickState.afterPhysics(doorReserved, physicsState)
                == VrKickState.DOOR_FALLBACK) {
                boolean requested = (boolean) doorRequest.invokeExact(minecraft);
            }
        } catch (Throwable failure) {
            // VM errors and ThreadDeath are rethrown; any other failure is logged once and later
            // ones are dropped.
            if (failure instanceof VirtualMachineError vm) throw vm;
            if (failure instanceof ThreadDeath death) throw death;
            if (!failureReported) {
                failureReported = true;
                B7Physik.LOGGER.warn("B7PHYSIK VR own kick dispatch stopped: {}", failure.toString());
            }
        }
    }

    static void tick(Minecraft minecraft) {
        // startPulse sets the count to 2, so the kick is released on the second tick after a
        // successful begin.
        if (PULSE.advancePulse()) Controls.releaseVrKick(minecraft);
    }

    static void abort() {
        PULSE.abortPulse();
        Controls.cancelVrKick();
    }
}
