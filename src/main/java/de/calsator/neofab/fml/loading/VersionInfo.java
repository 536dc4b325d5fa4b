package de.calsator.neofab.fml.loading;

/** Versionsinfo, wie sie {@code FMLLoader.getVersionInfo()} liefert. */
public record VersionInfo(String neoForgeVersion, String mcVersion, String mcpVersion, String neoFormVersion) {
    /**
     * Always the constant "0", regardless of the record's fields.
     */
    public String fmlVersion() { return "0"; }
}
