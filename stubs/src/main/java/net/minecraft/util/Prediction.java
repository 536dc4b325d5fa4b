// Stand-in for Minecraft: net.minecraft.util.Prediction (whether the client predicts an action or only the server does it).
package net.minecraft.util;

public enum Prediction { SERVER_ONLY }
