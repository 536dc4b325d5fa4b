// Stand-in for Minecraft: net.minecraft.client.resources.language.LanguageManager (chosen client language; loads its translations when the client loads its resources).
package net.minecraft.client.resources.language;

import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class LanguageManager {
    /**
     * Fixed to en_us with no way to change it here, unlike Minecraft, where the options pick the
     * language.
     */
    private String gewaehlt = "en_us";

    public String getSelected() {
        return gewaehlt;
    }

    /**
     * Beim Laden der Ressourcen: {@code lang/<sprache>.json} jedes Namensraums aus allen Paketen (das obere gewinnt)
     * wird die Sprache des Spiels.
     */
    public void onResourceManagerReload(ResourceManager ressourcen) {
        Map<String, String> texte = new HashMap<>();
        String datei = "lang/" + gewaehlt + ".json";
        for (Identifier id : ressourcen.listResources("lang", i -> i.getPath().equals(datei)).keySet())
            for (Resource r : ressourcen.getResourceStack(id)) {
                try (Reader ein = r.openAsReader()) {
                    JsonParser.parseReader(ein).getAsJsonObject().entrySet().forEach(e -> texte.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    System.err.println("Sprachdatei " + id + " aus " + r.sourcePackId() + " nicht lesbar: " + e);
                }
            }
        Language.inject(new Language() {
            @Override public String getOrDefault(String key, String fallback) { return texte.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return texte.containsKey(key); }
        });
    }
}
