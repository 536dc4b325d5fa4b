// Stand-in for Fabric Loader: platform agent that tells the Mixin library the side (the loader's environment type, from -Dfabric.side).
package net.fabricmc.loader.impl.launch;

import java.util.Collection;
import java.util.List;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import org.spongepowered.asm.launch.platform.IMixinPlatformAgent;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformManager;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.util.IConsumer;

/** Liefert nur die Seite; nimmt keine Container an. */
public final class Seite implements IMixinPlatformServiceAgent {
    static boolean klient() { return FabricLoaderImpl.INSTANCE.getEnvironmentType() == EnvType.CLIENT; }

    @Override public String getSideName() { return klient() ? "CLIENT" : "SERVER"; }
    @Override public void init() {}
    @Override public Collection<IContainerHandle> getMixinContainers() { return List.of(); }
    @Override public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {}
    @Override public void unwire() {}
    @Override public IMixinPlatformAgent.AcceptResult accept(MixinPlatformManager manager, IContainerHandle handle) { return IMixinPlatformAgent.AcceptResult.REJECTED; }
    @Override public String getPhaseProvider() { return null; }
    @Override public void prepare() {}
    @Override public void initPrimaryContainer() {}
    @Override public void inject() {}
}
