/*
 * Maps an OpenVR controller type string and the handedness flag to the path of a bundled Vivecraft
 * default-binding file. Five type strings are recognised by exact, case-sensitive match, and
 * leftHanded picks the "_reversed" variant. For example, "knuckles" with true gives
 * knuckles_defaults_reversed.json. A null or unrecognised type returns null, which the diagnostics
 * class treats as an unmatched controller.
 */
package de.calsator.physik.client.defaults;

/** Maps Vivecraft controller-type identifiers to bundled defaults. */
public final class ControllerDefaultAssets {
    private ControllerDefaultAssets() {
    }

    public static String forType(final String type, final boolean leftHanded) {
        if (type == null) {
            return null;
        }
        return switch (type) {
            case "vive_controller" -> leftHanded
                    ? "assets/vivecraft/input/vive_defaults_reversed.json"
                    : "assets/vivecraft/input/vive_defaults.json";
            case "oculus_touch" -> leftHanded
                    ? "assets/vivecraft/input/oculus_defaults_reversed.json"
                    : "assets/vivecraft/input/oculus_defaults.json";
            case "knuckles" -> leftHanded
                    ? "assets/vivecraft/input/knuckles_defaults_reversed.json"
                    : "assets/vivecraft/input/knuckles_defaults.json";
            case "holographic_controller" -> leftHanded
                    ? "assets/vivecraft/input/wmr_defaults_reversed.json"
                    : "assets/vivecraft/input/wmr_defaults.json";
            case "vive_cosmos_controller" -> leftHanded
                    ? "assets/vivecraft/input/cosmos_defaults_reversed.json"
                    : "assets/vivecraft/input/cosmos_defaults.json";
            default -> null;
        };
    }
}
