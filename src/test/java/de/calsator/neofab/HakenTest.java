/*
 * Tests hook points patched into Minecraft classes through the ProbeHaken probe. Each test sets
 * static switches on ProbeHaken (damage, armour, absorption, cancel flags, bow charge), triggers
 * the game action by command, reflection or a direct call, and checks both the outcome in the game
 * and the entries found in the SPUR trace list. vorher calls zuruecksetzen before each test, and
 * the exact list comparisons rely on SPUR starting empty. Positions lie around x 40 to 49 so tests
 * do not touch each other's blocks.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.probe.ProbeHaken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Die Hakenstellen aus haken/ (Patcher, Umformen, Haken) wirken in den Minecraft-Klassen. Orte bei x=40..49. */
class HakenTest {

    /**
     * The tests compare the whole list with List.of, so both the order and the number of entries
     * matter.
     */
    static final List<String> SPUR = ProbeHaken.SPUR;

    @BeforeEach
    void vorher() {
        ProbeHaken.zuruecksetzen();
    }

    /** Beschwoert einen Zombie bei (x, 64, 5) und meldet seine Id der Probe. */
    static int beschwoeren(int x) {
        String aus = Spiel.eingabe("summon minecraft:zombie " + x + " 64 5");
        // The entity id is taken from the summon output, the digits after 'zombie'/.
        Matcher m = Pattern.compile("'zombie'/(\\d+)").matcher(aus);
        // The output is passed as the failure message, so a missing id shows what the command
        // printed.
        assertTrue(m.find(), aus);
        int id = Integer.parseInt(m.group(1));
        ProbeHaken.WESEN.add(id);
        return id;
    }

    static LivingEntity wesen(int id) {
        // Looks the id up in the player's level; gives null once no entity has that id.
        return (LivingEntity) Spiel.starter().spieler().level().getEntity(id);
    }

    @Test
    void schlagLaeuftDurchSchadenskette() {
        int id = beschwoeren(40);
        ProbeHaken.schaden = 5;
        ProbeHaken.ruestungPlus = 2;
        // The zombie starts at 20 health; Post 3.0 is the damage that arrives after schaden 5 and
        // ruestungPlus 2, and 20 − 3 gives the 17.0 in the output.
        assertTrue(Spiel.eingabe("attack " + id).contains("Leben 17.0"));
        assertEquals(List.of("Angriff", "Kritisch false 1.0", "Eingang 1.0", "Pre", "Post 3.0"), SPUR);
    }

    @Test
    void abgebrochenerEingangUndAbsorptionMitAnpassung() {
        int id = beschwoeren(41);
        ProbeHaken.eingangAb = true;
        // With the incoming event cancelled no damage lands: health stays at 20.0 and the trace
        // ends at Eingang, without Pre and Post.
        assertTrue(Spiel.eingabe("attack " + id).contains("Leben 20.0"));
        assertEquals(List.of("Angriff", "Kritisch false 1.0", "Eingang 1.0"), SPUR);
        // 5 Schaden, 2 Absorption, von der die Anpassung nur 1 nimmt: 4 gehen aufs Leben.
        ProbeHaken.eingangAb = false;
        ProbeHaken.schaden = 5;
        ProbeHaken.absorption = 2;
        ProbeHaken.absorptionMinus = 1;
        assertTrue(Spiel.eingabe("attack " + id).contains("Leben 16.0"));
        // Of the 2 absorption only 1 was used, so 1.0 remains.
        assertEquals(1.0F, wesen(id).getAbsorptionAmount());
    }

    @Test
    void kritischerFallschlagUndAbgebrochenerAngriff() {
        int id = beschwoeren(42);
        ServerPlayer sp = Spiel.starter().spieler();
        // A positive fall distance while not on the ground is the vanilla condition for a critical
        // hit; finally restores both so later attacks are normal.
        sp.fallDistance = 2;
        sp.setOnGround(false);
        try {
            // 20 − 18.5 = 1.5: the base 1.0 times the critical factor 1.5 recorded in the Kritisch
            // entry.
            assertTrue(Spiel.eingabe("attack " + id).contains("Leben 18.5"));
        } finally {
            sp.fallDistance = 0;
            sp.setOnGround(true);
        }
        assertEquals("Kritisch true 1.5", SPUR.get(1));
        // Only this trace is cleared; the health is not reset, which is why the next check again
        // expects 18.5.
        SPUR.clear();
        ProbeHaken.angriffAb = true;
        assertTrue(Spiel.eingabe("attack " + id).contains("Leben 18.5"));
        // With angriffAb the attack stops right after the Angriff entry and deals no damage.
        assertEquals(List.of("Angriff"), SPUR);
    }

