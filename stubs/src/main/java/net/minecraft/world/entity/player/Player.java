// Stand-in for Minecraft: net.minecraft.world.entity.player.Player (a player with inventory, abilities, menus, melee attack and experience).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.id();
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
        // Die Faust eines Spielers schlaegt mit 1.
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
    }

    @Override public void tick() { super.tick(); }
    /** Ein Takt des Spielers: Inventar, dann beruehrt er, was neben ihm liegt (Items hebt er so auf). */
    @Override public void aiStep() {
        super.aiStep();
        inventory.tick();
        if (isAlive() && !isSpectator())
            for (net.minecraft.world.entity.Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0)))
                if (!e.isRemoved()) e.playerTouch(this);
    }

    public Inventory getInventory() { return inventory; }

    /** Das Inventar im Spielstand: Platznummer -> Stapel. */
    private static final com.mojang.serialization.Codec<java.util.Map<String, ItemStack>> INVENTAR =
            com.mojang.serialization.Codec.unboundedMap(com.mojang.serialization.Codec.STRING, ItemStack.CODEC);

    @Override protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        java.util.Map<String, ItemStack> inhalt = new java.util.LinkedHashMap<>();
        for (int i = 0; i < inventory.getContainerSize(); i++)
            if (!inventory.getItem(i).isEmpty()) inhalt.put(Integer.toString(i), inventory.getItem(i));
        output.store("Inventory", INVENTAR, inhalt);
        output.putInt("SelectedItemSlot", inventory.getSelectedSlot());
    }

    @Override protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Inventory", INVENTAR).ifPresent(m -> m.forEach((platz, s) -> inventory.setItem(Integer.parseInt(platz), s)));
        inventory.setSelectedSlot(input.getIntOr("SelectedItemSlot", 0));
    }

    /** Menue oeffnen: erst der Server-Spieler tut es. */
    public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) { return java.util.OptionalInt.empty(); }
    /** Die Oberflaeche eines Gegenstands (Buch) oeffnen: erst der Server-Spieler tut es. */
    public void openItemGui(ItemStack stack, InteractionHand hand) {}
    public Abilities getAbilities() { return abilities; }
    public GameProfile getGameProfile() { return gameProfile; }
    @Override public String getScoreboardName() { return gameProfile.name(); }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    @Override public float getEyeHeight() { return 1.62F; }

    public boolean isCreative() { return abilities.instabuild; }

    /** Befehlsrechte des Spielers (0 ohne Server). */
    public int permissions() { return 0; }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, net.minecraft.world.damagesource.DamageSource source) {
        // Only outOfWorld gets past here; the game passes every type tagged to bypass
        // invulnerability and also applies the drowning, fall, fire and freeze game rules.
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !"outOfWorld".equals(source.getMsgId());
    }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    /**
     * Fixed; the game reads the block interaction range attribute, 4.5 by default and 5 in
     * creative.
     */
    public double blockInteractionRange() { return 4.5; }

    /** Reicht der Spieler vom Auge bis an den Block (mit Zuschlag)? */
    public boolean canInteractWithBlock(net.minecraft.core.BlockPos pos, double extra) {
        double r = blockInteractionRange() + extra;
        net.minecraft.world.phys.Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, 0), eye.x - (pos.getX() + 1));
        double dy = Math.max(Math.max(pos.getY() - eye.y, 0), eye.y - (pos.getY() + 1));
        double dz = Math.max(Math.max(pos.getZ() - eye.z, 0), eye.z - (pos.getZ() + 1));
        return dx * dx + dy * dy + dz * dz < r * r;
    }

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public boolean mayBuild() { return abilities.mayBuild; }
    /** Darf das Item an der Stelle benutzen (Bauen erlaubt). */
    public boolean mayUseItemAt(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, net.minecraft.world.item.ItemStack stack) { return mayBuild(); }
    /**
     * Always true; the game denies drops from tool-requiring blocks mined without the right tool.
     */
    public boolean hasCorrectToolForDrops(BlockState state) { return true; }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.getSelectedItem();
        if (slot == EquipmentSlot.OFFHAND) return inventory.getItem(Inventory.SLOT_OFFHAND);
        // Die Ruestung liegt im Inventar (Plaetze 36-39), wo das Inventar-Menue sie zeigt.
        if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) return inventory.getItem(Inventory.platz(slot));
        return super.getItemBySlot(slot);
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.setItem(Inventory.SLOT_OFFHAND, stack);
        else if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) inventory.setItem(Inventory.platz(slot), stack == null ? ItemStack.EMPTY : stack);
        else super.setItemSlot(slot, stack);
    }

    /** Meldung in der Aktionsleiste (erst der Server-Spieler zeigt sie). */
    public void sendOverlayMessage(Component message) {}

    /** Meldung im Chat oder in der Aktionsleiste. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    // ---- Abbauen, Erfahrung ----
    /** Abbaugeschwindigkeit mit der Hand (Werkzeuge sind nicht modelliert). */
    public float getDestroySpeed(BlockState state) {
        float speed = 1.0F;
        // Only the off-ground division matches the game, which also slows mining underwater and by
        // effects.
        if (!onGround()) speed /= 5.0F;
        return speed;
    }

    public void giveExperiencePoints(int amount) {
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + amount);
        while (experienceProgress < 0.0F && experienceLevel > 0) { experienceLevel--; experienceProgress += 1.0F; }
        if (experienceProgress < 0.0F) experienceProgress = 0.0F;
        // The game rescales leftover progress by the next level's need; from level 0, 10 points
        // give level 1 with 3/7 ≈ 0.43 here but 3/9 ≈ 0.33 there.
        while (experienceProgress >= 1.0F) { experienceProgress -= 1.0F; experienceLevel++; }
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- Nahkampf ----
    /** Grundschaden eines Schlags: das Attribut mit den Modifikatoren der Waffe in der Hand. */
    protected float getAttackDamage() { return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE); }

    /**
     * Always 1; the game scales by ticks since the last swing.
     */
    public float getAttackStrengthScale(float partial) { return 1.0F; }

    /** Kritisch: im Fall, nicht auf dem Boden, nicht kletternd. */
    protected boolean canCriticalAttack(Entity target) {
        // Unlike the game, climbing, water, blindness, riding and sprinting are not checked.
        return fallDistance > 0.0 && !onGround() && !isSleeping() && target instanceof LivingEntity;
    }

    /** Schwungangriff: voller Schlag am Boden ohne Kritisch und ohne Sprint. */
    protected boolean isSweepAttack(boolean strong, boolean critical, boolean onGround) {
        // Unlike the game, sprinting is not checked.
        return strong && !critical && onGround && !getMainHandItem().isEmpty();
    }

    /** Schlag auf ein Wesen: Schaden (x1.5 bei Kritisch), Schwung auf Nachbarn, Rueckstoss. */
    public void attack(Entity target) {
        if (!target.isAttackable()) return;
        float damage = getAttackDamage();
        float strength = getAttackStrengthScale(0.5F);
        boolean strong = strength > 0.9F;
        boolean critical = strong && canCriticalAttack(target);
        if (critical) {
            damage = damage * 1.5F;
        }
        boolean sweep = isSweepAttack(strong, critical, onGround());
        if (!(level() instanceof ServerLevel sl)) return;
        boolean getroffen = target.hurtServer(sl, damageSources().playerAttack(this), damage);
        if (!getroffen) return;
        if (target instanceof LivingEntity le) {
            ItemStack waffe = getMainHandItem();
            if (!waffe.isEmpty()) waffe.getItem().hurtEnemy(waffe, le, this);
            // Der Schlag nutzt die Waffe ab, so viel ihre Waffen-Komponente sagt.
            var w = waffe.get(net.minecraft.core.component.DataComponents.WEAPON);
            if (w != null && w.itemDamagePerAttack() > 0) waffe.hurtAndBreak(w.itemDamagePerAttack(), this, EquipmentSlot.MAINHAND);
            double dx = getX() - target.getX(), dz = getZ() - target.getZ();
            le.knockback(0.4, dx, dz, damageSources().playerAttack(this), damage, false);
        }
        if (sweep) {
            // The game hurts living entities in the target's box grown by 1, 0.25, 1 that are
            // within 3 blocks of the player; here, any within 1 block of the target.
            for (Entity e : sl.getAllEntities()) {
                if (e != target && e != this && e instanceof LivingEntity && e.distanceToSqr(target) < 1.0) e.hurtServer(sl, damageSources().sweep(this), 1.0F);
            }
        }
    }

    /** Ticks bis der Schlag wieder voll geladen ist. */
    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0 / getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_SPEED) * 20.0);
    }

    // ---- Werfen ----
    public ItemEntity drop(ItemStack stack, boolean randomly) { return drop(stack, randomly, null); }

    /** Wirft den Stapel vor dem Spieler ab. */
    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel sl)) return null;
        // The game sets a 40-tick pickup delay and a throw velocity; none is set here and randomly
        // is ignored.
        ItemEntity e = new ItemEntity(sl, getX(), getEyeY() - 0.3, getZ(), stack);
        sl.addFreshEntity(e);
        return e;
    }

    /** Grund, warum der Spieler nicht schlafen darf (Fabric EntitySleepEvents.ALLOW_SLEEPING). */
    public static class BedSleepingProblem {
    }
}
