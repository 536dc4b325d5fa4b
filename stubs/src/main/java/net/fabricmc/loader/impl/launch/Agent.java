// Stand-in for Fabric Loader: Java agent that boots the Mixin library and MixinExtras and applies the mixin configs named in every fabric.mod.json, as the loader does.
package net.fabricmc.loader.impl.launch;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.lang.instrument.Instrumentation;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.ModEintrag;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Start mit {@code -javaagent:<stubs-jar>}: Mixin booten, Transformer erzeugen, Phase DEFAULT, MixinExtras,
 * die Mixin-Configs aller fabric.mod.json (Client-Configs nur mit {@code -Dfabric.side=client}) und zuletzt
 * den Klassenlade-Haken anmelden.
 */
public final class Agent {
    private static boolean gestartet;

    private Agent() {}

    /**
     * Fabric Loader applies mixins through its own class loader rather than a Java agent; this
     * agent does that set-up when the JVM starts, before main runs.
     */
    public static synchronized void premain(String args, Instrumentation inst) {
        if (gestartet) { return; }
        gestartet = true;
        // Mixins eigene Dienste (LaunchWrapper, ModLauncher) scheitern schon beim Suchen; unseren direkt nennen.
        if (System.getProperty("mixin.service") == null) { System.setProperty("mixin.service", MixinDienst.class.getName()); }
        MixinBootstrap.init();
        if (!(MixinService.getService() instanceof MixinDienst dienst)) {
            throw new IllegalStateException("Falscher Mixin-Dienst: " + MixinService.getService().getName());
        }
        IMixinTransformer transformer = dienst.transformerErzeugen();
        dienst.phase(MixinEnvironment.Phase.INIT);
        dienst.phase(MixinEnvironment.Phase.DEFAULT);
        MixinExtrasBootstrap.init();
        EnvType seite = FabricLoaderImpl.INSTANCE.getEnvironmentType();
        for (ModEintrag.Mixin m : FabricLoaderImpl.mixinConfigs()) {
            if (m.environment().equals("*") || m.environment().equalsIgnoreCase(seite.name())) {
                Mixins.addConfiguration(m.config(), new ContainerHandleVirtual(m.modId()));
                for (Config c : Mixins.getConfigs()) {
                    if (c.getName().equals(m.config())) { c.getConfig().decorate(FabricUtil.KEY_MOD_ID, m.modId()); }
                }
            }
        }
        inst.addTransformer(new Umwandler(transformer, dienst));
    }
}
