// Stand-in for the game's language manager: the client runs in en_us.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() { return selected; }
}
