/*
 * Reads JVM system properties on every call to tell whether game tests are enabled.
 */
package de.calsator.neofab.neoforge.gametest;

public final class GameTestHooks {
    private GameTestHooks() {}

    public static boolean isGametestEnabled() {
        // Boolean.getBoolean is true only when the property's value equals "true", ignoring case.
        return Boolean.getBoolean("neoforge.gameTestServer") || Boolean.getBoolean("fabric-api.gametest");
    }

    public static boolean isGametestServer() {
        return Boolean.getBoolean("fabric-api.gametest");
    }
}
