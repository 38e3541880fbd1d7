// Stand-in for the game's suggestion helpers for command arguments.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        // Matches only at the start of each value. The game also matches after an underscore
        // inside it, so "stone" would suggest "cobble_stone" there but not here.
        for (String v : values) if (v.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(v);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(String[] values, SuggestionsBuilder builder) {
        return suggest(Arrays.asList(values), builder);
    }

    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        boolean namespaced = typed.indexOf(':') >= 0;
        for (ResourceLocation id : ids) {
            String full = id.toString();
            if (full.startsWith(typed) || (!namespaced && id.getNamespace().equals("minecraft") && id.getPath().startsWith(typed))) {
                builder.suggest(full);
            }
        }
        return builder.buildFuture();
    }

}
