// Stand-in for Minecraft: net.minecraft.world.entity.LivingEntity (an entity with health, equipment, effects, item use and the damage path).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private float absorptionAmount;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** Stand der Ausruestung beim letzten Takt (fuer collectEquipmentChanges). */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Object, MobEffectInstance> activeEffects = new HashMap<>();
    protected int lastHurtByPlayerMemoryTime;
    protected Player lastHurtByPlayer;
    protected int noActionTime;
    protected boolean jumping;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    /** Takte, in denen neuer Schaden abprallt (nach einem Treffer 10). */
    public int damageCooldownTime;
    /** Schutzzeit nach einem Treffer und dessen Schaden. */
    public int invulnerableTime;
    protected float lastHurt;
    private boolean sleeping;
    private LivingEntity target;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (EquipmentSlot s : EquipmentSlot.values()) { equipment.put(s, ItemStack.EMPTY); lastEquipment.put(s, ItemStack.EMPTY); }
    }

    // ---- Leben ----
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    /**
     * Always 20 in this stub; Minecraft reads the max_health attribute, so a higher maximum or
     * Health Boost cannot lift health past 20 here.
     */
    public float getMaxHealth() { return 20.0F; }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    /** Anvisierbar, solange es nicht entfernt ist. */
    @Override public boolean isPickable() { return !isRemoved(); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float a) { absorptionAmount = Math.max(0, a); }

    /** Heilt um amount (nicht ueber das Maximum, nicht im Tod). */
    public void heal(float amount) {
        float h = getHealth();
        if (h > 0) setHealth(h + amount);
    }

    // ---- Ausruestung ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    /** Der Platz, in den ein Item gehoert (ohne Ausruestungsdaten: die Haupthand). */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) { return EquipmentSlot.MAINHAND; }

    /** Ein ausgeruestetes Item ist zerbrochen. */
    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {}

    /** Vergleicht die Ausruestung mit dem letzten Stand; liefert die geaenderten Plaetze mit den neuen Stapeln. */
    private Map<EquipmentSlot, ItemStack> collectEquipmentChanges(Map<EquipmentSlot, ItemStack> last) {
        Map<EquipmentSlot, ItemStack> diffs = null;
        for (EquipmentSlot s : EquipmentSlot.values()) {
            ItemStack alt = last.getOrDefault(s, ItemStack.EMPTY);
            ItemStack neu = getItemBySlot(s);
            if (!ItemStack.matches(alt, neu)) {
                if (diffs == null) diffs = new EnumMap<>(EquipmentSlot.class);
                diffs.put(s, neu);
            }
        }
        return diffs;
    }

    private void detectEquipmentUpdates() {
        Map<EquipmentSlot, ItemStack> diffs = collectEquipmentChanges(new EnumMap<>(lastEquipment));
        // Only records the new stacks; Minecraft also moves equipment attribute modifiers over and
        // sends the changed slots to clients.
        if (diffs != null) for (var e : diffs.entrySet()) lastEquipment.put(e.getKey(), e.getValue().copy());
    }

    /** Nutzt die Ruestung in den Plaetzen ab (ein Punkt je 4 Schaden, mindestens einer). */
    protected void doHurtEquipment(DamageSource source, float damage, EquipmentSlot[] slots) {
        if (damage <= 0) return;
        int punkte = (int) Math.max(1.0F, damage / 4.0F);
        for (EquipmentSlot slot : slots) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isDamageableItem()) stack.hurtAndBreak(punkte, this, slot);
        }
    }

    // ---- Takt ----
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) detectEquipmentUpdates();
        updatingUsingItem();
        aiStep();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive()) {
            // Air only counts down and back up here; Minecraft also applies Respiration and deals
            // drowning damage once the supply runs out.
            if (isEyeInFluid(net.minecraft.tags.FluidTags.WATER)) setAirSupply(decreaseAirSupply(getAirSupply()));
            else if (getAirSupply() < getMaxAirSupply()) setAirSupply(increaseAirSupply(getAirSupply()));
        }
        if (lastHurtByPlayerMemoryTime > 0) lastHurtByPlayerMemoryTime--;
        if (hurtTime > 0) hurtTime--;
        if (damageCooldownTime > 0) damageCooldownTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
        tickEffects();
    }

    protected int decreaseAirSupply(int air) { return air - 1; }
    protected int increaseAirSupply(int air) { return Math.min(air + 4, getMaxAirSupply()); }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /** Bewegung eines Takts: winzige Geschwindigkeiten fallen weg, springen, wenn gewuenscht und auf dem Boden; Untaetigkeit zaehlen; dann reisen. */
    public void aiStep() {
        noActionTime++;
        var v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0 : v.x, Math.abs(v.y) < 0.003 ? 0 : v.y, Math.abs(v.z) < 0.003 ? 0 : v.z);
        // Jumps every tick it is asked to while on the ground; Minecraft also waits out a short
        // delay between jumps.
        if (jumping && onGround()) jumpFromGround();
        // Der Server bewegt die Wesen, die er steuert; einen Spieler bewegt sein Klient.
        if (!level().isClientSide() && !(this instanceof Player)) travel();
    }

    /**
     * Reise eines Takts ohne Wegfindung: um die Geschwindigkeit bewegen, dann bremst die Reibung (am Boden 0.6 eines
     * gewoehnlichen Blocks mal 0.91, in der Luft 0.91), die Schwerkraft zieht 0.08 nach unten, senkrecht bleiben 98 %.
     */
    protected void travel() {
        // Always an ordinary block's 0.6; Minecraft takes the friction of the block below, so ice
        // (0.98) slides farther, and it also adds movement input scaled by the speed attribute.
        float reibung = onGround() ? 0.6F * 0.91F : 0.91F;
        move(MoverType.SELF, getDeltaMovement());
        var v = getDeltaMovement();
        setDeltaMovement(v.x * reibung, (isNoGravity() ? v.y : v.y - 0.08) * 0.98, v.z * reibung);
    }

    /** Stufenhoehe: der Grundwert des Attributs step_height. */
    @Override public float maxUpStep() { return 0.6F; }

    public void setJumping(boolean j) { jumping = j; }

    /**
     * Fixed here; Minecraft multiplies it by the jump factor of the block below (honey halves it)
     * and adds 0.1 per Jump Boost level.
     */
    protected float getJumpPower() { return 0.42F; }

    /** Sprung vom Boden: Aufwaertsschwung. */
    public void jumpFromGround() {
        float kraft = getJumpPower();
        if (kraft <= 1.0E-5F) return;
        var v = getDeltaMovement();
        setDeltaMovement(v.x, Math.max(kraft, v.y), v.z);
        setOnGround(false);
    }

    // ---- Wirkungen ----
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean canBeAffected(MobEffectInstance effect) { return true; }

    public boolean hasEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) { return activeEffects.get(effect.value()); }
    public boolean removeEffect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) { return activeEffects.remove(effect.value()) != null; }

    /** Mit Verursacher (hier ohne Wirkung auf die Wirkung). */
    public boolean addEffect(MobEffectInstance effect, Entity source) { return addEffect(effect); }

    /** Wer zuletzt Schaden zufuegte (nur Spieler werden gemerkt). */
    public LivingEntity getLastHurtByMob() { return lastHurtByPlayerMemoryTime > 0 ? lastHurtByPlayer : null; }

    /** Wert des Attributs: Grundwert mit den Modifikatoren des Gegenstands in der Haupthand und der getragenen Ruestung (ItemStack.forEachModifier). */
    public double getAttributeValue(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        java.util.List<net.minecraft.world.entity.ai.attributes.AttributeModifier> zusatz = new java.util.ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) {
            // Offhand and body slots are skipped here, although Minecraft applies their item
            // modifiers too when the slot group matches.
            if (s != EquipmentSlot.MAINHAND && s.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) continue;
            // Ein leerer Stapel (auch einer, der auf 0 geschrumpft ist) gibt nichts.
            if (!getItemBySlot(s).isEmpty()) getItemBySlot(s).forEachModifier(s, (a, m) -> { if (a.equals(attribute)) zusatz.add(m); });
        }
        // Dazu die Modifikatoren der Attribut-Instanz des Wesens.
        return net.minecraft.world.entity.ai.attributes.AttributeMap.wert(getAttribute(attribute), zusatz);
    }

    private final net.minecraft.world.entity.ai.attributes.AttributeMap attributes = new net.minecraft.world.entity.ai.attributes.AttributeMap();

    public net.minecraft.world.entity.ai.attributes.AttributeMap getAttributes() { return attributes; }

    public net.minecraft.world.entity.ai.attributes.AttributeInstance getAttribute(net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public boolean addEffect(MobEffectInstance effect) {
        if (!canBeAffected(effect)) return false;
        // Replaces any running instance of the same effect; Minecraft merges the two, keeping the
        // stronger amplifier or the longer duration.
        activeEffects.put(effect.getEffect().value(), effect);
        return true;
    }

    /** Zaehlt die Wirkungen herunter; abgelaufene werden gesammelt entfernt. */
    protected void tickEffects() {
        List<MobEffectInstance> abgelaufen = new ArrayList<>();
        for (MobEffectInstance e : List.copyOf(activeEffects.values()))
            if (!e.tick(level() instanceof net.minecraft.server.level.ServerLevel sl ? sl : null, this)) abgelaufen.add(e);
        if (!abgelaufen.isEmpty()) {
            for (MobEffectInstance e : abgelaufen) activeEffects.remove(e.getEffect().value());
            onEffectsRemoved(abgelaufen);
        }
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> effects) {}

    // ---- Gegenstand benutzen ----
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public InteractionHand getUsedItemHand() { return usedHand; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getUseDuration(this);
    }

    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (ItemStack.isSameItem(getItemInHand(usedHand), useItem)) updateUsingItem(useItem);
        else stopUsingItem();
    }

    protected void updateUsingItem(ItemStack stack) {
        stack.getItem().onUseTick(level(), this, stack, useItemRemaining);
        // Completes even items meant for release, such as a bow; Minecraft skips completion when
        // useOnRelease is true and waits for the release.
        if (--useItemRemaining <= 0 && !level().isClientSide()) completeUsingItem();
    }

    /** Loslassen vor dem Ende (Bogen). */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
        stopUsingItem();
    }

    protected void completeUsingItem() {
        if (useItem.isEmpty()) return;
        InteractionHand hand = usedHand;
        ItemStack ergebnis = useItem.finishUsingItem(level(), this);
        if (ergebnis != useItem) setItemInHand(hand, ergebnis);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // ---- Armschwung ----
    public boolean swinging;
    public InteractionHand swingingArm;

    /** Koerperdrehung (Gier), der Kopf folgt getYRot. */
    public float yBodyRot;

    /** Die Haupthand (hier immer rechts). */
    public net.minecraft.world.entity.HumanoidArm getMainArm() { return net.minecraft.world.entity.HumanoidArm.RIGHT; }

    /** Schwingt die Hand und setzt die Schlagkraft zurueck. */
    public void swingAndResetAttackStrength(InteractionHand hand, net.minecraft.world.item.component.SwingAnimation animation, boolean updateSelf) {
        swing(hand, animation, updateSelf);
    }

    public void swing(InteractionHand hand) { swing(hand, net.minecraft.world.item.component.SwingAnimation.DEFAULT, false); }

    /** Schwingt den Arm (nur ein Zustand; gezeichnet wird nichts). */
    public void swing(InteractionHand hand, net.minecraft.world.item.component.SwingAnimation animation, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
    }

    // ---- Schlaf, Ziel ----
    public boolean isSleeping() { return sleeping; }
    public void stopSleeping() { sleeping = false; }
    public LivingEntity getTarget() { return target; }
    protected void setTargetDirect(LivingEntity t) { target = t; }

    /** Sichtbarkeit fuer einen Betrachter (1 = voll sichtbar). */
    public double getVisibilityPercent(ServerLevel level, Entity looker) {
        // Only crouching lowers it here; Minecraft also lowers it for invisibility, scaled by worn
        // armor, and for a matching mob head.
        return isShiftKeyDown() ? 0.8 : 1.0;
    }

    // ---- Schaden ----
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerable() || isRemoved(); }

    /** Schaden auf dem Server: Schlaf beenden, Schild, dann actuallyHurt; Tod, wenn kein Leben bleibt. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The source is ignored here; Minecraft also makes fire-immune entities immune to fire
        // damage and lets some damage types pierce invulnerability.
        if (isInvulnerableTo(level, source)) return false;
        if (isDeadOrDying()) return false;
        if (isSleeping()) stopSleeping();
        noActionTime = 0;
        if (amount < 0.0F) amount = 0.0F;
        float geblockt = applyItemBlocking(level, source, amount);
        amount -= geblockt;
        boolean geblocktGanz = amount <= 0.0F && geblockt > 0.0F;
        // In der ersten Haelfte der Schutzzeit zaehlt nur, was ueber den letzten Treffer hinausgeht.
        if (invulnerableTime > 10) {
            // No damage type skips this half-cooldown here; Minecraft lets sources tagged
            // bypasses_cooldown deal their full amount.
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtTime = 10;
        }
        // No knockback from the attacker and no hurt sound follow here, unlike Minecraft's damage
        // path.
        damageCooldownTime = 10;
        if (source.getEntity() instanceof Player p) {
            lastHurtByPlayerMemoryTime = 100;
            lastHurtByPlayer = p;
        }
        // Death follows at once; Minecraft first lets a Totem of Undying in either hand save the
        // entity.
        if (isDeadOrDying()) die(source);
        return !geblocktGanz;
    }

    /** Der erhobene Gegenstand, der Angriffe abhaelt, sobald seine Blockverzoegerung um ist; sonst null. */
    public ItemStack getItemBlockingWith() {
        BlocksAttacks blocks = isUsingItem() ? useItem.get(DataComponents.BLOCKS_ATTACKS) : null;
        if (blocks == null) return null;
        int benutzt = useItem.getUseDuration(this) - useItemRemaining;
        return benutzt >= Math.round(blocks.blockDelaySeconds() * 20.0F) ? useItem : null;
    }

    /**
     * Geblockter Schaden durch den erhobenen Gegenstand (Schild), wie seine BlocksAttacks-Komponente sagt: nicht bei
     * Schadensarten, die ihn umgehen; sonst die Minderungen nach Winkel zur Quelle und Schadensart; der Gegenstand
     * nutzt sich ab. Ohne Ort der Quelle gilt der Winkel 180 Grad.
     */
    protected float applyItemBlocking(ServerLevel level, DamageSource source, float amount) {
        ItemStack schild = getItemBlockingWith();
        if (amount <= 0.0F || schild == null) return 0.0F;
        BlocksAttacks blocks = schild.get(DataComponents.BLOCKS_ATTACKS);
        if (blocks.bypasses(source)) return 0.0F;
        double winkel = 180.0;
        net.minecraft.world.phys.Vec3 quelle = source.getSourcePosition();
        if (quelle != null) {
            net.minecraft.world.phys.Vec3 zur = quelle.subtract(position()).multiply(1, 0, 1).normalize(), blick = getLookAngle().multiply(1, 0, 1).normalize();
            winkel = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, zur.dot(blick)))));
        }
        float geblockt = blocks.resolveBlockedDamage(source, amount, winkel);
        if (geblockt > 0.0F) blocks.hurtBlockingItem(level, schild, this, getUsedItemHand(), geblockt);
        return geblockt;
    }

    /** Ruestung, Wirkungen, Absorption, dann das Leben. */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float vorher = amount;
        amount = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (vorher - amount));
        if (amount != 0.0F) {
            setHealth(getHealth() - amount);
        }
    }

    /**
     * Wie die Kampfregel des Spiels: ausser bei Schadensarten, die Ruestung umgehen, nutzt sich die Ruestung ab und
     * nimmt ihren Anteil: wirksam ist die Ruestung weniger Schaden / (2 + Haerte / 4), mindestens ein Fuenftel der
     * Ruestung, hoechstens 20; je Punkt fallen 4 % weg.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_ARMOR)) return amount;
        doHurtEquipment(source, amount, new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD});
        float ruestung = (float) Math.floor(getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR));
        float haerte = (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
        float wirksam = Math.max(ruestung * 0.2F, Math.min(ruestung - amount / (2.0F + haerte / 4.0F), 20.0F));
        return amount * (1.0F - wirksam / 25.0F);
    }

    /**
     * Returns the damage unchanged; Minecraft takes off 20% per Resistance level and applies
     * protection enchantments here.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) { return amount; }

    public void knockback(double strength, double x, double z, DamageSource source, float damage) { knockback(strength, x, z, source, damage, false); }

    /** Rueckstoss mit Staerke und Richtung. */
    public void knockback(double strength, double x, double z, DamageSource source, float damage, boolean knockUp) {
        // Knockback resistance is ignored here; Minecraft first scales strength by one minus the
        // knockback_resistance attribute.
        if (strength <= 0) return;
        double l = Math.sqrt(x * x + z * z);
        if (l < 1.0E-5) return;
        var v = getDeltaMovement();
        setDeltaMovement(v.x / 2 - x / l * strength, onGround() || knockUp ? Math.min(0.4, v.y / 2 + strength) : v.y, v.z / 2 - z / l * strength);
    }

    /** Fallschaden: ab drei Bloecken ein Punkt je Block. */
    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // The safe distance is fixed at 3; Minecraft reads the safe_fall_distance and
        // fall_damage_multiplier attributes and plays a landing sound.
        int schaden = (int) Math.ceil((distance - 3.0) * multiplier);
        if (schaden <= 0 || !(level() instanceof ServerLevel sl)) return false;
        hurtServer(sl, source, schaden);
        return true;
    }

    /** Tod: Beute fallen lassen; das Wesen verschwindet nach der Todeszeit. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        // Only loot and equipment drop; Minecraft also drops experience and credits the killer.
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }

    /** Alle Todesdrops: Beutetabelle und Ausruestung. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        dropFromLootTable(level, source);
        dropEquipment(level);
    }

    /** Wuerfelt die Beutetabelle des Wesens und laesst sie an seiner Stelle fallen. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source) {
        // Only the entity and its position enter the loot context; Minecraft also passes the
        // damage source and the attackers, so drops that depend on them differ.
        getType().getDefaultLootTable().ifPresent(key -> level.getServer().reloadableRegistries().getLootTable(key).getRandomItems(
                new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)
                        .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, position())
                        .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY),
                s -> spawnAtLocation(level, s)));
    }

    protected void dropEquipment(ServerLevel level) {
        // Drops every equipped stack in full; a Minecraft mob drops each slot only with that
        // slot's drop chance.
        for (EquipmentSlot s : EquipmentSlot.values()) {
            ItemStack st = getItemBySlot(s);
            if (!st.isEmpty()) {
                setItemSlot(s, ItemStack.EMPTY);
                spawnAtLocation(level, st);
            }
        }
    }
}
