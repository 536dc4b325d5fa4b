package de.calsator.neofab.neoforge.client.settings;

import net.minecraft.client.Minecraft;

/**
 * A list of key conflict contexts.  Each context is considered to conflict
 * with itself and with {@link #UNIVERSAL}.
 */
public enum KeyConflictContext implements IKeyConflictContext {
    /**
     * Indicates that the conflict group is present all the time.
     */
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }
    },
    /**
     * Indicates that the conflict group is present when a screen is open.
     */
    GUI {
        @SuppressWarnings("resource") // dont close the instance minecraft uses internally!
        @Override
        public boolean isActive() {
            // GUI and IN_GAME test opposite conditions, so exactly one of them is active at any
            // time.
            return Minecraft.getInstance().gui.screen() != null;
        }
    },

    /**
     * Indicates that this conflict group is present only when no screen is open.
     */
    IN_GAME {
        @SuppressWarnings("resource") // dont close the instance minecraft uses internally!
        @Override
        public boolean isActive() {
            return Minecraft.getInstance().gui.screen() == null;
        }
    };

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        // Symmetric rule: a context clashes with itself, and UNIVERSAL clashes with every context,
        // including ones of other types. GUI and IN_GAME never clash with each other.
        return this == other || this == UNIVERSAL || other == UNIVERSAL;
    }
}
