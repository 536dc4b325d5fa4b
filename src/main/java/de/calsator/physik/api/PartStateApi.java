package de.calsator.physik.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Erweiterbare Teil-Zustands-Eigenschaften: Schluessel mit Namensraum ("namensraum:eigenschaft")
 *  werden an den Provider ihres Namensraums weitergereicht. */
public final class PartStateApi {
    private PartStateApi() {
    }

    /** Liefert den Wert einer Erweiterungs-Eigenschaft; {@code null} = unbekannt. */
    public interface Provider {
        @Nullable String get(BlockGetter level, BlockPos pos, BlockState state, String partKey);

        /** Optional schreibbar. Default: nicht schreibbar. */
        default boolean set(ServerLevel level, BlockPos pos, BlockState state, String partKey, String value) {
            return false;
        }
    }

    /**
     * Keyed by namespace only, the text before the first ':'. A provider for "ns:prop" must be
     * registered under "ns".
     */
    private static final Map<String, Provider> PROVIDERS = new ConcurrentHashMap<>();

    /** Registriert einen Provider unter seinem Namensraum (ersetzt bestehende). */
    public static void register(String partKey, Provider provider) {
        // ConcurrentHashMap rejects null keys and values, so nulls are dropped here instead of
        // throwing.
        if (partKey != null && provider != null) {
            PROVIDERS.put(partKey, provider);
        }
    }

    public static void unregister(String partKey) {
        PROVIDERS.remove(partKey);
    }

    /** True fuer Schluessel mit Namensraum-Praefix (':' nach mindestens einem Zeichen). */
    public static boolean isExtra(String partKey) {
        // Needs ':' at index 1 or later. "a:b" is true, ":b" and "ab" are false.
        return partKey != null && partKey.indexOf(':') > 0;
    }

    /** Eingetragener Wert einer Erweiterungs-Eigenschaft, oder {@code null}. */
    public static @Nullable String get(@Nullable BlockGetter level, @Nullable BlockPos pos,
                                       BlockState state, String partKey) {
        // A missing level or position answers null before any provider is asked.
        if (level == null || pos == null) {
            return null;
        }
        // Precondition: the key contains ':'. Otherwise indexOf gives -1, and substring throws
        // outside the try below. Check isExtra first.
        Provider provider = PROVIDERS.get(partKey.substring(0, partKey.indexOf(':')));
        if (provider == null) {
            return null;
        }
        try {
            return provider.get(level, pos, state, partKey);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /** Reicht einen Satz einer Erweiterungs-Eigenschaft an ihren Provider weiter. */
    public static boolean set(ServerLevel level, BlockPos pos, BlockState state, String partKey, String value) {
        // Same precondition as get(). There is no null guard for level or pos here.
        Provider provider = PROVIDERS.get(partKey.substring(0, partKey.indexOf(':')));
        if (provider == null) {
            return false;
        }
        try {
            return provider.set(level, pos, state, partKey, value);
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
