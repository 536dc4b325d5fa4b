// Stand-in for Minecraft: net.minecraft.commands.arguments.coordinates.Vec3Argument (a position argument: x y z, each may be ~relative).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Koordinaten> {
    private static final SimpleCommandExceptionType UNVOLLSTAENDIG = new SimpleCommandExceptionType(Component.translatable("argument.pos3d.incomplete"));

    /** centerCorrect: ganze Zahlen ohne Punkt zeigen bei x und z auf die Blockmitte. */
    private final boolean centerCorrect;

    private Vec3Argument(boolean centerCorrect) { this.centerCorrect = centerCorrect; }

    public static Vec3Argument vec3(boolean centerCorrect) { return new Vec3Argument(centerCorrect); }

    /** Drei Werte; relativ heisst: zur Position der Quelle addiert. */
    public record Koordinaten(double x, boolean rx, double y, boolean ry, double z, boolean rz) {
        Vec3 aufloesen(Vec3 ursprung) {
            return new Vec3(rx ? ursprung.x + x : x, ry ? ursprung.y + y : y, rz ? ursprung.z + z : z);
        }
    }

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
            } else {
                int start = reader.getCursor();
                w[i] = reader.readDouble();
                boolean ganz = reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
                if (centerCorrect && ganz && i != 1) w[i] += 0.5;
            }
        }
        return new Koordinaten(w[0], rel[0], w[1], rel[1], w[2], rel[2]);
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, Koordinaten.class).aufloesen(ctx.getSource().getPosition());
    }
}
