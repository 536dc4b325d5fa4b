/*
 * Gates this mixin config on Vivecraft. onLoad checks once whether one of its interaction-module
 * class files is visible to this class's loader and stores the result, and shouldApplyMixin
 * returns it for every target and mixin alike. The remaining hooks are empty or return null,
 * adding no mixins and no refmap.
 */
package de.calsator.physik.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Wendet die Mixins dieser Konfiguration nur an, wenn Vivecraft vorhanden ist.
 */
public final class VivecraftPlugin implements IMixinConfigPlugin {

    private boolean vivecraftPresent;

    @Override
    public void onLoad(String mixinPackage) {
        ClassLoader cl = VivecraftPlugin.class.getClassLoader();
        // Only the resource is looked up, so no Vivecraft class is loaded by this check; a null
        // loader counts as absent.
        vivecraftPresent = cl != null && cl.getResource(
                "org/vivecraft/client_vr/gameplay/interact_modules/InteractiveHotbarModule.class") != null;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return vivecraftPresent;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
        // no-op
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // no-op
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // no-op
    }
}
