// Stand-in for Minecraft: net.minecraft.server.packs.repository.Pack (a resource or data pack with its location and selection).
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackMetadataResources;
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
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Null, wenn das Pack kein lesbares pack.mcmeta (mit "pack") hat. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType typ,
            PackSelectionConfig selectionConfig) {
        try (PackMetadataResources r = resources.openMetadata(location)) {
            IoSupplier<InputStream> meta = r.getRootResource("pack.mcmeta");
            if (meta == null) {
                LOG.warn("Pack {} ohne pack.mcmeta", location.id());
                return null;
            }
            try (InputStream ein = meta.get()) {
                // Only the "pack" entry's description is read here; Minecraft also reads the pack
                // format to judge whether the pack fits the game.
                JsonObject pack = JsonParser.parseReader(new InputStreamReader(ein, StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonObject("pack");
                if (pack == null) throw new IOException("kein Eintrag pack");
                // A description that is not a JSON primitive, such as a text component object,
                // becomes empty here; Minecraft parses it as a text component.
                String text = pack.has("description") && pack.get("description").isJsonPrimitive()
                        ? pack.get("description").getAsString() : "";
                return new Pack(location, resources, new Metadata(Component.literal(text)), selectionConfig);
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("Pack {} nicht lesbar: {}", location.id(), e.toString());
            return null;
        }
    }

    public String getId() { return location.id(); }
    public PackLocationInfo location() { return location; }
    public Pack.Position getDefaultPosition() { return selectionConfig.defaultPosition(); }

    /** Die Dateien des Packs (erster Teil oben). */
    public Stream<PackResources> open() {
        // Gives a stream here, while Minecraft's Pack.open returns one PackResources.
        return resources.openResources(location, metadata);
    }

    public enum Position {
        TOP,
        BOTTOM
    }

    /** Inhalt von pack.mcmeta. */
    public record Metadata(Component description) {
    }

    public interface ResourcesSupplier {
        PackMetadataResources openMetadata(PackLocationInfo location);

        Stream<PackResources> openResources(PackLocationInfo location, Metadata metadata);
    }
}
