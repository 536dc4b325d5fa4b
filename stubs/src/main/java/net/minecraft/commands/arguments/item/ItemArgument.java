// Stand-in for Minecraft: net.minecraft.commands.arguments.item.ItemArgument (an item argument: id[component=value,...], each value SNBT read by its component type's codec).
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

public class ItemArgument implements ArgumentType<ItemInput> {
    private static final DynamicCommandExceptionType UNBEKANNT = new DynamicCommandExceptionType(id -> Component.translatable("argument.item.id.invalid", id));
    private static final DynamicCommandExceptionType KOMPONENTE = new DynamicCommandExceptionType(id -> Component.translatable("arguments.item.component.unknown", id));
    private static final DynamicCommandExceptionType FEHLERHAFT = new DynamicCommandExceptionType(w -> Component.translatable("arguments.item.component.malformed", w));

    private final CommandBuildContext registries;

    private ItemArgument(CommandBuildContext context) { this.registries = context; }

    public static ItemArgument item(CommandBuildContext context) { return new ItemArgument(context); }

    public static <S> ItemInput getItem(CommandContext<S> ctx, String name) { return ctx.getArgument(name, ItemInput.class); }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Identifier id = kennung(reader);
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            String text = reader.getString().substring(start, reader.getCursor());
            reader.setCursor(start);
            throw UNBEKANNT.createWithContext(reader, text);
        }
        Map<DataComponentType<?>, Object> werte = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
            // Component removal written with '!' is not recognised, unlike the game's item
            // argument.
            while (reader.canRead() && reader.peek() != ']') {
                int vor = reader.getCursor();
                Identifier k = kennung(reader);
                DataComponentType<?> typ = k == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(k);
                if (typ == null || typ.isTransient()) {
                    String text = reader.getString().substring(vor, reader.getCursor());
                    reader.setCursor(vor);
                    throw KOMPONENTE.createWithContext(reader, text);
                }
                reader.skipWhitespace();
                reader.expect('=');
                int wertStart = reader.getCursor();
                var wert = typ.codec().parse(ops, TagParser.parseAsArgument(reader));
                if (wert.isError()) {
                    reader.setCursor(wertStart);
                    throw FEHLERHAFT.createWithContext(reader, k + ": " + wert.error().get().message());
                }
                // A repeated component replaces the earlier value; the game's parser rejects
                // repeats.
                werte.put(typ, wert.getOrThrow());
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            reader.expect(']');
        }
        return new ItemInput(BuiltInRegistries.ITEM.getValue(id), werte);
    }

    private static Identifier kennung(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "_-.:/".indexOf(reader.peek()) >= 0)) reader.skip();
        return Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
    }
}
