// Stand-in for Minecraft: net.minecraft.client.resources.language.LanguageManager (chosen client language).
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String gewaehlt = "en_us";

    public String getSelected() {
        return gewaehlt;
    }
}
