// Stand-in for the voice chat mod's group.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface Group {
    UUID getId();

    String getName();

    boolean hasPassword();

    Type getType();

    boolean isPersistent();

    boolean isHidden();

    enum Type {
        NORMAL,
        OPEN,
        ISOLATED
    }

    interface Builder {
        Builder setId(UUID id);

        Builder setName(String name);

        Builder setPassword(String password);

        Builder setType(Type type);

        Builder setPersistent(boolean persistent);

        Builder setHidden(boolean hidden);

        Group build();
    }
}
