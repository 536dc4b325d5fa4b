// Stand-in for Fabric API: net.fabricmc.fabric.api.client.screen.v1.Screens.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

/** Die zusaetzlichen Widgets je Bildschirm (veraenderbare Liste; der Bildschirm zeigt sie mit an). */
public final class Screens {
    private Screens() {}

    private static final Map<Screen, List<AbstractWidget>> WIDGETS = new WeakHashMap<>();

    public static synchronized List<AbstractWidget> getWidgets(Screen screen) {
        // In this stub each screen starts with its own empty list. In Fabric API the list also
        // holds the screen's vanilla widgets.
        return WIDGETS.computeIfAbsent(screen, s -> new ArrayList<>());
    }
}
