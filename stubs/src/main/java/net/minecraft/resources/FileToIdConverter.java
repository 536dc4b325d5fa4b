// Stand-in for Minecraft: net.minecraft.resources.FileToIdConverter (maps ids to file paths under a folder and back).
package net.minecraft.resources;

import java.util.Map;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class FileToIdConverter {
    private final String prefix;
    private final String extension;

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public static FileToIdConverter json(String prefix) { return new FileToIdConverter(prefix, ".json"); }

    public Identifier idToFile(Identifier id) { return id.withPath(prefix + "/" + id.getPath() + extension); }

    public Identifier fileToId(Identifier file) {
        String p = file.getPath();
        return file.withPath(p.substring(prefix.length() + 1, p.length() - extension.length()));
    }

    public Map<Identifier, Resource> listMatchingResources(ResourceManager manager) {
        return manager.listResources(prefix, id -> id.getPath().endsWith(extension));
    }
}
