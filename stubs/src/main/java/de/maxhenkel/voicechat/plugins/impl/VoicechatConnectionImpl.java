// Stand-in for the voice chat mod's connection of one player; the group is set without events
// and read back from the server, so a rebuilt group is seen as it is now.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;

import java.util.UUID;

public final class VoicechatConnectionImpl implements VoicechatConnection {
    private final VoicechatServerImpl server;
    private final ServerPlayer player;
    private final boolean installed;
    private volatile UUID groupId;

    VoicechatConnectionImpl(VoicechatServerImpl server, ServerPlayer player, boolean installed) {
        this.server = server;
        this.player = player;
        this.installed = installed;
    }

    @Override
    public ServerPlayer getPlayer() {
        return player;
    }

    @Override
    public boolean isInstalled() {
        return installed;
    }

    @Override
    public Group getGroup() {
        UUID id = groupId;
        return id == null ? null : server.group(id);
    }

    @Override
    public void setGroup(Group group) {
        groupId = group == null ? null : group.getId();
    }

    public VoicechatServerImpl server() {
        return server;
    }
}
