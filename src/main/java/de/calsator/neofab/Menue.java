/*
 * Opens a menu for a server player through Fabric's ExtendedMenuProvider. The plain MenuProvider
 * is wrapped in the Erweitert record, which supplies the display name and the menu itself. Its
 * opening data comes from running the caller's consumer on a fresh buffer and copying out the
 * bytes it wrote.
 */
package de.calsator.neofab;

/** Menueoeffnen ueber Fabrics ExtendedMenuProvider, mit Extradaten fuer den Klienten. */
public final class Menue {
    private Menue() {
    }

    /** Oeffnet das Menue fuer den Spieler; die Extradaten schreibt der Consumer. */
    public static java.util.OptionalInt oeffnen(
        final Object spieler,
        final net.minecraft.world.MenuProvider provider,
        final java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> daten
    ) {
        // spieler must be a ServerPlayer, otherwise a ClassCastException is thrown; the
        // OptionalInt is openMenu's own result.
        return ((net.minecraft.server.level.ServerPlayer) spieler).openMenu(new Erweitert(provider, daten));
    }

    /** Fabric-Menue mit den Extradaten, die es dem Klienten beim Oeffnen schickt. */
    record Erweitert(
        net.minecraft.world.MenuProvider provider,
        java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> daten
    ) implements net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider<byte[]> {
        @Override
        public net.minecraft.network.chat.Component getDisplayName() {
            return provider.getDisplayName();
        }

        @Override
        public net.minecraft.world.inventory.AbstractContainerMenu createMenu(final int fensterid,
            final net.minecraft.world.entity.player.Inventory inventar, final net.minecraft.world.entity.player.Player spieler) {
            return provider.createMenu(fensterid, inventar, spieler);
        }

        @Override
        public byte[] getScreenOpeningData(final net.minecraft.server.level.ServerPlayer spieler) {
            // Without a consumer, the client receives an empty byte array.
            if (daten == null)
                return new byte[0];
            // The buffer carries the player's registry access, so the consumer can write
            // registry-based values.
            final net.minecraft.network.RegistryFriendlyByteBuf puffer =
                new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), spieler.registryAccess());
            daten.accept(puffer);
            // Exactly the readable bytes are copied before the Netty buffer is released; a
            // consumer that writes one int gives 4 bytes.
            final byte[] binaer = new byte[puffer.readableBytes()];
            puffer.readBytes(binaer);
            puffer.release();
            return binaer;
        }
    }
}
