/*
 * A contract for objects that save their own state to a ValueOutput and restore it from a
 * ValueInput.
 */
package de.calsator.neofab.neoforge.common.util;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Ein Objekt, das sich selbst in eine {@link ValueOutput} schreibt und aus einer {@link ValueInput} liest. */
public interface ValueIOSerializable {

    void serialize(ValueOutput ausgabe);

    /**
     * Reads into this existing object instead of returning a new one.
     */
    void deserialize(ValueInput eingabe);
}
