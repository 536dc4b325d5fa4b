// Stand-in for b7_arsenal: de.morau.b7arsenal.client.render.GunRig (bone visibility of a gun pose; mixin target).
package de.morau.b7arsenal.client.render;

import de.morau.b7arsenal.client.anim.AnimClip;
import de.morau.b7arsenal.client.model.GeoPose;
import java.util.Map;
import net.minecraft.world.item.ItemStack;

public final class GunRig {
    private GunRig() {}

    static void visibility(GunVisual visual, GeoPose pose, ItemStack stack, Map<?, ?> parts, AnimClip clip, float t) {
        for (int i = 1; i < visual.magLevels.length; i++) if (visual.magLevels[i] >= 0) pose.hidden[visual.magLevels[i]] = true;
    }
}
