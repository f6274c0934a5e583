// Stand-in for the voice chat client's view of the local player: read from the player's connection
// on the server of a game that hosts its own server.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.plugins.impl.VoicechatConnectionImpl;

import java.util.List;
import java.util.UUID;

public class ClientPlayerStateManager {
    private volatile VoicechatConnectionImpl connection;

    void setConnection(VoicechatConnectionImpl connection) {
        this.connection = connection;
    }

    public UUID getGroupID() {
        VoicechatConnectionImpl current = connection;
        Group group = current == null ? null : current.getGroup();
        return group == null ? null : group.getId();
    }

    List<UUID> groupMembers() {
        UUID groupId = getGroupID();
        return groupId == null ? List.of() : connection.server().members(groupId).stream()
                .map(member -> member.getPlayer().getUuid())
                .toList();
    }
}
