// Stand-in for Minecraft: net.minecraft.client.player.ClientInput (the movement keys the client reads each tick).
package net.minecraft.client.player;

public class ClientInput {
    /** Die in diesem Takt gehaltenen Bewegungstasten. */
    public net.minecraft.world.entity.player.Input keyPresses = net.minecraft.world.entity.player.Input.EMPTY;
    /** Bewegung aus den Tasten (seitlich, vor). */
    protected net.minecraft.world.phys.Vec2 moveVector = net.minecraft.world.phys.Vec2.ZERO;

    /** Liest die Eingabe dieses Takts (ohne Geraet: keine). */
    public void tick() {
    }
}
