// Stand-in for the game's language table; no language file exists, so a key reads as itself.
package net.minecraft.locale;

public class Language {
    private static final Language INSTANCE = new Language();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return key; }

}
