// Stand-in for DTCCore: de.morau.dtccore.client.texture.TextureBudgetSettings (the texture budget chosen in the core's graphics settings).
package de.morau.dtccore.client.texture;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class TextureBudgetSettings {
    public enum Budget {
        POTATO, LOW, MEDIUM, HIGH;

        public String key() { return name().toLowerCase(Locale.ROOT); }
    }

    private TextureBudgetSettings() {}

    /** Die Stufe aus config/dtc_core-graphics.properties (textureBudget), oder null, wenn keine gesetzt ist. */
    public static Budget level() {
        Path datei = FabricLoader.getInstance().getConfigDir().resolve("dtc_core-graphics.properties");
        if (!Files.isRegularFile(datei)) return null;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(datei)) {
            p.load(r);
        } catch (IOException e) {
            return null;
        }
        String wert = p.getProperty("textureBudget", "").trim().toUpperCase(Locale.ROOT);
        for (Budget b : Budget.values()) if (b.name().equals(wert)) return b;
        return null;
    }
}
