// Stand-in for Minecraft: net.minecraft.util.Prediction (client prediction of a dropped item; unused on this server).
package net.minecraft.util;

public final class Prediction {
}
