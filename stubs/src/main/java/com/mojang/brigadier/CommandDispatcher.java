// Stand-in for Brigadier's CommandDispatcher: parses a command line word by word through the
// registered literal and argument nodes (a greedy argument takes the rest of the line), runs the
// last node's command and lists suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(input.trim().split(" +"), source, arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Suggestions for the last word of the input; the words before it must parse. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier's version takes ParseResults and returns a CompletableFuture; this one takes
        // the raw line and source and returns the Suggestions at once.
        int split = input.lastIndexOf(' ');
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        if (split >= 0) {
            ArgumentBuilder<S, ?> node = walk(input.substring(0, split).trim().split(" +"), source, arguments);
            children = node == null ? List.of() : node.getChildren();
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(split + 1));
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.getRequirement().test(source)) {
                // Brigadier gives each child its own builder and merges the futures they return;
                // here one builder is shared and any returned future is ignored.
                child.listSuggestions(context, builder);
            }
        }
        return builder.build();
    }

    private ArgumentBuilder<S, ?> walk(String[] words, S source, Map<String, Object> arguments) {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (int i = 0; i < words.length; i++) {
            node = null;
            // Literals are tried before arguments; a node whose requirement fails is skipped.
            for (int pass = 0; pass < 2 && node == null; pass++) {
                // The first argument that parses wins, with no backtracking, whereas Brigadier
                // tries every fitting argument and keeps the best parse.
                for (ArgumentBuilder<S, ?> child : children) {
                    String word = child.greedy() ? String.join(" ", Arrays.copyOfRange(words, i, words.length)) : words[i];
                    if ((child instanceof LiteralArgumentBuilder) == (pass == 0)
                            && child.getRequirement().test(source) && child.parse(word, arguments)) {
                        node = child;
                        i = child.greedy() ? words.length : i;
                        break;
                    }
                }
            }
            if (node == null) {
                return null;
            }
            children = node.getChildren();
        }
        return node;
    }
}
