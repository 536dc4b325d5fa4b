// Stand-in for Brigadier: com.mojang.brigadier.ImmutableStringReader (read-only view of a StringReader).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getCursor();
    int getRemainingLength();
    int getTotalLength();
    String getRead();
    String getRemaining();
    boolean canRead(int length);
    boolean canRead();
    char peek();
    char peek(int offset);
}
