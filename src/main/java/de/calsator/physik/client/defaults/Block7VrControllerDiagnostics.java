/*
 * Records, once per VR session, which controller type each hand reports and which bundled default
 * file the client's resources resolve for it, without changing SteamVR state. Each client tick,
 * onClientTick reads the Vivecraft API, publishes the VR state to VrSessionState.active and calls
 * reportSession only on an inactive-to-active edge. reportSession queries both controller roles
 * through OpenVR, maps each type to an asset, then hashes the resolved resources. If anything is
 * unmatched or unreadable, reportUnknownOnce logs a warning and queues a chat message. Later ticks
 * show that message as soon as a player exists. All flags are static and never reset, so the
 * warning and the message appear at most once per game run.
 */
package de.calsator.physik.client.defaults;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;

import org.lwjgl.openvr.OpenVR;
import org.lwjgl.openvr.VRSystem;
import org.lwjgl.system.MemoryStack;
import org.slf4j.Logger;
import org.vivecraft.api.client.VRClientAPI;

/** Logs local VR controller type information without altering SteamVR state. */
public final class Block7VrControllerDiagnostics {
    /**
     * Translation key for the chat notice that is sent once when the controller match fails.
     */
    public static final String UNKNOWN_CONTROLLER_MESSAGE = "message.b7_physik.vr_controller_unknown";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Obtained lazily on the first tick and then reused; it stays null while apiUnavailable is set
     * or while instance() keeps throwing.
     */
    private static VRClientAPI api;
    private static boolean apiUnavailable;
    private static boolean apiFailureReported;
    /**
     * Previous tick's VR state; a session report is made only on the false-to-true edge.
     */
    private static boolean wasActive;
    private static boolean unknownWarningReported;
    /**
     * Set when the warning is logged and cleared once the chat message is delivered, which can
     * happen on a later tick because no player may exist yet.
     */
    private static boolean pendingUnknownMessage;
    private static boolean unknownMessageShown;
    /**
     * Counts VR activations from 1; it is included in every report line so that lines from the
     * same activation can be matched up.
     */
    private static long session;

    private Block7VrControllerDiagnostics() {
    }

    public static void onClientTick(final ClientTickEvent.Post event) {
        boolean active = false;
        // A null instance disables further attempts for good, while a thrown exception only logs
        // and leaves apiUnavailable false, so the next tick tries again.
        if (!apiUnavailable) {
            try {
                if (api == null) {
                    api = VRClientAPI.instance();
                    if (api == null) {
                        apiUnavailable = true;
                        reportApiFailure("The public Vivecraft client API is unavailable");
                    }
                }
                if (api != null) {
                    active = api.isVRInitialized() && api.isVRActive();
                }
            } catch (final RuntimeException | LinkageError exception) {
                reportApiFailure(exception.getClass().getSimpleName());
            }
        }
        // Written every tick, including the false case, so that other code never keeps a stale
        // active flag after VR stops or the API fails.
        VrSessionState.active = active;

        if (!active) {
            wasActive = false;
        } else if (!wasActive) {
            wasActive = true;
            reportSession();
        }
        // Runs on every tick, not only after a report, so that a message queued before the player
        // existed is still delivered.
        showPendingUnknownMessage();
    }

    /**
     * Only the first failure reason is logged; later failures with different reasons stay silent.
     */
    private static void reportApiFailure(final String reason) {
        if (!apiFailureReported) {
            apiFailureReported = true;
            LOGGER.warn(
                    "Block 7 VR input is inactive because the public Vivecraft state could not be read: {}.",
                    reason
            );
        }
    }

    private static void reportSession() {
        // Incremented before any query, so a session that fails in the catch block still gets its
        // own number.
        session++;
        try {
            final boolean leftHanded = api.isLeftHanded();
            if (OpenVR.VRSystem == null) {
                LOGGER.info(
                        "Block 7 VR controller report, session {}: VR is active; OpenVR system capabilities are "
                                + "unavailable. No device property was queried. Bundled default assets and active "
                                + "SteamVR bindings are unconfirmed.",
                        session
                );
                reportUnknownOnce();
                return;
            }
            // The stack frame frees the one-int error buffer on exit, and both readHand calls
            // share that buffer.
            try (MemoryStack memoryStack = MemoryStack.stackPush()) {
                final IntBuffer errorBuffer = memoryStack.mallocInt(1);
                final Hand physicalOne = readHand(1, leftHanded, errorBuffer);
                final Hand physicalTwo = readHand(2, leftHanded, errorBuffer);
                final ResourceObservation defaultOne = readDefaultResource(physicalOne.asset());
                // When both roles map to the same asset, the first observation is reused instead
                // of hashing the same file twice. A null first asset always takes the separate
                // read.
                final ResourceObservation defaultTwo = physicalOne.asset() != null
                        && physicalOne.asset().equals(physicalTwo.asset())
                        ? defaultOne
                        : readDefaultResource(physicalTwo.asset());
                LOGGER.info(
                        "Block 7 VR controller report, session {}: physical left [device {}, controller type {}, "
                                + "property error {}, bundled default asset candidate {}]; physical right [device {}, "
                                + "controller type {}, property error {}, bundled default asset candidate {}]; reversed "
                                + "defaults {}. Resolved client default resources: left {}; right {}. A resolved client "
                                + "resource is not proof of an active SteamVR default or custom binding; SteamVR "
                                + "bindings were not queried or changed.",
                        session,
                        physicalOne.device(),
                        physicalOne.type(),
                        physicalOne.error(),
                        physicalOne.asset(),
                        physicalTwo.device(),
                        physicalTwo.type(),
                        physicalTwo.error(),
                        physicalTwo.asset(),
                        leftHanded,
                        defaultOne,
                        defaultTwo
                );
                // Both roles reporting the same device index also counts as unknown, for example
                // when both are unassigned at -1.
                if (!physicalOne.known()
                        || !physicalTwo.known()
                        || physicalOne.device() == physicalTwo.device()
                        || !defaultOne.resolved()
                        || !defaultTwo.resolved()) {
                    reportUnknownOnce();
                }
            }
        } catch (final RuntimeException | LinkageError exception) {
            LOGGER.info(
                    "Block 7 VR controller report, session {}: controller diagnostics are unavailable ({}). No "
                            + "controller binding was changed.",
                    session,
                    exception.getClass().getSimpleName()
            );
            reportUnknownOnce();
        }
    }

