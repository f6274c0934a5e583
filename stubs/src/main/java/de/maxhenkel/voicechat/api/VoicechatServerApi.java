// Stand-in for the voice chat mod's server API.
package de.maxhenkel.voicechat.api;

import java.util.Collection;
import java.util.UUID;

public interface VoicechatServerApi extends VoicechatApi {
    VoicechatConnection getConnectionOf(UUID playerId);

    Group.Builder groupBuilder();

    Collection<Group> getGroups();

    boolean removeGroup(UUID groupId);
}
