// Stand-in for Minecraft: net.minecraft.core.UUIDUtil (UUID codecs; stored as four ints like the game).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    /**
     * A list that does not hold exactly four ints throws here, where the game gives a decode
     * error.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().xmap(UUIDUtil::aus, UUIDUtil::zu);

    private static UUID aus(java.util.List<Integer> i) {
        if (i.size() != 4) throw new IllegalArgumentException("UUID braucht 4 Zahlen: " + i);
        return new UUID((long) i.get(0) << 32 | i.get(1) & 0xFFFFFFFFL, (long) i.get(2) << 32 | i.get(3) & 0xFFFFFFFFL);
    }

    private static java.util.List<Integer> zu(UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return java.util.List.of((int) (m >> 32), (int) m, (int) (l >> 32), (int) l);
    }
}
