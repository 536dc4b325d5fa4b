package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.behelf.block.AlarmanlageBlock;
import de.calsator.behelf.block.AlarmanlageBlock.Stand;
import de.calsator.behelf.block.NagelbrettBlock;
import de.calsator.behelf.block.RegalLiegendBlock;
import de.calsator.behelf.block.WackelregalBlock;
import de.calsator.behelf.block.ZaunLueckeBlock;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** behelf-Bloecke durch den Starter; Stellen bei x 9000-9499. */
class BehelfBlockTest {

    private ItemStack vorher;
    private Vec3 ort;

    @BeforeEach
    void merken() { vorher = sp().getMainHandItem(); ort = sp().position(); }

    @AfterEach
    void zurueck() {
        sp().setItemInHand(InteractionHand.MAIN_HAND, vorher);
        sp().setPos(ort);
    }

    private static ServerPlayer sp() { return Spiel.starter().spieler(); }
    private static ServerLevel welt() { return sp().level(); }
    private static BlockState st(int x, int y, int z) { return welt().getBlockState(new BlockPos(x, y, z)); }
    private static String ein(String z) { return Spiel.eingabe(z); }
    private static String use(int x, int y, int z) { return ein("use " + x + " " + y + " " + z); }
    private static void setze(int x, int y, int z, String id) { ein("setblock " + x + " " + y + " " + z + " " + id); }

