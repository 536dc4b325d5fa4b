// Stand-in for DTCCore (b7_core): de.morau.dtccore.config.ClientConfig (client settings of the hold prompt).
package de.morau.dtccore.config;

public final class ClientConfig {
    private ClientConfig() {}

    public static int size() { return 0; }
    public static int thickness() { return 0; }
    public static int offsetX() { return 0; }
    public static int offsetY() { return 0; }
}
