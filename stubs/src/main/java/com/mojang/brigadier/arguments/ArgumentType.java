// Stand-in for Brigadier's ArgumentType: turns one word of the command line into a value.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
