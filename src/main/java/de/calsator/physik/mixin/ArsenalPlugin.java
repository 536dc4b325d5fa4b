/*
 * Decides once, when the config loads, whether a marker class of the arsenal mod is visible as a
 * class-file resource. It keeps that answer in a field and returns it for every mixin the config
 * asks about. The other hooks change neither the target or mixin lists nor the bytecode.
 */
package de.calsator.physik.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies this config's mixins only when b7-arsenal is on the classpath.
 */
public final class ArsenalPlugin implements IMixinConfigPlugin {

    private boolean arsenalPresent;

    @Override
    public void onLoad(String mixinPackage) {
        ClassLoader cl = ArsenalPlugin.class.getClassLoader();
        // A null loader counts as absent; getResource only finds the file and does not load or
        // initialise the class.
        arsenalPresent = cl != null
                && cl.getResource("de/morau/b7arsenal/client/state/LocalGun.class") != null;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return arsenalPresent;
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
