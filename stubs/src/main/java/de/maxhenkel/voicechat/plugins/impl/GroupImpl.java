// Stand-in for the voice chat mod's API view of a stored group.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.voice.server.ServerGroup;

import java.util.UUID;

public record GroupImpl(ServerGroup getGroup) implements Group {
    @Override
    public UUID getId() {
        return getGroup.id();
    }

    @Override
    public String getName() {
        return getGroup.name();
    }

    @Override
    public boolean hasPassword() {
        return getGroup.password() != null && !getGroup.password().isEmpty();
    }

    @Override
    public Type getType() {
        return getGroup.type();
    }

    @Override
    public boolean isPersistent() {
        return getGroup.persistent();
    }

    @Override
    public boolean isHidden() {
        return getGroup.hidden();
    }
}
