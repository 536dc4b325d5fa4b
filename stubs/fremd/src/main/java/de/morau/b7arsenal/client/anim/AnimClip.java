// Stand-in for b7_arsenal: de.morau.b7arsenal.client.anim.AnimClip (an animation clip of a gun model).
package de.morau.b7arsenal.client.anim;

public class AnimClip {
}
