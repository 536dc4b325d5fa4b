// Stand-in for Minecraft: net.minecraft.commands.arguments.coordinates.BlockPosArgument (a block position argument: x y z, each may be ~relative).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Koordinaten> {
    private static final SimpleCommandExceptionType UNVOLLSTAENDIG = new SimpleCommandExceptionType(Component.translatable("argument.pos3d.incomplete"));
    private static final SimpleCommandExceptionType NICHT_GELADEN = new SimpleCommandExceptionType(Component.translatable("argument.pos.unloaded"));
    private static final SimpleCommandExceptionType AUSSERHALB = new SimpleCommandExceptionType(Component.translatable("argument.pos.outofworld"));

    /** Drei Werte; relativ heisst: zur Position der Quelle addiert. */
    public record Koordinaten(double x, boolean rx, double y, boolean ry, double z, boolean rz) {
        BlockPos aufloesen(Vec3 ursprung) {
            return BlockPos.containing(rx ? ursprung.x + x : x, ry ? ursprung.y + y : y, rz ? ursprung.z + z : z);
        }
    }

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    @Override
    public Koordinaten parse(StringReader reader) throws CommandSyntaxException {
        double[] w = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw UNVOLLSTAENDIG.createWithContext(reader);
                reader.skip();
            }
            if (!reader.canRead()) throw UNVOLLSTAENDIG.createWithContext(reader);
            // Local '^' coordinates are not accepted, unlike the game's argument.
            if (reader.peek() == '~') {
                rel[i] = true;
                reader.skip();
                w[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            } else w[i] = reader.readInt();
        }
        return new Koordinaten(w[0], rel[0], w[1], rel[1], w[2], rel[2]);
    }

    /** Die Position zur Quelle; ausserhalb der Welt oder nicht geladen ist ein Fehler. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        BlockPos pos = ctx.getArgument(name, Koordinaten.class).aufloesen(ctx.getSource().getPosition());
        var level = ctx.getSource().getLevel();
        if (!level.isInWorldBounds(pos)) throw AUSSERHALB.create();
        if (!level.isLoaded(pos)) throw NICHT_GELADEN.create();
        return pos;
    }
}
