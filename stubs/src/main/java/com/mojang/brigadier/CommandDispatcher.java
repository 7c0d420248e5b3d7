// Stand-in for Brigadier (not served by any registry): the command tree; a typed line is parsed
// word by word down the literal nodes the source may use.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        String[] words = input.trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            LiteralArgumentBuilder<S> next = node.children.get(words[i]);
            if (next == null || !next.requirement.test(source)) {
                throw new CommandSyntaxException(i == 0 ? "Unknown or incomplete command, see below for error"
                        : "Incorrect argument for command");
            }
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return node.command.run(new CommandContext<>(source));
    }
}
