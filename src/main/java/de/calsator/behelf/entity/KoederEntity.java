package de.calsator.behelf.entity;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.BehelfConfig;
import de.calsator.behelf.item.KoederItem;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Geworfener Köder. Bleibt nach dem Aufprall liegen, ruft (Wecker per Glocke, Radio per
 * Rauschen) und macht Lärm. Ein Spieler kann ihn aufheben; sonst wird er nach Ablauf als
 * Item zurückgelassen und verliert dabei Haltbarkeit.
 */
public class KoederEntity extends ThrowableItemProjectile {

    /**
     * Synced so the client also knows the landed state, which decides the tick branch and whether
     * the entity can be targeted at all.
     */
    private static final EntityDataAccessor<Boolean> LIEGT =
            SynchedEntityData.defineId(KoederEntity.class, EntityDataSerializers.BOOLEAN);

    private int rest; // Ticks, bis der Köder abgelegt wird
    private KoederItem.Art art = KoederItem.Art.WECKER;
    private java.util.UUID werfer;

    public KoederEntity(EntityType<? extends KoederEntity> type, Level level) {
        super(type, level);
    }

    public KoederEntity(ServerLevel level, ServerPlayer werfer, ItemStack stack, KoederItem.Art art) {
        super(B7Behelf.KOEDER.get(), werfer, level, stack);
        this.art = art;
        this.werfer = werfer.getUUID();
        // The countdown only runs in the landed branch of tick, so flight time does not use it up.
        this.rest = art == KoederItem.Art.WECKER
                ? BehelfConfig.get(BehelfConfig.KOEDER_WECKER_TICKS, 400)
                : BehelfConfig.get(BehelfConfig.KOEDER_RADIO_TICKS, 700);
    }

    /** Zählt die Köder dieses Werfers im Umkreis von 96 Blöcken. */
    public static int laufende(ServerLevel level, ServerPlayer werfer) {
        // Axis-aligned box reaching 96 blocks in each direction, not a sphere. Baits without a
        // stored thrower never match.
        return level.getEntitiesOfClass(KoederEntity.class, werfer.getBoundingBox().inflate(96),
                e -> werfer.getUUID().equals(e.werfer)).size();
    }

    @Override
    protected Item getDefaultItem() {
        // Nur Renderer-Fallback — der echte Stack steckt im SynchedEntityData (setItem).
        return B7Behelf.WECKER.get();
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(LIEGT, false);
    }

    public boolean liegt() {
        return this.entityData.get(LIEGT);
    }

    @Override
    public void tick() {
        if (!liegt()) {
            // Im Flug: normale Projektil-Physik; ein Treffer bremst ihn über die Overrides.
            super.tick();
            return;
        }
        // Am Boden: nur die Basis-Logik, ohne die Flugbewegung des Projektils.
        baseTick();
        // The client stops here, so fall movement, sounds, noise and the countdown are
        // server-only.
        if (!(this.level() instanceof ServerLevel level)) return;

        // Falls again if the ground below disappears. Each tick keeps 60% of horizontal speed and
        // adds 0.04 downward.
        if (!this.onGround()) {
            // Ohne Untergrund: mit Luftwiderstand nach unten fallen.
            setDeltaMovement(getDeltaMovement().multiply(0.6, 1.0, 0.6).add(0, -0.04, 0));
            this.move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        }

        this.rest--;
        if (art == KoederItem.Art.WECKER) {
            // Glockenschläge alle 4 Ticks, im Wechsel 40 Ticks an, 40 Ticks Pause.
            if (this.tickCount % 4 == 0 && (this.tickCount / 40) % 2 == 0) {
                // tickCount counts from spawn, not from landing, so the phase depends on flight
                // time. Ticks 0–39 give strikes at 0, 4, …, 36 (ten in all), and ticks 40–79 stay
                // silent.
                level.playSound(null, getX(), getY(), getZ(),
                        SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.NEUTRAL, 1.4f, 1.9f);
            }
        } else {
            // Radio: Rauschen, falls der Sound fehlt, Gitarrentöne.
            if (this.tickCount % 30 == 0) {
                // Looked up on every call. A missing entry falls back to guitar notes with pitch
                // between 0.6 and 1.2.
                var rausch = net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT
                        .getOptional(net.minecraft.resources.Identifier.parse("b7_prologue:radio_static"))
                        .orElse(null);
                if (rausch != null) {
                    level.playSound(null, getX(), getY(), getZ(), rausch, SoundSource.NEUTRAL, 1.6f, 1.0f);
                } else {
                    level.playSound(null, getX(), getY(), getZ(),
                            SoundEvents.NOTE_BLOCK_GUITAR.value(), SoundSource.NEUTRAL, 1.2f,
                            0.6f + this.random.nextFloat() * 0.6f);
                }
            }
        }
        // Lärm ausstrahlen, alle 40 Ticks.
        if (this.tickCount % 40 == 0) {
            // The alarm clock passes larger values than the radio.
            de.calsator.behelf.server.Laerm.emit(level, position(),
                    art == KoederItem.Art.WECKER ? 0.95 : 0.85,
                    art == KoederItem.Art.WECKER ? 26 : 22, 60);
        }
        // ablegen discards the entity, so this is its last tick.
        if (this.rest <= 0) this.ablegen(level);
    }

