// Stand-in for Minecraft's SharedSuggestionProvider: offers the candidates that start with the word typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        candidates.filter(candidate -> candidate.toLowerCase().startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }
}
