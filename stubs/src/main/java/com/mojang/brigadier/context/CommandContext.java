// Stand-in for brigadier's command context: only the source is carried.
package com.mojang.brigadier.context;

public final class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
