// Stand-in for Minecraft: net.minecraft.network.chat.MutableComponent (literal or translatable text).
package net.minecraft.network.chat;

import java.util.Arrays;

public class MutableComponent implements Component {
    private final String text;
    private final String schluessel;
    private final Object[] argumente;

    MutableComponent(String text, String schluessel, Object[] argumente) {
        this.text = text;
        this.schluessel = schluessel;
        this.argumente = argumente;
    }

    @Override
    public String getString() {
        if (text != null || argumente.length == 0) return text != null ? text : schluessel;
        return schluessel + Arrays.stream(argumente)
                .map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toList();
    }

    @Override
    public String toString() {
        return getString();
    }
}
