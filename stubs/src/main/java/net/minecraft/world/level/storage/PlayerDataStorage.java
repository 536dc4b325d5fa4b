// Stand-in for Minecraft: net.minecraft.world.level.storage.PlayerDataStorage (saved player data: one file per player in playerdata/ of the world folder).
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.player.Player;

public class PlayerDataStorage {
    private final Path playerDir;

    public PlayerDataStorage(Path playerDir) { this.playerDir = playerDir; }

    private Path datei(Player player) { return playerDir.resolve(player.getUUID() + ".dat"); }

    /** Schreibt den Spieler (Ort, Inventar, Anhaenge) nach playerdata/<uuid>.dat. */
    public void save(Player player) {
        TagValueOutput aus = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, player.level().registryAccess());
        player.saveWithoutId(aus);
        // A failed write is thrown here; Minecraft logs it and writes through a temporary file,
        // keeping the previous file as a .dat_old backup.
        try {
            NbtIo.write(aus.buildResult(), datei(player));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Was zuletzt fuer diesen Spieler gespeichert wurde; leer beim ersten Betreten der Welt. */
    public Optional<ValueInput> load(Player player) {
        if (!Files.exists(datei(player))) return Optional.empty();
        try {
            return Optional.of(TagValueInput.create(ProblemReporter.DISCARDING, player.level().registryAccess(), NbtIo.read(datei(player))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
