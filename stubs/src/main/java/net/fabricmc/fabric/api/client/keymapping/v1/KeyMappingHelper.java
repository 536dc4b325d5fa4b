// Stand-in for Fabric API: net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper.
package net.fabricmc.fabric.api.client.keymapping.v1;

import com.mojang.blaze3d.platform.InputConstants;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.KeyMapping;

/** Mod-Tasten; die Optionen des Klienten lesen sie aus {@link #registered()}. */
public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    private static final List<KeyMapping> TASTEN = new ArrayList<>();

    public static synchronized KeyMapping registerKeyMapping(KeyMapping mapping) {
        if (TASTEN.contains(mapping)) throw new IllegalArgumentException("Taste schon registriert: " + mapping);
        TASTEN.add(mapping);
        return mapping;
    }

    public static synchronized List<KeyMapping> registered() {
        return Collections.unmodifiableList(new ArrayList<>(TASTEN));
    }

    /** Die aktuell belegte Taste (das Feld "key" der KeyMapping). */
    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        try {
            // The field is looked up by name through reflection, so a missing field becomes an
            // IllegalStateException; the library reads it through an accessor instead.
            Field f = KeyMapping.class.getDeclaredField("key");
            f.setAccessible(true);
            return (InputConstants.Key) f.get(mapping);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("KeyMapping ohne Feld key", e);
        }
    }
}
