// Stand-in for Brigadier's CommandNode: a literal or an argument, with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Brigadier keeps the type and custom suggestions on ArgumentCommandNode alone; this stub puts
 * them on every node, so argument nodes are plain CommandNode instances.
 */
public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> suggestions;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions,
                       Predicate<S> requirement, CommandNode<S> redirect, Command<S> command) {
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
        this.requirement = requirement;
        this.redirect = redirect;
        this.command = command;
    }

    public String getName() { return name; }
    /** Null for a literal. */
    public ArgumentType<?> getType() { return type; }
    public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }
    public CommandNode<S> getRedirect() { return redirect; }
    public Command<S> getCommand() { return command; }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** Adds the node, merging it into a child of the same name as Brigadier does. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        node.getChildren().forEach(existing::addChild);
    }
}
