// Stand-in for Fabric Loader: class-load hook that passes each game and mod class through the Mixin library's transformer.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Gibt jede vom Systemlader (oder einem anderen Anwendungslader) definierte Klasse an Mixins Transformer,
 * ausser JDK- und Bibliotheksklassen. Laedt Mixin beim Umformen selbst Klassen, laufen diese unveraendert
 * durch (ThreadLocal-Sperre). Scheitert das Umformen, bekommt die JVM kaputte Bytes, damit die Klasse nicht
 * stillschweigend ohne Mixins geladen wird (wie der echte Loader abbricht).
 */
final class Umwandler implements ClassFileTransformer {
    private static final String[] AUSGENOMMEN = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/mixinextras/",
        "org/objectweb/asm/", "com/google/", "org/slf4j/", "it/unimi/dsi/", "io/netty/", "org/joml/", "org/apache/",
        "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/jspecify/", "org/jetbrains/", "org/intellij/",
        "org/lwjgl/", "kotlin/", "org/w3c/", "org/xml/", "net/fabricmc/loader/",
    };
    private static final ThreadLocal<Boolean> AKTIV = ThreadLocal.withInitial(() -> Boolean.FALSE);
    private static final byte[] KAPUTT = {0, 0, 0, 0}; // leer nimmt die JVM als "unveraendert"

    private final IMixinTransformer transformer;
    private final MixinDienst dienst;

    Umwandler(IMixinTransformer transformer, MixinDienst dienst) {
        this.transformer = transformer;
        this.dienst = dienst;
    }

    static boolean ausgenommen(String name) {
        for (String p : AUSGENOMMEN) {
            if (name.startsWith(p)) { return true; }
        }
        return name.contains("$$Lambda");
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> neu, ProtectionDomain pd, byte[] bytes) {
        if (name == null || neu != null || loader == null || loader == ClassLoader.getPlatformClassLoader() || ausgenommen(name)) {
            return null;
        }
        String punkt = name.replace('/', '.');
        if (AKTIV.get()) {
            dienst.geladen(punkt);
            return null;
        }
        AKTIV.set(Boolean.TRUE);
        try {
            byte[] aus = transformer.transformClassBytes(punkt, punkt, bytes);
            return aus == null || aus == bytes ? null : aus;
        } catch (Throwable t) {
            System.err.println("[Mixin-Agent] Umformen von " + punkt + " gescheitert:");
            t.printStackTrace();
            return KAPUTT;
        } finally {
            AKTIV.set(Boolean.FALSE);
            dienst.geladen(punkt);
        }
    }
}
