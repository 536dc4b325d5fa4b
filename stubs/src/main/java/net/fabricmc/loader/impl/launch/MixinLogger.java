// Stand-in for Fabric Loader: routes the Mixin library's log output to slf4j.
package net.fabricmc.loader.impl.launch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/** Mixin-Logger ueber slf4j (FATAL wird ERROR). */
public final class MixinLogger extends LoggerAdapterAbstract {
    private final Logger log;

    public MixinLogger(String name) { super(name); log = LoggerFactory.getLogger(name); }

    private static org.slf4j.event.Level stufe(Level l) {
        return switch (l) {
            case FATAL, ERROR -> org.slf4j.event.Level.ERROR;
            case WARN -> org.slf4j.event.Level.WARN;
            case INFO -> org.slf4j.event.Level.INFO;
            case DEBUG -> org.slf4j.event.Level.DEBUG;
            case TRACE -> org.slf4j.event.Level.TRACE;
        };
    }

    @Override public String getType() { return "slf4j"; }
    @Override public void catching(Level level, Throwable t) { log.atLevel(stufe(level)).setCause(t).log("Catching"); }
    @Override public void log(Level level, String message, Object... params) { log.atLevel(stufe(level)).log(message, params); }
    @Override public void log(Level level, String message, Throwable t) { log.atLevel(stufe(level)).setCause(t).log(message); }
    @Override public <T extends Throwable> T throwing(T t) { log.atLevel(org.slf4j.event.Level.WARN).setCause(t).log("Throwing"); return t; }
}
