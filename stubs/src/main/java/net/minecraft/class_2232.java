// Stand-in for Minecraft's IdentifierArgumentType (intermediary class_2232): one word read as an
// identifier of a-z 0-9 _ - . / and one ":"; without a namespace it is "minecraft".
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

public final class class_2232 implements ArgumentType<class_2960> {
    private class_2232() {
    }

    /** identifier() */
    public static class_2232 method_9441() {
        return new class_2232();
    }

    /** getIdentifier */
    public static class_2960 method_9443(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2960.class);
    }

    @Override
    public class_2960 parse(String word) {
        // Malformed words give null here; Minecraft throws.
        return class_2960.method_12829(word);
    }
}
