// Stand-in: Minecraft (net.minecraft.world.entity.npc.VillagerProfession), Geruest.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
}
