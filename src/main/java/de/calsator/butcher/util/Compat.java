package de.calsator.butcher.util;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;
import de.calsator.neofab.zusatz.Zusatz;

/**
 * Optional links to sibling mods, resolved purely by Identifier. Each entry is looked up in the
 * attachment type registry, so nothing breaks when the sibling mod is absent (the lookup returns
 * null and the entry is skipped).
 */
public final class Compat {

    // Attachments of other mods that mark a carcass as captured.
    private static final Identifier[] CARCASS_CLAIMS = {
            Identifier.fromNamespaceAndPath("b7_core", "carcass_captured"),
    };

    private Compat() {
    }

    public static void claimCarcass(LivingEntity carcass) {
        // Each listed claim is tried on its own, so an absent or mismatched one never stops the
        // rest.
        for (Identifier id : CARCASS_CLAIMS) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(id);
            if (type != null) {
                try {
                    @SuppressWarnings("unchecked")
                    AttachmentType<Boolean> boolType = (AttachmentType<Boolean>) type;
                    Zusatz.setData(carcass, boolType, Boolean.TRUE);
                } catch (RuntimeException ignored) {
                    // type exists but with a different payload -> leave the carcass unmarked
                }
            }
        }
    }
}
