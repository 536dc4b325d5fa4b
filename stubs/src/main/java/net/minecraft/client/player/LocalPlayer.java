// Stand-in for Minecraft: net.minecraft.client.player.LocalPlayer (the client's own player with its connection).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public net.minecraft.client.player.ClientInput input = new net.minecraft.client.player.ClientInput();

    public LocalPlayer(Level level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.connection = connection;
    }

    /** Bewegung eines Takts: zuerst die Eingabe lesen. */
    @Override
    public void aiStep() {
        input.tick();
        super.aiStep();
    }

    /** Systemmeldung an den eigenen Spieler: sie kommt in den Chat des Klienten. */
    @Override
    public void sendSystemMessage(net.minecraft.network.chat.Component message) {
        net.minecraft.client.Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(message);
    }

    /** Schwingt die Hand (Angriffskraft gibt es hier nicht). */
    public void swingAndResetAttackStrength(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.component.SwingAnimation animation, boolean updateSelf) {
        swing(hand, animation, updateSelf);
    }
}
