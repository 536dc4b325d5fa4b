/*
 * Registers a shield-block listener on the event bus through init(). Each blocked hit made while
 * using a SchildItem costs that shield exactly one durability point. Shields whose
 * werte().flicken() is "metall" also play a quiet anvil sound, on the server only.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.item.SchildItem;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.living.LivingShieldBlockEvent;

/**
 * Behelfs-Schilde nutzen sich pro geblocktem Treffer um genau einen Punkt ab.
 */
public final class Schilde {

    private Schilde() {}

    public static void init() {
        NeoForge.EVENT_BUS.addListener(LivingShieldBlockEvent.class, Schilde::onBlock);
    }

    private static void onBlock(LivingShieldBlockEvent event) {
        // Hits that were not actually blocked keep the default shield damage.
        if (!event.getBlocked()) return;
        LivingEntity blocker = event.getEntity();
        if (!(blocker.getUseItem().getItem() instanceof SchildItem schild)) return;
        event.setShieldDamage(1);
        // The pitch ranges from 1.6 up to just under 1.9. Passing null as the player lets every
        // nearby player hear it, the blocker included.
        if (!"metall".equals(schild.werte().flicken()) || blocker.level().isClientSide()) return;
        // Metallene Schilde klingen beim Blocken nach Amboss.
        blocker.level().playSound(null, blocker.getX(), blocker.getY(), blocker.getZ(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS,
                0.25F, 1.6F + blocker.getRandom().nextFloat() * 0.3F);
    }
}
