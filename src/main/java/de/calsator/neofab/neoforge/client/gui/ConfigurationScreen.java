/*
 * Builds one text field per config value of one mod and writes edits back when the screen closes.
 * init() walks the loaded configs and keeps this mod's ModConfigSpec ones. It records
 * field-to-value and value-to-spec maps. onClose() compares each field with its value's current
 * text, parses the changed ones, saves each affected spec once, and returns to the parent.
 */
package de.calsator.neofab.neoforge.client.gui;

import de.calsator.neofab.Konfig;
import de.calsator.neofab.fml.ModContainer;
import de.calsator.neofab.fml.config.ModConfig;
import de.calsator.neofab.neoforge.common.ModConfigSpec;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Konfigurationsbildschirm einer Mod, als {@code ConfigurationScreen::new} fuer
 * {@link IConfigScreenFactory} angemeldet. Er zeigt je Wert aus {@code config/<modid>-<typ>.toml} ein
 * Eingabefeld; "Fertig" uebernimmt die geaenderten Werte und speichert sie, wie eine bearbeitete Datei
 * wirken sie sofort (mit {@code ModConfigEvent.Reloading}). Danach geht es zum vorigen Bildschirm zurueck.
 */
public class ConfigurationScreen extends Screen {
    private final Screen eltern;
    private final String modId;
    /**
     * Insertion order matches the layout order, so onClose visits the fields top to bottom.
     */
    private final Map<EditBox, ModConfigSpec.ConfigValue<?>> felder = new LinkedHashMap<>();
    /**
     * Lets onClose find which spec file to save for a changed value.
     */
    private final Map<ModConfigSpec.ConfigValue<?>, ModConfigSpec> specs = new LinkedHashMap<>();

    public ConfigurationScreen(ModContainer container, Screen eltern) {
        super(Component.literal(container.getModInfo().getDisplayName()));
        this.eltern = eltern;
        this.modId = container.getModId();
    }

    @Override
    protected void init() {
        // init runs again whenever the screen is rebuilt, such as after a resize. Old fields are
        // dropped first so no stale field is read on close.
        felder.clear();
        // Fields stack downward 24 pixels apart, each 20 high. The first sits at y 20, the second
        // at 44, the third at 68.
        int y = 20;
        for (ModConfig konfig : Konfig.GELADEN) {
            // Skips configs of other mods and specs of any other kind. The pattern variable binds
            // the cast spec for the inner loop.
            if (!konfig.getModId().equals(modId) || !(konfig.getSpec() instanceof ModConfigSpec spec)) continue;
            for (ModConfigSpec.ConfigValue<?> wert : spec.werte) {
                EditBox feld = addRenderableWidget(new EditBox(font, width / 2, y, 150, 20, Component.literal(wert.pfad())));
                y += 24;
                // Filled with the same String.valueOf text that onClose compares against. An
                // untouched field therefore counts as unchanged.
                feld.setValue(String.valueOf(wert.get()));
                felder.put(feld, wert);
                specs.put(wert, spec);
            }
        }
        // The done button goes through onClose, the same path as closing by key, so both ways
        // apply the edits.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), knopf -> onClose()).build());
    }

    @Override
    public void onClose() {
        // Ein ungueltiger Text laesst den Wert, wie er war, wie beim Lesen der Datei.
        Set<ModConfigSpec> geaendert = new LinkedHashSet<>();
        felder.forEach((feld, wert) -> {
            // Because the text comparison runs first, lesen is called only for edited fields. A
            // spec is marked only when lesen accepts the text. For example, 5 edited to 7 marks
            // the spec, while 5 edited to abc does not.
            if (!feld.getValue().equals(String.valueOf(wert.get())) && wert.lesen(feld.getValue())) geaendert.add(specs.get(wert));
        });
        // A set, so a spec with several changed values is saved only once.
        geaendert.forEach(ModConfigSpec::save);
        // Runs whether or not anything was changed or accepted.
        Minecraft.getInstance().gui.setScreen(eltern);
    }
}