    /**
     * Returns a Hand whose asset is null when the role has no device or its type string can't be
     * read, which makes known() false.
     */
    private static Hand readHand(final int role, final boolean leftHanded, final IntBuffer errorBuffer) {
        final int device = VRSystem.VRSystem_GetTrackedDeviceIndexForControllerRole(role);
        // -1 = invalid device index; 64 = maximum tracked device count
        if (device == -1 || device < 0 || device >= 64) {
            return new Hand(device, "<unassigned>", -1, null);
        }

        // Cleared before each query because the buffer is shared, so an error left by the first
        // role cannot be misread as the second role's error.
        errorBuffer.put(0, 0);
        // 7000 = controller type string property
        final String type = VRSystem.VRSystem_GetStringTrackedDeviceProperty(
                device,
                7000,
                4096,
                errorBuffer
        );
        final int error = errorBuffer.get(0);
        if (error != 0 || type == null || type.isBlank()) {
            return new Hand(device, "<unavailable>", error, null);
        }
        // The raw type is used for the mapping and only the logged copy is sanitised, so
        // truncation cannot break a match.
        final String asset = ControllerDefaultAssets.forType(type, leftHanded);
        return new Hand(device, safeLogText(type), error, asset);
    }

    /**
     * Looks up the asset in the client's resource manager and streams it through SHA-256, counting
     * bytes. resolved is true only after a full read.
     */
    private static ResourceObservation readDefaultResource(final String asset) {
        if (asset == null) {
            return new ResourceObservation("<no matched asset>", "<not queried>", -1, "<not queried>", false);
        }
        try {
            // Strips the fixed prefix to form a vivecraft-namespace id, e.g.
            // "assets/vivecraft/input/vive_defaults.json" becomes
            // vivecraft:input/vive_defaults.json.
            final Identifier identifier = Identifier.fromNamespaceAndPath(
                    "vivecraft",
                    asset.substring("assets/vivecraft/".length())
            );
            final Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(identifier);
            if (resource.isEmpty()) {
                return new ResourceObservation(asset, "<missing>", -1, "<unavailable>", false);
            }

            final Resource clientResource = resource.get();
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            long bytes = 0;
            try (InputStream input = clientResource.open()) {
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                    bytes += read;
                }
            }
            return new ResourceObservation(
                    asset,
                    safeLogText(clientResource.sourcePackId()),
                    bytes,
                    HexFormat.of().formatHex(digest.digest()),
                    true
            );
        } catch (final IOException | NoSuchAlgorithmException | RuntimeException | LinkageError exception) {
            return new ResourceObservation(
                    asset,
                    "<unavailable: " + exception.getClass().getSimpleName() + ">",
                    -1,
                    "<unavailable>",
                    false
            );
        }
    }

    /**
     * Logs only once per run; the pending flag hands the user-facing notice to the tick handler.
     */
    private static void reportUnknownOnce() {
        if (!unknownWarningReported) {
            unknownWarningReported = true;
            pendingUnknownMessage = true;
            LOGGER.warn(
                    "Block 7 could not match both physical controller roles to bundled controller defaults. No "
                            + "controller type, button path, or SteamVR custom binding was guessed or changed. Check the "
                            + "preceding controller report."
            );
        }
    }

    private static void showPendingUnknownMessage() {
        if (!pendingUnknownMessage || unknownMessageShown) {
            return;
        }
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        unknownMessageShown = true;
        pendingUnknownMessage = false;
        minecraft.player.sendSystemMessage(Component.translatable(UNKNOWN_CONTROLLER_MESSAGE));
    }

    /**
     * Caps device- or pack-supplied text at 160 characters and turns CR, LF and tab into spaces,
     * so one value stays on one log line.
     */
    private static String safeLogText(final String value) {
        final String bounded = value.length() > 160 ? value.substring(0, 160) : value;
        return bounded.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
    }

    private record Hand(int device, String type, int error, String asset) {
        boolean known() {
            return asset != null;
        }
    }

    private record ResourceObservation(
            String asset,
            String sourcePack,
            long bytes,
            String sha256,
            boolean resolved
    ) {
    }
}
