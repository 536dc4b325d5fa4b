/*
 * Reads block definitions from a bundled JSON resource and turns each into a horizontally facing
 * block with eight stages. The constructor hands the stage boxes of one Daten entry to RestFormen
 * once, and getShape then only looks up that table by stage and facing. Collision reuses the same
 * shape unless the entry is marked non-solid.
 */
package de.calsator.behelf.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import de.calsator.behelf.B7Behelf;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ein Reste-Block mit acht Stufen ({@code stufe} 0 bis 7), dessen Formen
 * aus {@code b7_behelf_reste.json} gelesen werden.
 */
public class RestStufenBlock extends HorizontalDirectionalBlock {

    /**
     * Eight values, 0 to 7, matching the eight rows that RestFormen.berechnen always returns, so
     * getShape can index without a range check.
     */
    public static final IntegerProperty STUFE = IntegerProperty.create("stufe", 0, 7);

    /** Vorab berechnete Formen je Stufe und Ausrichtung. */
    private final VoxelShape[][] formen;

    private final Daten daten;

    public RestStufenBlock(BlockBehaviour.Properties eigenschaften, Daten daten) {
        super(eigenschaften);
        this.daten = daten;
        // Computed once per block instance; the codec below builds a fresh instance, which
        // recomputes the same table from the shared Daten.
        this.formen = RestFormen.berechnen(daten.stufen());
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(STUFE, 0));
    }

    @Override
    protected MapCodec<RestStufenBlock> codec() {
        // The codec only carries the properties, so this instance's Daten is captured in the
        // lambda.
        return simpleCodec(p -> new RestStufenBlock(p, daten));
    }

    public Daten daten() {
        return daten;
    }

    /** Dreht eine Kiste (in 1/16) passend zur Richtung um die Blockmitte
     *  und beschneidet sie auf den Block. */
    static VoxelShape dreh(double[] k, Direction richtung) {
        // Coordinates arrive in sixteenths and are scaled to block units, so {0, 0, 0, 4, 2, 8}
        // becomes x 0 to 0.25, y 0 to 0.125, z 0 to 0.5.
        double x0 = k[0] / 16, y0 = k[1] / 16, z0 = k[2] / 16;
        double x1 = k[3] / 16, y1 = k[4] / 16, z1 = k[5] / 16;
        // Quarter turns follow the same mapping RestFormen uses for its table: east one, south
        // two, west three, north and the vertical directions none.
        int viertel = switch (richtung) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
        // Each pass sets the x range to 1 minus the old z range and z to the old x range; for the
        // example box one pass gives x 0.5 to 1 and z 0 to 0.25.
        for (int i = 0; i < viertel; i++) {
            // (x, z) um den Mittelpunkt (0.5, 0.5) drehen
            double neuX0 = 1 - z1, neuX1 = 1 - z0;
            double neuZ0 = x0, neuZ1 = x1;
            x0 = neuX0; x1 = neuX1; z0 = neuZ0; z1 = neuZ1;
        }
        // Clamping keeps x and z inside the block and lets y reach up to two blocks; a box left
        // without volume yields an empty shape instead of a degenerate box.
        x0 = Math.max(0, x0); z0 = Math.max(0, z0); y0 = Math.max(0, y0);
        x1 = Math.min(1, x1); z1 = Math.min(1, z1); y1 = Math.min(2, y1);
        return x1 <= x0 || y1 <= y0 || z1 <= z0
                ? Shapes.empty() : Shapes.box(x0, y0, z0, x1, y1, z1);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> baukasten) {
        baukasten.add(FACING, STUFE);
    }

    @Override
    protected VoxelShape getShape(BlockState zustand, BlockGetter welt, BlockPos stelle, CollisionContext kontext) {
        // get2DDataValue gives 0 to 3 in the order south, west, north, east, which is the column
        // order RestFormen fills.
        return formen[zustand.getValue(STUFE)][zustand.getValue(FACING).get2DDataValue()];
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState zustand, BlockGetter welt, BlockPos stelle, CollisionContext kontext) {
        // Nicht feste Reste haben keine Kollision.
        return daten.fest() ? getShape(zustand, welt, stelle, kontext) : Shapes.empty();
    }

    /** Ein Eintrag aus {@code b7_behelf_reste.json}; {@code stufen} enthält je Stufe
     *  die Kisten als {x0, y0, z0, x1, y1, z1} in 1/16. */
    public record Daten(String id, String klang, float staerke,
                        List<List<double[]>> stufen, boolean fest) {}

    /**
     * Returns an empty list when the resource is missing; on any parse error it logs and returns
     * only the entries finished before the failing one, so one bad entry also drops all later
     * entries.
     */
    public static List<Daten> lesen() {
        var geladen = new ArrayList<Daten>();
        try (InputStream rohdaten = B7Behelf.class.getResourceAsStream(
                "/b7_behelf_reste.json")) {
            if (rohdaten == null) {
                B7Behelf.LOGGER.warn("B7BEHELF b7_behelf_reste.json fehlt – keine Ersatzblöcke");
                return geladen;
            }
            var eintraege = JsonParser.parseReader(
                    new InputStreamReader(rohdaten, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement eintrag : eintraege) {
                JsonObject o = eintrag.getAsJsonObject();
                var stufen = new ArrayList<List<double[]>>();
                for (JsonElement stufe : o.getAsJsonArray("stufen")) {
                    var kisten = new ArrayList<double[]>();
                    for (JsonElement kiste : stufe.getAsJsonArray()) {
                        JsonArray zahlen = kiste.getAsJsonArray();
                        var werte = new double[6];
                        // Each box needs at least six numbers; fewer throw and end reading, extra
                        // ones are ignored.
                        for (int i = 0; i < 6; i++) werte[i] = zahlen.get(i).getAsDouble();
                        kisten.add(werte);
                    }
                    stufen.add(List.copyOf(kisten));
                }
                // A missing id throws and ends reading as above; klang falls back to holz and
                // staerke to 1.
                geladen.add(new Daten(
                        o.get("id").getAsString(),
                        o.has("klang") ? o.get("klang").getAsString() : "holz",
                        o.has("staerke") ? o.get("staerke").getAsFloat() : 1F,
                        List.copyOf(stufen),
                        // Ohne Angabe ist ein Rest fest.
                        !o.has("fest") || o.get("fest").getAsBoolean()));
            }
        } catch (Exception fehler) {
            B7Behelf.LOGGER.warn("B7BEHELF b7_behelf_reste.json nicht lesbar: {}", fehler.toString());
        }
        return geladen;
    }
}
