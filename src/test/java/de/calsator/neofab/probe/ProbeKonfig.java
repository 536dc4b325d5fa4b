/*
 * Defines a COMMON config under section probe with an int limited to 0 to 10, a boolean and a
 * string, and records its load and reload events. The constructor writes the config file before
 * registering the spec, so the first load finds zahl set to 7, a non-boolean value for an, and no
 * name.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.fml.event.config.ModConfigEvent;
import de.calsator.neofab.neoforge.common.ModConfigSpec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.FabricLoader;

/** Eine COMMON-Konfiguration; vor dem Anmelden liegt eine Datei mit einem gesetzten und einem kaputten Wert. */
public class ProbeKonfig {

    public static final Path DATEI = FabricLoader.getInstance().getConfigDir().resolve("b7_probe-common.toml");
    public static final List<String> EREIGNISSE = new CopyOnWriteArrayList<>();
    public static final ModConfigSpec.IntValue ZAHL;
    public static final ModConfigSpec.BooleanValue AN;
    public static final ModConfigSpec.ConfigValue<String> NAME;
    public static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder().push("probe");
        // Default 3 with range 0 to 10; the 7 written to the file lies inside this range.
        ZAHL = b.defineInRange("zahl", 3, 0, 10);
        AN = b.define("an", true);
        NAME = b.define("name", "standard");
        // pop closes the section opened by push, and build must follow all the defines.
        SPEC = b.pop().build();
    }

    public ProbeKonfig(IEventBus bus, ModContainer container) {
        try {
            // Overwrites the file on every construction. "JA" is not a TOML boolean, and name is
            // left out entirely.
            Files.writeString(DATEI, "[probe]\n\tzahl = 7\n\tan = JA\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        bus.addListener(ModConfigEvent.Loading.class, e -> EREIGNISSE.add("Loading " + e.getConfig().getFileName()));
        // Logs ZAHL's current value at reload time rather than the file name.
        bus.addListener(ModConfigEvent.Reloading.class, e -> EREIGNISSE.add("Reloading " + ZAHL.get()));
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
