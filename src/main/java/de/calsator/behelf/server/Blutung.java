package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.BehelfConfig;
import de.calsator.behelf.item.WaffeItem;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Die <em>Blutung</em>-Statuswirkung gehört {@code b7_gear:bleeding}. Diese
 * Klasse würfelt bei jedem direkten Treffer eines Spielers gegen die
 * Blutchance seiner Hauptwaffe ({@link WaffeItem#blutChance}, mal
 * {@link BehelfConfig#BLUT_FAKTOR}) und setzt oder verlängert die Wirkung.
 *
 * <p>Fehlt die Wirkung, setzt diese Klasse keine, meldet das EINMAL im Log
 * und scheitert nie stumm.
 */
public final class Blutung {

    /** {@code b7_gear:bleeding} — die Blutungswirkung aus b7-gear. */
    private static final Identifier BLEEDING =
            Identifier.parse("b7_gear:bleeding");

    /**
     * Makes sure the missing effect is logged only on the first failed attempt.
     */
    private static boolean warned;

    private Blutung() {}

    /** Meldet den Handler an. */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Post.class, Blutung::onDamage);
    }

    /** Die Wirkung, sofern b7-gear sie registriert hat — sonst leer. */
    static Optional<Holder.Reference<MobEffect>> effect() {
        // Looked up on every call, so a registry without the effect just yields empty.
        return BuiltInRegistries.MOB_EFFECT.get(BLEEDING);
    }

    private static void onDamage(LivingDamageEvent.Post event) {
        LivingEntity opfer = event.getEntity();
        // Only the server rolls, and hits that deal no damage never cause bleeding.
        if (opfer.level().isClientSide() || event.getInflictedDamage() <= 0.0f) {
            return;
        }
        // Requiring the direct entity to be the player excludes projectiles and other indirect
        // hits.
        if (!(event.getSource().getEntity() instanceof Player spieler
                && event.getSource().getDirectEntity() == spieler)) {
            return;    // nur direkte Treffer eines Spielers
        }
        ItemStack waffe = spieler.getMainHandItem();
        // Example: blutChance 0.2 with BLUT_FAKTOR 1.5 gives 0.3, a 30 % chance per hit. A value
        // of 1 or more always bleeds, and 0 or less never rolls.
        double chance = WaffeItem.blutChance(waffe)
                * de.calsator.behelf.BehelfConfig.get(
                de.calsator.behelf.BehelfConfig.BLUT_FAKTOR, 1.0);
        if (chance > 0.0 && opfer.getRandom().nextDouble() < chance) {
            blute(opfer, spieler);
        }
    }

    /**
     * Setzt/verlängert die Blutung; jede weitere Blutung erhöht die Stufe
     * bis höchstens 2, die Dauer sinkt nie unter die laufende.
     *
     * @return {@code false}, wenn die Wirkung fehlt, sonst das Ergebnis von
     *         {@code addEffect}
     */
    public static boolean blute(LivingEntity opfer, Entity quelle) {
        Optional<Holder.Reference<MobEffect>> w = effect();
        if (w.isEmpty()) {
            if (!warned) {
                warned = true;
                B7Behelf.LOGGER.info("B7BEHELF b7_gear:bleeding fehlt – Blutung aus");
            }
            return false;
        }
        MobEffectInstance alt = opfer.getEffect(w.get());
        // The first bleed gets amplifier 0, the second 1, and every later one stays at 2.
        int stufe = alt == null ? 0 : Math.min(2, alt.getAmplifier() + 1);
        int ticks = de.calsator.behelf.BehelfConfig.get(
                de.calsator.behelf.BehelfConfig.BLUT_TICKS, 160);
        // Duration is the configured ticks (default 160, 8 s at 20 ticks per second), or the
        // remaining time if that is longer.
        return opfer.addEffect(new MobEffectInstance(w.get(),
                Math.max(ticks, alt == null ? 0 : alt.getDuration()), stufe),
                quelle);
    }
}
