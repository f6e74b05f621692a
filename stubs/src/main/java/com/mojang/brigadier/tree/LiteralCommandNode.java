// Stand-in for Brigadier's LiteralCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, CommandNode<S> redirect, Command<S> command) {
        // Takes no redirect modifier or fork flag, unlike Brigadier.
        super(literal, null, null, requirement, redirect, command);
    }
}
