// Stand-in for the voice chat mod's event of the same name.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;

public record CreateGroupEvent(VoicechatConnection getConnection, Group getGroup) {
}
