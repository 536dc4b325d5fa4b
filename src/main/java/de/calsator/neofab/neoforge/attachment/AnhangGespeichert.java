package de.calsator.neofab.neoforge.attachment;

import de.calsator.neofab.NeoFab;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gespeicherte, noch nicht gelesene Anhang-Daten. Sie werden mit {@link #lesen} gelesen,
 * sobald der Halter bekannt ist.
 */
public final class AnhangGespeichert {

    private static final Logger LOG = LoggerFactory.getLogger("b7_neofab");

    final CompoundTag tag;
    final IAttachmentSerializer<Object> leser;

    @SuppressWarnings("unchecked")
    AnhangGespeichert(CompoundTag tag, IAttachmentSerializer<?> leser) {
        this.tag = tag;
        // This unchecked cast relies on the tag and the serializer belonging to the same
        // attachment.
        this.leser = (IAttachmentSerializer<Object>) leser;
    }

    /** Die gespeicherten Rohdaten. */
    public CompoundTag tag() {
        return tag;
    }

    /**
     * Liest den Wert. Bei nicht lesbaren Daten wird der Fehler protokolliert und {@code null} zurückgegeben.
     */
    public Object lesen(IAttachmentHolder holder) {
        // Problem reports are discarded, so only a thrown exception signals unreadable data.
        try {
            return leser.read(holder, TagValueInput.create(
                ProblemReporter.DISCARDING, NeoFab.registerZugang(), tag));
        } catch (RuntimeException e) {
            LOG.error("Gespeicherter Anhang nicht lesbar ({})", holder, e);
            return null;
        }
    }
}
