// Stand-in for the voice chat mod's server: keeps groups and connections and sends plugin events.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.CreateGroupEvent;
import de.maxhenkel.voicechat.api.events.JoinGroupEvent;
import de.maxhenkel.voicechat.api.events.LeaveGroupEvent;
import de.maxhenkel.voicechat.api.events.PlayerConnectedEvent;
import de.maxhenkel.voicechat.api.events.RemoveGroupEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.voice.server.ServerGroup;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class VoicechatServerImpl implements VoicechatServerApi {
    private final Map<UUID, GroupImpl> groups = new ConcurrentHashMap<>();
    private final Map<UUID, VoicechatConnectionImpl> connections = new ConcurrentHashMap<>();

    public void start() {
        PluginManager.dispatch(new VoicechatServerStartedEvent(this));
    }

    public void stop() {
        PluginManager.dispatch(new VoicechatServerStoppedEvent(this));
    }

    @Override
    public VoicechatConnection getConnectionOf(UUID playerId) {
        return connections.get(playerId);
    }

    @Override
    public Group.Builder groupBuilder() {
        return new Builder();
    }

    @Override
    public Collection<Group> getGroups() {
        return List.copyOf(groups.values());
    }

    @Override
    public boolean removeGroup(UUID groupId) {
        List<VoicechatConnectionImpl> members = members(groupId);
        GroupImpl group = groups.remove(groupId);
        if (group == null) {
            return false;
        }
        members.forEach(connection -> connection.setGroup(null));
        PluginManager.dispatch(new RemoveGroupEvent(group));
        return true;
    }

    GroupImpl group(UUID groupId) {
        return groups.get(groupId);
    }

    public List<VoicechatConnectionImpl> members(UUID groupId) {
        return connections.values().stream()
                .filter(connection -> connection.getGroup() != null && connection.getGroup().getId().equals(groupId))
                .toList();
    }

    /**
     * A player's voice chat client connects; without the mod installed it connects as well, but
     * voice is not installed.
     */
    public VoicechatConnectionImpl connect(ServerPlayer player, boolean installed) {
        VoicechatConnectionImpl connection = new VoicechatConnectionImpl(this, new ServerPlayerImpl(player), installed);
        connections.put(player.getUUID(), connection);
        PluginManager.dispatch(new PlayerConnectedEvent(connection));
        return connection;
    }

    /**
     * A player creates a group in the voice chat screen and joins it. A blank password makes an open
     * group.
     */
    public Group createGroup(UUID playerId, String name, String password, Group.Type type) {
        VoicechatConnectionImpl connection = connections.get(playerId);
        // The group is stored and the player joined before CreateGroupEvent is sent, and no
        // handler can stop it, unlike the voice chat mod, which sends that event first and creates
        // no group when a plugin cancels it.
        GroupImpl group = add(new ServerGroup(UUID.randomUUID(), name, password, type, false, false));
        connection.setGroup(group);
        PluginManager.dispatch(new CreateGroupEvent(connection, group));
        return group;
    }

    // A player joins a group with a password; a wrong password is refused.
    public boolean joinGroup(UUID playerId, UUID groupId, String password) {
        VoicechatConnectionImpl connection = connections.get(playerId);
        GroupImpl group = groups.get(groupId);
        if (group == null || group.hasPassword() && !Objects.equals(group.getGroup().getPassword(), password)) {
            return false;
        }
        // The player is moved into the group before JoinGroupEvent is sent, and no handler can
        // undo it, unlike the voice chat mod, which sends that event first and keeps the player
        // out when a plugin cancels it.
        connection.setGroup(group);
        PluginManager.dispatch(new JoinGroupEvent(connection, group));
        return true;
    }

    // A player leaves their group; an empty group that is not persistent goes with them.
    public void leaveGroup(UUID playerId) {
        VoicechatConnectionImpl connection = connections.get(playerId);
        Group left = connection.getGroup();
        if (left == null) {
            return;
        }
        connection.setGroup(null);
        PluginManager.dispatch(new LeaveGroupEvent(connection));
        if (!left.isPersistent() && members(left.getId()).isEmpty()) {
            removeGroup(left.getId());
        }
    }

    private GroupImpl add(ServerGroup group) {
        GroupImpl impl = new GroupImpl(group);
        // A group with the same id is replaced, as a rebuilt group is.
        groups.put(group.id(), impl);
        return impl;
    }

    private final class Builder implements Group.Builder {
        private UUID id = UUID.randomUUID();
        private String name = "";
        private String password;
        private Group.Type type = Group.Type.NORMAL;
        private boolean persistent;
        private boolean hidden;

        @Override
        public Builder setId(UUID id) {
            this.id = id;
            return this;
        }

        @Override
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        @Override
        public Builder setType(Group.Type type) {
            this.type = type;
            return this;
        }

        @Override
        public Builder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        @Override
        public Builder setHidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        @Override
        public Group build() {
            return add(new ServerGroup(id, name, password, type, persistent, hidden));
        }
    }
}
