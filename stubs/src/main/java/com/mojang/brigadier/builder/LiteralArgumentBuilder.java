// Stand-in for Brigadier: com.mojang.brigadier.builder.LiteralArgumentBuilder (builder of a literal node).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public String getLiteral() { return literal; }
    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override public LiteralCommandNode<S> build() {
        LiteralCommandNode<S> n = new LiteralCommandNode<>(literal, getCommand(), getRequirement());
        for (CommandNode<S> a : getArguments()) n.addChild(a);
        return n;
    }
}
