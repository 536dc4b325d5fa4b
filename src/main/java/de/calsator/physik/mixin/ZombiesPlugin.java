/*
 * Applies the config's mixins only if a corpse-renderer class file from the zombies mod is found
 * as a resource by this class's loader. onLoad stores that answer once, and shouldApplyMixin
 * returns it without looking at the class names. The other hooks add no mixins and leave the
 * bytecode as it is.
 */
package de.calsator.physik.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies this config's mixins only when the zombies mod is on the classpath.
 */
public final class ZombiesPlugin implements IMixinConfigPlugin {

    private boolean zombiesPresent;

    @Override
    public void onLoad(String mixinPackage) {
        ClassLoader cl = ZombiesPlugin.class.getClassLoader();
        zombiesPresent = cl != null
                && cl.getResource("de/morau/dtczombie/client/ZombieCorpseRenderer.class") != null;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // All or nothing: if the check failed, every mixin in the config is skipped, and the field
        // defaults to false before onLoad.
        return zombiesPresent;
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
