/*
 * Reaches b7-deko's large-machine block class by reflection. The class is looked up without being
 * initialized, and the static block then resolves four methods and two fields. If any lookup
 * fails, anchorOf is set to null, so ist reports false for every block. Each accessor catches
 * reflection and runtime errors and falls back to the cell itself, the anchor alone, state 0 or
 * width 1. lokal and lokalRichtung turn world hit points and directions into the machine's own
 * facing-aligned frame.
 */
package de.calsator.wracks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Reflektierter Zugang zur Großgeräte-Blockklasse von b7-deko: Anker, Zellen,
 * Zustand und Breite einer Maschine. Fehlt die Klasse, ist nichts eine Maschine.
 */
public final class Maschine {
    /**
     * Null when the class cannot be loaded; the false flag keeps it from being initialized here.
     */
    static final Class<?> CLS =
            load("de.calsator.deko.machine.MachineBlock");

    private static Method anchorOf, cells, setState, machineState;
    private static Field spec, sx;

    private Maschine() {}

    static {
        try {
            if (CLS != null) {
                // A failure partway leaves earlier fields set, but ist still refuses every block
                // because anchorOf is nulled.
                anchorOf = CLS.getMethod("anchorOf", BlockPos.class, BlockState.class);
                cells = CLS.getMethod("cells", BlockPos.class, Direction.class);
                setState = CLS.getMethod("setMachineState",
                        LevelAccessor.class, BlockPos.class, BlockState.class, int.class);
                machineState = CLS.getMethod("machineState", BlockState.class);
                spec = CLS.getField("spec");
                sx = spec.getType().getField("sx");
            }
        } catch (LinkageError | ReflectiveOperationException e) {
            B7Wracks.LOGGER.warn("B7WRACKS Großgeräte-Schnittstelle fehlt ({})", e.toString());
            anchorOf = null;
        }
    }

    private static @Nullable Class<?> load(String name) {
        try {
            return Class.forName(name, false, Maschine.class.getClassLoader());
        } catch (LinkageError | ClassNotFoundException fehlt) {
            return null;
        }
    }

    /** Ist der Block eine Maschine mit nutzbarer Schnittstelle. */
    public static boolean ist(BlockState zustand) {
        // Callers check this before using the other accessors; without the interface those
        // accessors only return their fallbacks.
        return CLS != null && anchorOf != null && CLS.isInstance(zustand.getBlock());
    }

    /** Pfadteil der Registry-Id des Blocks. */
    public static String id(BlockState zustand) {
        // Only the path is kept, e.g. wrack_bus, which Griff compares against literal names.
        return BuiltInRegistries.BLOCK.getKey(zustand.getBlock()).getPath();
    }

    /** Die Anker-Zelle der Maschine; bei Fehlern die Zelle selbst. */
    public static BlockPos anker(BlockPos zelle, BlockState zustand) {
        try {
            return (BlockPos) anchorOf.invoke(zustand.getBlock(), zelle, zustand);
        } catch (RuntimeException | ReflectiveOperationException e) {
            return zelle;
        }
    }

    /** Alle Zellen des Baukörpers ab dem Anker; bei Fehlern nur der Anker. */
    public static List<BlockPos> zellen(BlockPos anker, BlockState zustand) {
        try {
            // The facing comes from HORIZONTAL_FACING; a block without that property throws, and
            // the list then holds only the anchor.
            return (List<BlockPos>) cells.invoke(zustand.getBlock(), anker,
                    zustand.getValue(BlockStateProperties.HORIZONTAL_FACING));
        } catch (RuntimeException | ReflectiveOperationException e) {
            return List.of(anker);
        }
    }

    /**
     * State number read through machineState; any failure reads as 0.
     */
    public static int zustand(BlockState zustand) {
        try {
            return (int) machineState.invoke(zustand.getBlock(), zustand);
        } catch (RuntimeException | ReflectiveOperationException e) {
            return 0;
        }
    }

    public static void setzeZustand(LevelAccessor welt, BlockPos anker, BlockState zustand, int wert) {
        try {
            setState.invoke(zustand.getBlock(), welt, anker, zustand, wert);
        } catch (RuntimeException | ReflectiveOperationException e) {
            B7Wracks.LOGGER.warn("B7WRACKS Zustand {} an {} nicht setzbar: {}", wert, anker.toShortString(), e.toString());
        }
    }

    /**
     * Width is the integer sx of the block's spec object, or 1 when it cannot be read.
     */
    public static int breite(Block maschine) {
        try {
            return sx.getInt(spec.get(maschine));
        } catch (RuntimeException | ReflectiveOperationException e) {
            return 1;
        }
    }

    /**
     * Der Treffer relativ zur Zelle, in die Blickrichtung der Maschine gedreht und
     * in Pixeln (1/16 Block) ausgedrückt.
     */
    public static Vec3 lokal(BlockState zustand, BlockPos zelle, Vec3 treffer) {
        Direction richtung = zustand.getValue(BlockStateProperties.HORIZONTAL_FACING);
        // ganzzahlige halbe Breite
        double halbe = breite(zustand.getBlock()) / 2;
        // Offsets of the hit inside the cell, each normally between 0 and 1.
        double x = treffer.x - zelle.getX(), y = treffer.y - zelle.getY(), z = treffer.z - zelle.getZ();
        Vec3 block = switch (richtung) {
            // Example with width 3, so halbe is 1: a NORTH hit at x 0.25 gives 1.25, or 20 pixels;
            // an EAST hit at x 0.25, z 0.5 gives (1.5, y, 0.75), or 24 and 12 pixels.
            case EAST  -> new Vec3(z + halbe, y, 1.0 - x);
            case SOUTH -> new Vec3(halbe + 1.0 - x, y, 1.0 - z);
            case WEST  -> new Vec3(halbe + 1.0 - z, y, x);
            default -> new Vec3(x + halbe, y, z);
        };
        return new Vec3(block.x * 16.0, block.y * 16.0, block.z * 16.0);
    }

    /** Dieselbe Drehung für Richtungen, ohne Versatz. */
    public static Vec3 lokalRichtung(BlockState zustand, Vec3 dir) {
        Direction richtung = zustand.getValue(BlockStateProperties.HORIZONTAL_FACING);
        return switch (richtung) {
            // Same axis swaps as lokal with the offsets left out: facing EAST, the direction (1,
            // 0, 0) becomes (0, 0, -1).
            case EAST  -> new Vec3(dir.z, dir.y, -dir.x);
            case SOUTH -> new Vec3(-dir.x, dir.y, -dir.z);
            case WEST  -> new Vec3(-dir.z, dir.y, dir.x);
            default -> dir;
        };
    }
}
