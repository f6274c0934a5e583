// Stand-in for the voice chat mod's stored group, the only place its password can be read.
package de.maxhenkel.voicechat.voice.server;

import de.maxhenkel.voicechat.api.Group;

import java.util.UUID;

public record ServerGroup(UUID id, String name, String password, Group.Type type, boolean persistent, boolean hidden) {
    public String getPassword() {
        return password;
    }
}
