// Stand-in for Minecraft: net.minecraft.server.commands.PlaceCommand (the vanilla /place command; here its "feature" branch).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceKeyArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PlaceCommand {
    private static final SimpleCommandExceptionType ERROR_FEATURE_FAILED = new SimpleCommandExceptionType(Component.translatable("commands.place.feature.failed"));

    /** /place feature <merkmal> [pos]: ohne Stelle an der Position der Quelle. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the feature branch exists, while the real /place also has jigsaw, structure and
        // template.
        dispatcher.register(Commands.literal("place").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("feature")
                        .then(Commands.argument("feature", ResourceKeyArgument.key(Registries.CONFIGURED_FEATURE))
                                .executes(c -> placeFeature(c.getSource(), ResourceKeyArgument.getConfiguredFeature(c, "feature"),
                                        BlockPos.containing(c.getSource().getPosition())))
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(c -> placeFeature(c.getSource(), ResourceKeyArgument.getConfiguredFeature(c, "feature"),
                                                BlockPosArgument.getLoadedBlockPos(c, "pos")))))));
    }

    public static int placeFeature(CommandSourceStack source, Holder.Reference<ConfiguredFeature> feature, BlockPos pos) throws CommandSyntaxException {
        // Nothing checks first that the chunks around pos are loaded, which the real command does
        // before placing.
        ServerLevel level = source.getLevel();
        // Der Stand-in hat keinen Chunk-Generator; die Merkmale des Projekts brauchen ihn nicht.
        if (!feature.value().place(level, null, level.getRandom(), pos)) throw ERROR_FEATURE_FAILED.create();
        String id = feature.key().identifier().toString();
        source.sendSuccess(() -> Component.translatable("commands.place.feature.success", id, pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }
}
