// Stand-in: Mojang library (com.mojang.math.Quadrant), Geruest.
package com.mojang.math;

public class Quadrant {
}