    @Test
    void abbauPostetBreakBlockEventAbbruchBehaeltBlock() {
        ServerPlayer sp = Spiel.starter().spieler();
        // In creative mode one attack command breaks the block at once; finally restores survival.
        sp.setGameMode(GameType.CREATIVE);
        try {
            Spiel.eingabe("setblock 43 70 5 minecraft:stone");
            ProbeHaken.abbauAb = true;
            Spiel.eingabe("attack 43 70 5");
            // The cancelled break leaves the stone in place.
            assertTrue(Spiel.eingabe("block 43 70 5").contains("stone"));
            ProbeHaken.abbauAb = false;
            Spiel.eingabe("attack 43 70 5");
            assertTrue(Spiel.eingabe("block 43 70 5").contains("air"));
        } finally {
            sp.setGameMode(GameType.SURVIVAL);
        }
        assertEquals(List.of("Abbau"), SPUR);
    }

    @Test
    void bogenSchiesstMitLadungDesEreignisses() {
        ServerPlayer sp = Spiel.starter().spieler();
        // A fresh bow with 384 durability, so one shot shows as damage value 1.
        ItemStack bogen = new ItemStack(new BowItem(new Item.Properties().durability(384)));
        ItemStack vorher = sp.getMainHandItem();
        sp.setItemInHand(InteractionHand.MAIN_HAND, bogen);
        try {
            // 5 Takte gespannt: Kraft reicht, der Schuss nutzt den Bogen ab.
            spannen(sp);
            // Five ticks of drawing are enough for one shot, which wears the bow by 1.
            assertEquals(1, bogen.getDamageValue());
            // Das Ereignis setzt die Ladung auf 0: kein Schuss.
            ProbeHaken.ladung = 0;
            spannen(sp);
            // The damage stays at 1, so with charge 0 no arrow was fired.
            assertEquals(1, bogen.getDamageValue());
        } finally {
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
        }
        // Each draw leaves a Bogen 5 entry for its 5 ticks held, also the draw that ends without a
        // shot.
        assertEquals(List.of("Bogen 5", "Bogen 5"), SPUR);
    }

    /**
     * Starts using the held bow, lets 5 ticks pass and releases it; the release sees those 5 ticks
     * of use.
     */
    private static void spannen(ServerPlayer sp) {
        sp.startUsingItem(InteractionHand.MAIN_HAND);
        Spiel.eingabe("tick 5");
        sp.releaseUsingItem();
    }

    @Test
    void stapelnAufAnderenPostetEreignisAbbruchGiltAlsBehandelt() throws Exception {
        // The hooked method is private, so it is looked up by name and exact parameter types and
        // made accessible.
        Method klick = AbstractContainerMenu.class.getDeclaredMethod("tryItemClickBehaviourOverride",
                Player.class, ClickAction.class, Slot.class, ItemStack.class, ItemStack.class);
        klick.setAccessible(true);
        ServerPlayer sp = Spiel.starter().spieler();
        Object[] args = {sp, ClickAction.PRIMARY, new Slot(0), new ItemStack(Items.STONE), new ItemStack(Items.DIRT)};
        // Not cancelled: the method returns false, so the click is left to the normal handling.
        assertEquals(false, klick.invoke(sp.inventoryMenu, args));
        ProbeHaken.stapelnAb = true;
        // With stapelnAb set the method returns true, and the click counts as handled.
        assertEquals(true, klick.invoke(sp.inventoryMenu, args));
        assertEquals(List.of("Stapeln", "Stapeln"), SPUR);
    }

    /** Der Ofen-Haken legt recipeType an, setzt es im Konstruktor und ergaenzt setItem(int, ItemStack, boolean). */
    @Test
    void ofenBekommtRezeptartUndSetItemMitSchalter() throws Exception {
        Spiel.starter();
        RecipeType<?> art = RecipeType.simple(Identifier.fromNamespaceAndPath("b7_probe", "schmelzen"));
        // The anonymous subclass is needed because AbstractFurnaceBlockEntity is abstract; the
        // entity is never placed in a world, so a null level is used.
        AbstractFurnaceBlockEntity ofen = new AbstractFurnaceBlockEntity(null, new BlockPos(45, 64, 0),
                Blocks.AIR.defaultBlockState(), art) {};
        // recipeType is read by reflection to show the constructor stored the very type it was
        // given.
        Field feld = AbstractFurnaceBlockEntity.class.getDeclaredField("recipeType");
        feld.setAccessible(true);
        assertSame(art, feld.get(ofen));
        // getMethod finds only public methods, so this call also shows that the added
        // three-argument setItem is public.
        AbstractFurnaceBlockEntity.class.getMethod("setItem", int.class, ItemStack.class, boolean.class)
                .invoke(ofen, 0, new ItemStack(Items.STONE), true);
        assertEquals(Items.STONE, ofen.getItem(0).getItem());
    }
}
