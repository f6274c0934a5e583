// Stand-in for brigadier's dispatcher: literal words only, walked from the registered roots.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        // Splits on any run of whitespace and matches literal words only; real brigadier also
        // parses argument nodes.
        for (String word : input.strip().split("\\s+")) {
            node = nodes.get(word);
            if (node == null || !node.getRequirement().test(source)) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            nodes = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
