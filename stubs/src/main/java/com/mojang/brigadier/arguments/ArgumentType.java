// Stand-in for Brigadier's ArgumentType: turns one word of the command line into a value.
package com.mojang.brigadier.arguments;

/**
 * Brigadier's parse reads a StringReader and throws on bad input; here it returns null.
 */
public interface ArgumentType<T> {
    /** The value, or null when the word does not fit this type. */
    T parse(String word);

    /** Whether the argument takes the rest of the command line instead of one word. */
    default boolean greedy() {
        return false;
    }
}
