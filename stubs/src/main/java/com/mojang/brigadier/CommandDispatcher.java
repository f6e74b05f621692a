// Stand-in for Brigadier's CommandDispatcher: parses a line of words against the command tree,
// runs the command it reaches, and completes the word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        // Splitting on spaces makes every argument exactly one word; Brigadier reads input with a
        // StringReader, so its argument types can take quoted or longer text.
        CommandNode<S> node = walk(root, Arrays.asList(input.trim().split(" +")), context);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        }
        return node.getCommand().run(context);
    }

    /** Completions for the last, partly typed word of {@code input}. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier takes ParseResults here and returns Suggestion objects with ranges; this stub
        // takes the raw line, treats the text after the last space as the partial word, and
        // returns plain strings.
        List<String> words = Arrays.asList(input.split(" ", -1));
        String partial = words.get(words.size() - 1);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(root, words.subList(0, words.size() - 1), context);
        List<String> result = new ArrayList<>();
        if (node != null) {
            for (CommandNode<S> child : children(node)) {
                if (!child.canUse(source)) continue;
                try {
                    if (child.getType() == null && child.getName().startsWith(partial.toLowerCase())) {
                        result.add(child.getName());
                    } else if (child.getCustomSuggestions() != null) {
                        result.addAll(child.getCustomSuggestions()
                                .getSuggestions(context, new SuggestionsBuilder(partial)).join().getList());
                    }
                } catch (CommandSyntaxException e) {
                    // A provider that cannot suggest offers nothing.
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    /** The node the words lead to, or null; arguments are put in the context on the way. */
    private CommandNode<S> walk(CommandNode<S> node, List<String> words, CommandContext<S> context) {
        for (String word : words) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : children(node)) {
                if (!child.canUse(context.getSource())) continue;
                if (child.getType() == null) {
                    if (child.getName().equals(word)) {
                        next = child;
                        break;
                    }
                } else if (next == null) {
                    try {
                        context.putArgument(child.getName(), child.getType().parse(word));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        // Not this argument; another child may take the word.
                    }
                }
            }
            if (next == null) return null;
            node = next;
        }
        return node;
    }

    private static <S> Collection<CommandNode<S>> children(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect().getChildren() : node.getChildren();
    }
}
