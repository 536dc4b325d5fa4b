// Stand-in for Minecraft: net.minecraft.commands.arguments.blocks.BlockStateArgument (a block state argument: id[prop=value,...]).
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    private static final SimpleCommandExceptionType UNBEKANNT = new SimpleCommandExceptionType(Component.translatable("argument.block.id.invalid"));
    private static final SimpleCommandExceptionType EIGENSCHAFT = new SimpleCommandExceptionType(Component.translatable("argument.block.property.invalid"));

    private BlockStateArgument() {}

    public static BlockStateArgument block(CommandBuildContext context) { return new BlockStateArgument(); }

    public static BlockInput getBlock(CommandContext<CommandSourceStack> ctx, String name) { return ctx.getArgument(name, BlockInput.class); }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "_-.:/".indexOf(reader.peek()) >= 0)) reader.skip();
        Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
        Block block = id == null || !BuiltInRegistries.BLOCK.containsKey(id) ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) { reader.setCursor(start); throw UNBEKANNT.createWithContext(reader); }
        BlockState state = block.defaultBlockState();
        // Block-entity data in braces is not read, unlike the game's block state argument.
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                String name = reader.readUnquotedString();
                // All property errors share one message here; the game's parser uses separate ones
                // for unknown, missing or bad values and unclosed brackets.
                if (!reader.canRead() || reader.read() != '=') throw EIGENSCHAFT.createWithContext(reader);
                String wert = reader.readUnquotedString();
                Property<?> p = block.getStateDefinition().getProperty(name);
                if (p == null) throw EIGENSCHAFT.createWithContext(reader);
                // A repeated property overwrites the earlier value; the game's parser rejects
                // duplicates.
                state = setze(state, p, wert, reader);
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            if (!reader.canRead()) throw EIGENSCHAFT.createWithContext(reader);
            reader.skip();
        }
        return new BlockInput(state);
    }

    private static <T extends Comparable<T>> BlockState setze(BlockState state, Property<T> p, String wert, StringReader reader) throws CommandSyntaxException {
        var v = p.getValue(wert);
        if (v.isEmpty()) throw EIGENSCHAFT.createWithContext(reader);
        return state.setValue(p, v.get());
    }
}
