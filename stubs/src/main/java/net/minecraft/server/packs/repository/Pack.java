// Stand-in for Minecraft: net.minecraft.server.packs.repository.Pack (a resource or data pack with its location and selection).
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.InputStream;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pack {
    private static final Logger LOG = LoggerFactory.getLogger("Pack");

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final PackType typ;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, PackType typ, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.typ = typ;
        this.selectionConfig = selectionConfig;
    }

    /** Null, wenn das Pack kein lesbares pack.mcmeta hat. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType typ,
            PackSelectionConfig selectionConfig) {
        try (PackResources r = resources.openPrimary(location)) {
            IoSupplier<InputStream> meta = r.getRootResource("pack.mcmeta");
            if (meta == null) {
                LOG.warn("Pack {} ohne pack.mcmeta", location.id());
                return null;
            }
            try (InputStream ein = meta.get()) {
                com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(ein, java.nio.charset.StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("pack");
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("Pack {} nicht lesbar: {}", location.id(), e.toString());
            return null;
        }
        return new Pack(location, resources, typ, selectionConfig);
    }

    public String getId() { return location.id(); }
    public PackLocationInfo location() { return location; }

    public PackResources open() {
        return resources.openPrimary(location);
    }

    public enum Position {
        TOP,
        BOTTOM
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }
}