    /** Nach Ablauf: als Item zurücklassen oder zerbrechen, wenn die Haltbarkeit aufgebraucht ist. */
    void ablegen(ServerLevel level) {
        // Works on a copy so the projectile's own stack is left unchanged.
        ItemStack stack = this.getItem().copy();
        // Haltbarkeit verbraucht sich auch, wenn niemand ihn aufsammelt.
        stack.setDamageValue(stack.getDamageValue() + 1);
        // With max damage 10, a stack at 9 reaches 10 here, fails the test and breaks without
        // leaving an item.
        if (stack.getDamageValue() < stack.getMaxDamage()) {
            ItemEntity item = new ItemEntity(level, getX(), getY() + 0.1, getZ(), stack);
            item.setDeltaMovement(Vec3.ZERO);
            level.addFreshEntity(item);
        } else {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_BREAK.value(),
                    SoundSource.NEUTRAL, 0.6f, 1.2f);
        }
        this.discard();
    }

    @Override
    protected void onHitBlock(net.minecraft.world.phys.BlockHitResult r) {
        super.onHitBlock(r);
        // Only the server changes state. Clients get the landed flag through synced data.
        if (level().isClientSide()) return;
        // Einschlag: abprallen, liegen bleiben und Lärm machen.
        setDeltaMovement(getDeltaMovement().scale(-0.15).multiply(1, 0, 1));
        // From the next tick on, the landed branch runs and the countdown starts.
        this.entityData.set(LIEGT, true);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.METAL_HIT, SoundSource.NEUTRAL, 0.7f, 1.3f);
        de.calsator.behelf.server.Laerm.emit((ServerLevel) level(), position(), 0.5, 10, 20); // klein
    }

    @Override
    protected void onHitEntity(net.minecraft.world.phys.EntityHitResult er) {
        super.onHitEntity(er);
        if (level().isClientSide()) return;
        // Leichter Treffer, dann prallt der Köder ab und bleibt liegen.
        if (level() instanceof ServerLevel sl) {
            er.getEntity().hurtServer(sl, damageSources().thrown(this, getOwner()), 0.5f);
        }
        // Unlike a block hit, vertical speed is kept, so the landed branch lets it fall to the
        // ground.
        setDeltaMovement(getDeltaMovement().scale(-0.1));
        this.entityData.set(LIEGT, true);
    }

    // --- Aufsammeln: nur am Boden, per Interaktion.

    @Override
    protected void onHit(net.minecraft.world.phys.HitResult r) {
        super.onHit(r);
    }

    @Override
    public boolean isPickable() {
        // Only baits on the ground can be targeted and interacted with.
        return liegt();
    }

    @Override
    public InteractionResult interact(net.minecraft.world.entity.player.Player player,
                                      net.minecraft.world.InteractionHand hand,
                                      Vec3 location) {
        if (!liegt()) return InteractionResult.PASS; // im Flug nicht greifbar
        // On the client it returns SUCCESS without acting, so the hand swings while the server
        // does the pickup.
        if (!(level() instanceof ServerLevel level)
                || !(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        aufheben(sp, level);
        return InteractionResult.SUCCESS;
    }

    /** Aufsammeln: landet wieder im Inventar und verliert dabei einen Punkt Haltbarkeit. */
    public void aufheben(net.minecraft.server.level.ServerPlayer sp, ServerLevel level) {
        // Auch wer nie geworfen hat, darf ihn aufheben.
        ItemStack back = this.getItem().copy();
        // Clamped to one below max damage, so picking up never breaks the bait. With max 10 and
        // damage 9 it stays at 9.
        back.setDamageValue(Math.min(back.getMaxDamage() - 1, back.getDamageValue() + 1));
        // If the inventory is full, the stack drops at the player. Either way the bait is
        // discarded.
        if (!sp.getInventory().add(back)) {
            sp.drop(back, false, net.minecraft.util.Prediction.SERVER_ONLY);
        }
        this.discard();
    }

    // --- Persistenz ---

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("liegt", liegt());
        output.putInt("rest", this.rest);
        output.putString("art", this.art.name());
        if (this.werfer != null) output.putString("werfer", this.werfer.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Set through synced data so clients also see the restored landed state.
        this.entityData.set(LIEGT, input.getBooleanOr("liegt", false));
        // Missing values default to 200 ticks. An unknown type name falls back to the alarm clock.
        this.rest = input.getIntOr("rest", 200);
        try {
            this.art = KoederItem.Art.valueOf(input.getStringOr("art", "WECKER"));
        } catch (IllegalArgumentException e) {
            this.art = KoederItem.Art.WECKER;
        }
        String werferStr = input.getStringOr("werfer", "");
        // An empty string means no thrower, so laufende will never count this bait.
        this.werfer = werferStr.isEmpty() ? null : java.util.UUID.fromString(werferStr);
    }

    @SuppressWarnings("unused")
    private static Holder<SoundEvent> unused() {
        return null;
    }

    @SuppressWarnings("unused")
    private static EquipmentSlot unusedSlot() {
        return EquipmentSlot.MAINHAND;
    }
}
