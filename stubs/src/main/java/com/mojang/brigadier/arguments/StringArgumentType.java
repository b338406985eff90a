// Stand-in for Brigadier's StringArgumentType: a single word of 0-9 A-Z a-z _ - . + (what Brigadier
// reads unquoted), or with greedyString() the rest of the command line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/**
 * Brigadier's quotable string() type is not offered here.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public boolean greedy() {
        return greedy;
    }

    @Override
    public String parse(String word) {
        return greedy || word.matches("[0-9A-Za-z_.+-]+") ? word : null;
    }
}
