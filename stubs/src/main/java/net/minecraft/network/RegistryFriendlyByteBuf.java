// Stand-in for Minecraft: net.minecraft.network.RegistryFriendlyByteBuf (FriendlyByteBuf with registry access).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.util.function.Function;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(source);
        this.registryAccess = registryAccess;
    }

    /** Macht aus einem Puffer einen mit Registerzugriff. */
    public static Function<ByteBuf, RegistryFriendlyByteBuf> decorator(RegistryAccess registryAccess) {
        return buf -> new RegistryFriendlyByteBuf(buf, registryAccess);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
