// Stand-in for Minecraft: net.minecraft.server.packs.resources.Resource (one file of a pack).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.KnownPack;

public class Resource {
    private final PackResources quelle;
    private final IoSupplier<InputStream> oeffner;

    public Resource(PackResources quelle, IoSupplier<InputStream> oeffner) {
        this.quelle = quelle;
        this.oeffner = oeffner;
    }

    public Optional<KnownPack> knownPackInfo() {
        return quelle.location().knownPackInfo();
    }

    public String sourcePackId() {
        return quelle.packId();
    }

    public InputStream open() throws IOException {
        return oeffner.get();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
