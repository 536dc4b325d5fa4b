package de.calsator.neofab.neoforge.attachment;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * deklariert die Serialisierung eines Data Attachments für
 * {@link AttachmentType.Builder#serialize(IAttachmentSerializer)}.
 */
public interface IAttachmentSerializer<T> {

    /**
     * Receives the holder, so the value read can depend on it.
     */
    T read(IAttachmentHolder holder, ValueInput zugang);

    /**
     * The codec in AttachmentType.Builder does not consult this boolean result.
     */
    boolean write(T attachment, ValueOutput zugang);
}
