// Stand-in for Minecraft: net.minecraft.server.level.ClientInformation (client settings sent at login).
package net.minecraft.server.level;

/**
 * Only language and view distance are kept of the real record's fields.
 */
public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 2); }
}
