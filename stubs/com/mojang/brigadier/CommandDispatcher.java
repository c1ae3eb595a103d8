// Stand-in for Brigadier's CommandDispatcher: literal command trees; execute walks the input's words down the tree, honouring each node's requirement, and runs the last node's command.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // A root of the same name is replaced here, while Brigadier merges it into the existing
        // root.
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Brigadier does not strip a leading slash, but this stub does.
        String command = input.startsWith("/") ? input.substring(1) : input;
        Map<String, LiteralArgumentBuilder<S>> candidates = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : command.trim().split("\\s+")) {
            LiteralArgumentBuilder<S> next = candidates.get(word);
            if (next == null || !next.getRequirement().test(source)) {
                throw new CommandSyntaxException((node == null ? "Unknown command" : "Incorrect argument for command") + " at position " + command.indexOf(word) + ": " + command);
            }
            node = next;
            candidates = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + command);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
