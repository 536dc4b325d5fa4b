/*
 * Overrides the damage of a melee hit dealt directly by a player holding a gun in the main hand.
 * It computes the damage and knockback from the gun's melee stats. The vanilla amount divided by
 * the attack-damage attribute gives a swing factor that scales both results. Hits within the melee
 * cooldown of the same player's previous hit are cut to 35%. The static per-player map LETZTER
 * keeps the time of the last hit. Any runtime or linkage error inside the handler is swallowed,
 * and the event then keeps whatever state it had reached.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.gun.GunStacks;
import de.morau.b7arsenal.core.gun.GunStats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Waffen als Schlaginstrument: bei einem direkten {@code PLAYER_ATTACK}-Treffer mit einer
 * b7_arsenal-Waffe in der Haupthand werden Schaden und Rückstoß aus deren Nahkampfwerten
 * berechnet.
 */
public final class WaffenKnueppel {

    /** Zeit des letzten Treffers je Person, gegen Schlagserien. */
    private static final Map<UUID, Long> LETZTER = new HashMap<>();

    private WaffenKnueppel() {}

    /**
     * Registers onDamage for every incoming damage event; it must be called once.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, WaffenKnueppel::onDamage);
        B7Physik.LOGGER.info("B7PHYSIK Waffen als Knüppel (b7_arsenal Nahkampfwerte bei Schwung-Treffern)");
    }

    private static void onDamage(LivingIncomingDamageEvent event) {
        try {
            // Only PLAYER_ATTACK damage whose direct entity is the attacking player counts, so
            // projectiles or other indirect sources are ignored.
            if (!event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
            if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
            if (event.getSource().getDirectEntity() != player) return; // Nur direkte Schläge.
            ItemStack hauptHand = player.getMainHandItem();
            if (hauptHand.isEmpty() || !GunStacks.isGun(hauptHand)) return;

            GunStats stats = GunStats.of(hauptHand, player);
            GunDef.MeleeData melee = stats == null ? null : stats.melee;
            // Without stats or melee data, the defaults are damage 1, knockback 0.5 and cooldown
            // 0.7 s. The cooldown never drops below 0.2 s.
            float schaden = melee != null ? melee.damage() : 1f;
            float rueckstoss = melee != null ? melee.knockback() : 0.5f;
            float cooldown = Math.max(0.2f, melee != null ? melee.cooldown() : 0.7f);

            // Schwung: Verhältnis des Vanilla-Schadens zum Angriffsattribut (Aufladung), begrenzt auf 0,2 bis 1,5.
            double basis = Math.max(0.5, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
            // basis is at least 0.5, which avoids a division by zero. Example: vanilla amount 3
            // with attribute 6 gives 0.5; amount 12 with attribute 6 gives 2, which is clamped to
            // 1.5.
            float schwung = (float) Math.max(0.2, Math.min(1.5, event.getAmount() / basis));
            long jetzt = player.level().getGameTime();
            // With no earlier hit, the default is Long.MIN_VALUE / 2, so the subtraction cannot
            // overflow and the gap is huge. The cooldown is converted to ticks: 0.7 s × 20 = 14
            // ticks, so a hit 10 ticks after the last one gets schwung × 0.35.
            if (jetzt - LETZTER.getOrDefault(player.getUUID(), Long.MIN_VALUE / 2) < cooldown * 20) {
                schwung *= 0.35f; // Schlagserie innerhalb der Abklingzeit.
            }
            LETZTER.put(player.getUUID(), jetzt);
            // Growth is bounded by wiping the whole map at 257 entries, which also resets every
            // player's cooldown.
            if (LETZTER.size() > 256) LETZTER.clear();

            // Example: schwung 0.5 × melee damage 6 gives 3 damage instead of the vanilla amount.
            float endSchaden = schwung * schaden;
            float originalSchaden = event.getAmount();
            event.setAmount(endSchaden);

            LivingEntity opfer = event.getEntity();
            // Only the horizontal axis from attacker to victim is used. When both stand at the
            // same x and z, the length is near zero and the knockback is skipped.
            Vec3 schlagachse = opfer.position().subtract(player.position()).multiply(1, 0, 1);
            if (rueckstoss > 0f && schlagachse.lengthSqr() > 1e-6) {
                Vec3 richtung = schlagachse.normalize();
                // knockback erwartet die Richtung vom Opfer zum Angreifer.
                opfer.knockback(rueckstoss * schwung, -richtung.x, -richtung.z, event.getSource(), endSchaden);
            }

            // The hit sound plays at 60% of the victim's height, and only if b7_arsenal registered
            // it.
            BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.fromNamespaceAndPath("b7_arsenal", "melee_hit"))
                    .ifPresent(sound -> player.level().playSound(null, opfer.getX(),
                            opfer.getY() + opfer.getBbHeight() * 0.6, opfer.getZ(),
                            sound, SoundSource.PLAYERS, 0.8f, 1f));

            if (Boolean.getBoolean("b7.physik.trace")) {
                B7Physik.LOGGER.info("B7PHYSIK knueppel {} -> {} schaden={} (vanilla {}) rueckstoss={}",
                        BuiltInRegistries.ITEM.getKey(hauptHand.getItem()),
                        opfer.getType().toShortString(),
                        String.format("%.2f", endSchaden), String.format("%.2f", originalSchaden),
                        String.format("%.2f", rueckstoss * schwung));
            }
        } catch (LinkageError | RuntimeException fehler) {
            // Fehler werden bewusst ignoriert.
        }
    }
}