    private static void halten(String id) {
        sp().setItemInHand(InteractionHand.MAIN_HAND, id == null ? ItemStack.EMPTY
                : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id))));
    }

    /** Setzt eine Eigenschaft am Block (wie Weltdaten sie mitbringen). */
    private static <T extends Comparable<T>> void stelle(int x, int y, int z, String name, T wert) {
        BlockState s = st(x, y, z);
        @SuppressWarnings("unchecked") Property<T> p = (Property<T>) s.getBlock().getStateDefinition().getProperty(name);
        welt().setBlockAndUpdate(new BlockPos(x, y, z), s.setValue(p, wert));
    }

    private static Object wert(int x, int y, int z, String name) {
        BlockState s = st(x, y, z);
        return s.getValue(s.getBlock().getStateDefinition().getProperty(name));
    }

    /** Drueckt eine Taste auf der Front einer nach Norden blickenden Alarmanlage. */
    private static void tippen(BlockPos p, char ziffer) {
        double[][] tasten = {{7.5, 12.5}, {5.5, 7.5}, {7.5, 7.5}, {9.5, 7.5}, {5.5, 9.5}, {7.5, 9.5}, {9.5, 9.5},
                {5.5, 11.5}, {7.5, 11.5}, {9.5, 11.5}};
        double[] t = tasten[ziffer - '0'];
        ein("use " + p.getX() + " " + p.getY() + " " + p.getZ() + " north " + (p.getX() + 0.5 + (8 - t[0]) / 16) + " "
                + (p.getY() + (16 - t[1]) / 16) + " " + (p.getZ() + 14 / 16.0));
    }

    /** Zaehlt die liegenden Items mit dem Id-Pfad (null: alle) um p und raeumt alle weg. */
    private static int liegend(BlockPos p, String pfad) {
        int n = 0;
        for (var e : welt().getEntities(null, new AABB(p).inflate(3), e -> e instanceof ItemEntity)) {
            ItemStack s = ((ItemEntity) e).getItem();
            if (pfad == null || BuiltInRegistries.ITEM.getKey(s.getItem()).getPath().equals(pfad)) n += s.getCount();
            e.discard();
        }
        return n;
    }

    /** Das Nagelbrett steht nur auf festem Grund, sticht und bremst, was darauf tritt, und zerbricht nach acht Treffern zu Splittern. */
    @Test
    void nagelbrettStichtBremstUndZerbricht() {
        // Ueber Luft haelt sich das Brett nicht: an die Wand gesetzt bleibt die Stelle leer, auf Stein steht es.
        setze(9006, 64, 9001, "minecraft:stone");
        halten("b7_behelf:nagelbrett");
        ein("use 9006 64 9001 north");
        assertTrue(st(9006, 64, 9000).isAir());
        setze(9000, 63, 9000, "minecraft:stone");
        use(9000, 63, 9000);
        assertTrue(st(9000, 64, 9000).getBlock() instanceof NagelbrettBlock);
        // Faellt der Stein darunter weg, faellt das Brett ab.
        setze(9000, 63, 9000, "minecraft:air");
        assertTrue(st(9000, 64, 9000).isAir());
        setze(9000, 63, 9000, "minecraft:stone");
        halten("b7_behelf:nagelbrett");
        use(9000, 63, 9000);
        sp().setPos(9003.5, 64, 9000.5);
        ein("summon minecraft:zombie 9000.5 64 9000.5");
        LivingEntity z = (LivingEntity) welt().getEntities(null, new AABB(new BlockPos(9000, 64, 9000)), e -> e instanceof LivingEntity).get(0);
        ein("tick 1");
        assertEquals(18f, z.getHealth());
        assertTrue(z.hasEffect(MobEffects.SLOWNESS));
        assertEquals(1, wert(9000, 64, 9000, "treffer"));
        // Nach acht Treffern zerbricht das Brett zu Splittern (der Zombie wird geheilt: er kann dabei bluten, das
        // haelt ihn laenger in der Schadenspause).
        for (int i = 0; i < 20 && st(9000, 64, 9000).getBlock() instanceof NagelbrettBlock; i++) {
            z.setHealth(20);
            ein("tick 10");
        }
        assertEquals("b7_physik:debris", BuiltInRegistries.BLOCK.getKey(st(9000, 64, 9000).getBlock()).toString());
        z.discard();
    }

    /** Das Geheimregal steht zwei Bloecke hoch und schwenkt auf; ohne obere Haelfte zerbricht es mit seinem Drop. */
    @Test
    void geheimregalStehtZweiHochUndSchwenkt() {
        setze(9020, 63, 9000, "minecraft:stone");
        halten("b7_behelf:geheimregal");
        use(9020, 63, 9000);
        assertEquals("upper", String.valueOf(wert(9020, 65, 9000, "half")));
        halten(null);
        use(9020, 65, 9000);
        assertEquals(true, wert(9020, 64, 9000, "open"));
        assertEquals(true, wert(9020, 65, 9000, "open"));
        // Offen bleibt nur die schmale Tafel an der Angel.
        VoxelShape f = st(9020, 64, 9000).getShape(welt(), new BlockPos(9020, 64, 9000), CollisionContext.empty());
        assertTrue(f.max(Direction.Axis.X) - f.min(Direction.Axis.X) < 0.5 || f.max(Direction.Axis.Z) - f.min(Direction.Axis.Z) < 0.5);
        use(9020, 64, 9000);
        assertEquals(false, wert(9020, 65, 9000, "open"));
        // Bricht die obere Haelfte, verliert die untere ihren Halt und zerbricht mit ihrem Drop: dem Regal.
        ein("attack 9020 65 9000 60");
        assertTrue(st(9020, 64, 9000).isAir());
        assertEquals(1, liegend(new BlockPos(9020, 64, 9000), "geheimregal"));
    }

    private static Stand stand(BlockPos p) { return welt().getBlockState(p).getValue(AlarmanlageBlock.STAND); }

    private static void anlage(int x, int y, int z) {
        setze(x, y, z + 1, "minecraft:stone");
        setze(x, y, z, "minecraft:air");
        setze(x, y, z, "b7_behelf:alarmanlage");
    }

    /** Nimmt alle Stapel des Items aus dem Inventar und liefert sie. */
    private static ItemStack nehmen(String pfad) {
        ItemStack aus = ItemStack.EMPTY;
        for (int i = 0; i < sp().getInventory().getContainerSize(); i++) {
            ItemStack s = sp().getInventory().getItem(i);
            if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).getPath().equals(pfad)) {
                if (aus.isEmpty()) aus = s.copy(); else aus.grow(s.getCount());
                sp().getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
        return aus;
    }

    /** Schlag und Fehlschnitt loesen die Sirene aus, die nach einer Minute endet; Oeffnen in Reichweite warnt vor. */
    @Test
    void alarmanlageSireneKabelUndVorwarnung() {
        BlockPos a = new BlockPos(9040, 64, 9000);
        anlage(9040, 64, 9000);
        assertTrue(ein("attack 9040 64 9000").contains("alarm.sirene"));
        assertEquals(Stand.ALARM, stand(a));
        ein("tick 1200");
        assertEquals(Stand.AUS, stand(a));
        halten("b7_behelf:seitenschneider");
        assertTrue(use(9040, 64, 9000).contains("alarm.tot"));
        // Kappen gelingt meist, sonst heult die Sirene; jeder Schnitt kostet Haltbarkeit.
        Set<Stand> folgen = new HashSet<>();
        for (int i = 0; i < 80 && folgen.size() < 2; i++) {
            anlage(9040, 64, 9000);
            halten("b7_behelf:seitenschneider");
            use(9040, 64, 9000);
            assertEquals(1, sp().getMainHandItem().getDamageValue());
            folgen.add(stand(a));
        }
        assertEquals(Set.of(Stand.GEKAPPT, Stand.ALARM), folgen);
        // Eine Tuer oeffnen in Reichweite: Vorwarnung, nach 15 Pieptoenen die Sirene; ausserhalb nichts.
        anlage(9040, 64, 9000);
        halten(null);
        setze(9028, 64, 9000, "minecraft:oak_door");
        use(9028, 64, 9000);
        assertEquals(Stand.SCHARF, stand(a));
        setze(9045, 64, 9000, "minecraft:oak_door");
        use(9045, 64, 9000);
        assertEquals(Stand.VORWARNUNG, stand(a));
        ein("tick 240");
        assertEquals(Stand.VORWARNUNG, stand(a));
        ein("tick 20");
        assertEquals(Stand.ALARM, stand(a));
        // Ein eingeschlagenes Fenster warnt ebenso vor; ein Steinblock nicht.
        anlage(9040, 64, 9000);
        setze(9043, 64, 9000, "minecraft:dirt");
        ein("attack 9043 64 9000 20");
        assertTrue(st(9043, 64, 9000).isAir());
        assertEquals(Stand.SCHARF, stand(a));
        setze(9044, 64, 9000, "minecraft:glass");
        assertTrue(ein("attack 9044 64 9000 10").contains("abgebaut"));
        assertEquals(Stand.VORWARNUNG, stand(a));
    }

    /**
     * Eine Sirene, die beim Anhalten heult, endet nach dem Neustart zu ihrer Frist (eine Minute nach dem Ausloesen);
     * eine Vorwarnung piept nach dem Neustart weiter (ihre geplanten Ticks kommen mit dem Chunk zurueck) bis zur Sirene.
     */
    @Test
    void sireneEndetNachNeustartZuIhrerFrist() {
        BlockPos a = new BlockPos(9080, 64, 9000);
        anlage(9080, 64, 9000);
        ein("attack 9080 64 9000");
        ein("tick 600");
        Spiel.neustart();
        assertEquals(Stand.ALARM, stand(a));
        ein("tick 599");
        assertEquals(Stand.ALARM, stand(a));
        ein("tick 1");
        assertEquals(Stand.AUS, stand(a));
        anlage(9080, 64, 9000);
        setze(9085, 64, 9000, "minecraft:oak_door");
        halten(null);
        use(9085, 64, 9000);
        ein("tick 100");
        Spiel.neustart();
        ein("tick 140");
        assertEquals(Stand.VORWARNUNG, stand(a));
        ein("tick 20");
        assertEquals(Stand.ALARM, stand(a));
    }

    /** Zettel und Kalender verraten den Code; drei Fehlversuche loesen aus, der richtige schaltet ab. */
    @Test
    void codeAusZettelUndKalenderSchaltetAnlageAb() {
        BlockPos a = new BlockPos(9060, 64, 9000);
        anlage(9060, 64, 9000);
        setze(9062, 63, 9000, "minecraft:stone");
        setze(9062, 64, 9000, "b7_behelf:code_zettel");
        Matcher m = Pattern.compile("zettel\\.[0-3]\\[(\\d)-(\\d)-(\\d)-(\\d)\\]").matcher(use(9062, 64, 9000));
        assertTrue(m.find());
        String code = m.group(1) + m.group(2) + m.group(3) + m.group(4);
        setze(9064, 64, 9001, "minecraft:stone");
        setze(9064, 64, 9000, "b7_behelf:wandkalender");
        String k = use(9064, 64, 9000);
        assertTrue(k.contains("[" + code.charAt(0) + ", message.b7_behelf.kalender.m" + code.charAt(1) + ", "
                + code.substring(2) + "]"), k);
        // Weit weg von jeder Anlage weiss der Zettel nichts.
        setze(9120, 63, 9000, "minecraft:stone");
        setze(9120, 64, 9000, "b7_behelf:code_zettel");
        assertTrue(use(9120, 64, 9000).contains("zettel.ohne"));
        String falsch = (char) ('1' + (code.charAt(0) - '0') % 9) + code.substring(1);
        for (int i = 0; i < 3; i++) {
            assertEquals(Stand.SCHARF, stand(a));
            for (char c : falsch.toCharArray()) tippen(a, c);
        }
        assertEquals(Stand.ALARM, stand(a));
        for (char c : code.toCharArray()) tippen(a, c);
        assertEquals(Stand.AUS, stand(a));
    }

    /** Der Notstromkasten schaltet die Notleuchten an, bis der Akku leer ist; abgebaut gehen sie aus. */
    @Test
    void notstromSchaltetLeuchtenBisDerAkkuLeerIst() {
        for (int x : new int[] {9100, 9110}) {
            setze(x, 66, 9000, "minecraft:stone");
            setze(x, 65, 9000, "b7_behelf:notleuchte");
        }
        setze(9104, 64, 9001, "minecraft:stone");
        setze(9104, 64, 9000, "b7_behelf:notstromkasten");
        assertTrue(use(9104, 64, 9000).contains("notstrom.an[2]"));
        assertEquals(true, wert(9110, 65, 9000, "lit"));
        assertTrue(use(9104, 64, 9000).contains("notstrom.laeuft"));
        ein("tick 9600");
        assertEquals(false, wert(9100, 65, 9000, "lit"));
        assertTrue(use(9104, 64, 9000).contains("notstrom.leer"));
        // Wird ein laufender Kasten abgebaut, gehen seine Leuchten aus.
        setze(9104, 64, 9000, "minecraft:air");
        setze(9104, 64, 9000, "b7_behelf:notstromkasten");
        assertTrue(use(9104, 64, 9000).contains("notstrom.an[2]"));
        setze(9104, 64, 9000, "minecraft:air");
        assertEquals(false, wert(9100, 65, 9000, "lit"));
        assertEquals(false, wert(9110, 65, 9000, "lit"));
    }

    /** Die Spieluhr spielt aufgezogen acht Phrasen und oeffnet dann ihr Fach mit einem Gegenstand. */
    @Test
    void spieluhrSpieltAchtPhrasenUndOeffnetDasFach() {
        setze(9140, 63, 9000, "minecraft:stone");
        setze(9140, 64, 9000, "b7_behelf:spieluhr");
        stelle(9140, 64, 9000, "fach", true);
        sp().setPos(9141.5, 64, 9000.5);
        assertTrue(use(9140, 64, 9000).contains("spieluhr.aufgezogen"));
        assertTrue(use(9140, 64, 9000).contains("spieluhr.laeuft"));
        ein("tick 300");
        assertEquals(4, wert(9140, 64, 9000, "takt"));
        assertTrue(ein("tick 370").contains("spieluhr.fach"));
        // Das Fach gibt einen Gegenstand aus gameplay/spieluhr_fach.
        assertEquals(1, liegend(new BlockPos(9140, 64, 9000), null));
        assertEquals(false, wert(9140, 64, 9000, "laeuft"));
        assertEquals(false, wert(9140, 64, 9000, "fach"));
    }

    /** Anrufbeantworter, Funkgeraet und Computer sprechen nur in einer versorgten Region des Stromnetzes; der Computer liest einen Code vor; die Suche des Funkgeraets macht Laerm. */
    @Test
    void geraeteSprechenNurMitStrom() {
        for (int x = 9160; x <= 9166; x += 2) setze(x, 63, 9000, "minecraft:stone");
        setze(9160, 64, 9000, "b7_behelf:anrufbeantworter");
        setze(9162, 64, 9000, "b7_behelf:funkgeraet");
        setze(9164, 64, 9000, "b7_behelf:computer");
        anlage(9166, 64, 9000);
        sp().setPos(9162.5, 64, 9002.5);
        assertTrue(use(9160, 64, 9000).contains("ab.tot"));
        assertTrue(use(9162, 64, 9000).contains("funk.tot"));
        assertTrue(use(9164, 64, 9000).contains("pc.tot"));
        ein("/b7fremd strom 9155 8995 9170 9005 an");
        stelle(9160, 64, 9000, "stueck", 3);
        stelle(9160, 64, 9000, "nachricht", true);
        stelle(9162, 64, 9000, "kanal", 2);
        stelle(9164, 64, 9000, "post", 1);
        String s = use(9160, 64, 9000) + use(9162, 64, 9000) + use(9164, 64, 9000);
        assertTrue(ein("/b7fremd laerm").contains("[NOISE 9162.5 64.5 9000.5 staerke=0.50 reichweite=12.0"));
        s += ein("tick 400");
        for (String z : new String[] {"ab.neu", "ab.n3.0", "ab.n3.2", "ab.ende", "funk.suchen", "funk.k2.0", "funk.k2.3",
                "funk.ende", "pc.start", "pc.p1.0", "pc.p1.3", "pc.ende"})
            assertTrue(s.contains("message.b7_behelf." + z), z);
        assertTrue(Pattern.compile("pc\\.code\\[\\d-\\d-\\d-\\d\\]").matcher(s).find(), s);
        assertEquals(false, wert(9160, 64, 9000, "nachricht"));
        // Ein Rauschkanal bringt nur Rauschen.
        stelle(9162, 64, 9000, "kanal", 12);
        assertTrue((use(9162, 64, 9000) + ein("tick 50")).contains("funk.rauschen"));
        // Ohne Strom im Netz ist die Region dunkel.
        ein("/b7fremd strom 9155 8995 9170 9005 aus");
        assertTrue(use(9162, 64, 9000).contains("funk.tot"));
    }

    /** Der Lageplan zeigt den kuerzesten Weg nach draussen; ohne Boden davor gibt es keinen. */
    @Test
    void lageplanZeigtDenKuerzestenWegNachDraussen() {
        for (int x = 9195; x <= 9203; x++)
            for (int z = 8994; z <= 9002; z++) {
                setze(x, 63, z, "minecraft:stone");
                if (x <= 9201 && z >= 8995) setze(x, 67, z, "minecraft:stone");
            }
        setze(9200, 65, 9001, "minecraft:stone");
        setze(9200, 65, 9000, "b7_behelf:lageplan");
        assertTrue(use(9200, 65, 9000).contains("plan.weg[2, message.b7_behelf.plan.r.2, message.b7_behelf.plan.etage.gleich]"));
        // Ohne Boden davor gibt es keinen Weg.
        setze(9210, 80, 9001, "minecraft:stone");
        setze(9210, 80, 9000, "b7_behelf:lageplan");
        ein("tick 40");
        assertTrue(use(9210, 80, 9000).contains("plan.keiner"));
    }

    /** Der Briefkasten gibt einmal Post mit einer Beilage, danach ist er leer. */
    @Test
    void briefkastenGibtEinmalPost() {
        setze(9240, 64, 9001, "minecraft:stone");
        setze(9240, 64, 9000, "b7_behelf:briefkasten");
        assertTrue(use(9240, 64, 9000).contains("briefkasten.leer"));
        stelle(9240, 64, 9000, "post", true);
        assertFalse(use(9240, 64, 9000).contains("brief."));
        ein("tick 30");
        Matcher m = Pattern.compile("brief\\.(\\d+)\\.0").matcher(use(9240, 64, 9000));
        assertTrue(m.find());
        // Beilage aus gameplay/briefkasten.
        assertEquals(1, liegend(new BlockPos(9240, 64, 9000), null));
        assertEquals(false, wert(9240, 64, 9000, "post"));
        ein("tick 30");
        assertTrue(use(9240, 64, 9000).contains("briefkasten.leer"));
    }

    /** Das zugedrehte Absperrventil sperrt den Hahn: der Kessel bleibt trocken. */
    @Test
    void zugedrehtesVentilSperrtDenHahn() {
        for (int x = 9259; x <= 9261; x++) for (int z = 8995; z <= 9002; z++) setze(x, 66, z, "minecraft:stone");
        setze(9260, 64, 9001, "minecraft:stone");
        setze(9260, 64, 9000, "b7_behelf:absperrventil");
        setze(9260, 64, 8997, "minecraft:cauldron");
        halten(null);
        assertFalse(use(9260, 64, 8997).contains("ventil.trocken"));
        assertTrue(use(9260, 64, 9000).contains("ventil.zudrehen"));
        ein("tick 15");
        assertEquals(true, wert(9260, 64, 9000, "offen"));
        ein("tick 1");
        assertEquals(false, wert(9260, 64, 9000, "offen"));
        assertTrue(use(9260, 64, 8997).contains("ventil.trocken"));
    }

    /** Das Wackelregal wird per Hand ausgeraeumt; Schritte davor lassen es knarzen und kippen. */
    @Test
    void wackelregalKnarztKipptUndLaesstSichAusraeumen() {
        for (int x = 9300; x <= 9310; x += 10)
            for (int z = 8997; z <= 9000; z++) setze(x, 63, z, "minecraft:stone");
        for (int x : new int[] {9300, 9310}) {
            halten("b7_behelf:wackelregal");
            use(x, 63, 9000);
        }
        halten(null);
        assertEquals("upper", String.valueOf(wert(9300, 65, 9000, "half")));
        assertTrue(use(9300, 65, 9000).contains("wackelregal.ausgeraeumt"));
        assertEquals("leer", String.valueOf(((WackelregalBlock.Stand) wert(9300, 64, 9000, "stand")).getSerializedName()));
        assertTrue(use(9300, 64, 9000).contains("wackelregal.leer"));
        // Schritte vor der Front (die Front blickt zum Spieler, der es setzte).
        Direction front = st(9310, 64, 9000).getValue(WackelregalBlock.FACING);
        BlockPos vor = new BlockPos(9310, 64, 9000).relative(front);
        // Der Spieler geht aus der Nachbarzelle heran und wieder zurueck.
        boolean querX = front.getAxis() == Direction.Axis.Z;
        ein("tp " + (vor.getX() + (querX ? -1.5 : 0.5)) + " 64 " + (vor.getZ() + (querX ? 0.5 : -1.5)));
        String hin = querX ? "move 1 0 0" : "move 0 0 1", her = querX ? "move -1 0 0" : "move 0 0 -1";
        ein(hin);
        assertEquals(WackelregalBlock.Stand.KNARZT, st(9310, 65, 9000).getValue(WackelregalBlock.STAND));
        ein("tick 50");
        assertEquals(WackelregalBlock.Stand.WACKELIG, st(9310, 64, 9000).getValue(WackelregalBlock.STAND));
        for (int i = 0; i < 2; i++) {
            ein(her);
            ein(hin);
        }
        assertTrue(st(9310, 64, 9000).isAir() && st(9310, 65, 9000).isAir());
        assertEquals("b7_behelf:regal_liegend", BuiltInRegistries.BLOCK.getKey(welt().getBlockState(vor).getBlock()).toString());
        assertEquals(true, welt().getBlockState(vor.relative(front)).getValue(RegalLiegendBlock.KOPF));
    }

    /** Die Zaunluecke verliert ohne Halt ihre Streben als Querstreben und verschwindet ohne beide Nachbarn. */
    @Test
    void zaunlueckeVerliertStrebenOhneHalt() {
        BlockPos p = new BlockPos(9340, 64, 9000);
        setze(9340, 64, 8999, "minecraft:stone");
        setze(9340, 64, 9001, "minecraft:stone");
        setze(9340, 64, 9000, "b7_behelf:zaunluecke_oak");
        welt().setBlockAndUpdate(p, st(9340, 64, 9000).setValue(ZaunLueckeBlock.NORTH, ZaunLueckeBlock.Streben.ZWEI)
                .setValue(ZaunLueckeBlock.SOUTH, ZaunLueckeBlock.Streben.EINE));
        liegend(p, "querstrebe");
        setze(9340, 64, 8999, "minecraft:air");
        assertEquals(2, liegend(p, "querstrebe"));
        assertEquals(ZaunLueckeBlock.Streben.KEINE, st(9340, 64, 9000).getValue(ZaunLueckeBlock.NORTH));
        setze(9340, 64, 9001, "minecraft:air");
        assertEquals(1, liegend(p, "querstrebe"));
        assertTrue(st(9340, 64, 9000).isAir());
    }

    /** Der Restblock nimmt seine Form aus den Daten, nach Stufe und Richtung, ohne Kollision. */
    @Test
    void restblockFormAusDenDaten() {
        BlockPos p = new BlockPos(9360, 64, 9000);
        setze(9360, 64, 9000, "b7_behelf:rest_brett");
        VoxelShape f = st(9360, 64, 9000).getShape(welt(), p, CollisionContext.empty());
        assertEquals(0.25, f.max(Direction.Axis.Y), 1e-9);
        assertEquals(1.0, f.max(Direction.Axis.Z), 1e-9);
        assertTrue(st(9360, 64, 9000).getCollisionShape(welt(), p, CollisionContext.empty()).isEmpty());
        // Fehlende Stufen nehmen die letzte; gedreht nach Osten liegt die halbe Platte an der Ostseite.
        stelle(9360, 64, 9000, "stufe", 7);
        stelle(9360, 64, 9000, "facing", Direction.EAST);
        f = st(9360, 64, 9000).getShape(welt(), p, CollisionContext.empty());
        assertEquals(0.5, f.min(Direction.Axis.X), 1e-9);
        assertEquals(0.0, f.min(Direction.Axis.Z), 1e-9);
    }

    /** Ware wandert ins Inventar: Nagelkiste, liegende Taschenlampe und Klebebandrolle. */
    @Test
    void wareWandertInsInventar() {
        setze(9380, 63, 9000, "minecraft:stone");
        halten(null);
        nehmen("naegel");
        setze(9380, 64, 9000, "b7_behelf:nagelkiste");
        use(9380, 64, 9000);
        assertTrue(st(9380, 64, 9000).isAir());
        int n = nehmen("naegel").getCount();
        assertTrue(n >= 8 && n <= 16, "" + n);
        setze(9380, 64, 9000, "b7_behelf:taschenlampe_liegend");
        use(9380, 64, 9000);
        // Die liegende Taschenlampe wird zur Waffe.
        assertEquals(1, nehmen("taschenlampe").getCount());
        assertTrue(st(9380, 64, 9000).isAir());
        // Die Klebebandrolle gibt das Klebeband von b7_core.
        nehmen("duct_tape");
        setze(9380, 64, 9000, "b7_behelf:klebebandrolle");
        use(9380, 64, 9000);
        n = nehmen("duct_tape").getCount();
        assertTrue(n >= 1 && n <= 2, "" + n);
    }
}
