/*
 * Second one-time VR settings step. It sets Vivecraft's HUD lock mode to the wrist by passing a
 * one-entry map to VivecraftConfigMigration.anwenden under the tag "v2", and it wraps the returned
 * result.
 */
package de.calsator.physik.client.migration;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * VR-Einrichtung, zweiter Stand: das HUD von Vivecraft sitzt am Handgelenk, dort, wo das Arm-HUD
 * von Block 7 Uhrzeit und Hinweise zeigt und die Uhr ({@code VrArmUhr}) hängt. Läuft nach
 * {@link VivecraftConfigMigration}, einmal, nach denselben Regeln (Marke, Sicherung, unlesbare
 * Dateien bleiben unberührt).
 */
public final class VivecraftConfigMigrationV2 {
    private VivecraftConfigMigrationV2() {
    }

    /**
     * Maps setting names to the JSON values written for them, in insertion order. The map is
     * filled once in the static block, and every migrate call passes this same instance.
     */
    private static final Map<String, JsonElement> WERTE = new LinkedHashMap<>();

    static {
        WERTE.put("vrHudLockMode", new JsonPrimitive("WRIST"));
    }

    /** Ergebnis; {@link #successful()} wie bei der ersten Migration. */
    public record Result(VivecraftConfigMigration.Result result) {
        public boolean successful() {
            return result.successful();
        }

        @Override
        public String toString() {
            return result.toString();
        }
    }

    public static Result migrate(Path configDir) {
        // The tag "v2" is what sets this step apart from the first migration when both go through
        // anwenden.
        return new Result(VivecraftConfigMigration.anwenden(configDir, "v2", WERTE));
    }
}
