package de.calsator.neofab.fml.config;

import java.util.Locale;

/**
 * Beschreibt deklarativ, welche Konfiguration ein Mod besitzt.
 */
public final class ModConfig {

    /** Konfigurations-Kategorie nach NeoForge-Vorbild. */
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP,
        SYNCED,
        LOCAL;

        /** Kleingeschriebener Name des Typs. */
        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type typ;
    private final IConfigSpec spec;
    private final String datei;
    private final String modId;

    /**
     * All four values are stored as given; none is checked for null.
     */
    public ModConfig(Type typ, IConfigSpec spec, String datei, String modId) {
        this.typ = typ;
        this.spec = spec;
        this.datei = datei;
        this.modId = modId;
    }

    /** Die Kategorie der Konfiguration. */
    public Type getType() {
        return typ;
    }

    /** Die Konfigurationsspezifikation. */
    public IConfigSpec getSpec() {
        return spec;
    }

    /** Der Dateiname der Konfiguration. */
    public String getFileName() {
        return datei;
    }

    /** Die Mod-Id, zu der diese Konfiguration gehoert. */
    public String getModId() {
        return modId;
    }
}
