// Stand-in for Fabric Loader: the Mixin service that runs the Mixin library without a launcher (classes and bytes from the system class loader).
package net.fabricmc.loader.impl.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/** Mixin-Dienst fuer den Agenten; per META-INF/services angemeldet. */
public final class MixinDienst extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, ITransformerProvider, IClassTracker {

    /** Klassen, die der Agent schon hat definieren sehen (Punktnamen). */
    private final Set<String> geladen = ConcurrentHashMap.newKeySet();
    private final Set<String> ungueltig = ConcurrentHashMap.newKeySet();
    private IConsumer<MixinEnvironment.Phase> phasen;

    static ClassLoader lader() { return ClassLoader.getSystemClassLoader(); }

    @Override public String getName() { return "Fabric-Standin/Agent"; }
    @Override public boolean isValid() { return true; }

    @Override public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        phasen = phaseConsumer;
    }

    /** Wechselt die Mixin-Phase (nur vorwaerts). */
    void phase(MixinEnvironment.Phase phase) {
        if (phasen == null) { throw new IllegalStateException("Mixin-Phasen nicht verdrahtet"); }
        phasen.accept(phase);
    }

    /** Baut Mixins echten MixinTransformer ueber die angebotene Fabrik; er wird der aktive Transformer. */
    IMixinTransformer transformerErzeugen() {
        IMixinTransformerFactory fabrik = getInternal(IMixinTransformerFactory.class);
        if (fabrik == null) { throw new IllegalStateException("Mixin hat keine Transformer-Fabrik angeboten"); }
        return fabrik.createTransformer();
    }

    void geladen(String name) { geladen.add(name); }

    @Override protected ILogger createLogger(String name) { return new MixinLogger(name); }
    @Override public MixinEnvironment.CompatibilityLevel getMinCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_8; }

    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return this; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(Seite.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual("fabric-standin"); }
    @Override public InputStream getResourceAsStream(String name) { return lader().getResourceAsStream(name); }

    // IClassProvider
    @Override public URL[] getClassPath() {
        List<URL> urls = new ArrayList<>();
        for (String teil : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (teil.isEmpty()) { continue; }
            try { urls.add(new File(teil).toURI().toURL()); } catch (MalformedURLException e) { /* uebergehen */ }
        }
        return urls.toArray(new URL[0]);
    }
    /**
     * Classes always come from the system class loader, where Fabric Loader's Mixin service uses
     * its own Knot class loader.
     */
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, lader()); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, lader()); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, MixinDienst.class.getClassLoader());
    }

    // IClassBytecodeProvider: rohe Bytes aus den Ressourcen des Systemladers
    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES);
    }
    /**
     * runTransformers is ignored, and the bytes are always read raw from the system class loader's
     * resources; Fabric Loader's service passes this flag on to its launcher.
     */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        String pfad = name.replace('.', '/') + ".class";
        try (InputStream in = lader().getResourceAsStream(pfad)) {
            if (in == null) { throw new ClassNotFoundException(name); }
            ClassNode knoten = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(knoten, readerFlags);
            return knoten;
        }
    }

    // ITransformerProvider: keine fremden Transformer
    @Override public Collection<ITransformer> getTransformers() { return List.of(); }
    @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }
    @Override public void addTransformerExclusion(String name) {}

    // IClassTracker
    @Override public void registerInvalidClass(String name) { ungueltig.add(name.replace('/', '.')); }
    /**
     * Only names passed to geladen count as loaded, so a class defined before the agent's hook, or
     * one that no caller reported, reads as not loaded.
     */
    @Override public boolean isClassLoaded(String name) { return geladen.contains(name.replace('/', '.')); }
    @Override public String getClassRestrictions(String name) { return ""; }
}
