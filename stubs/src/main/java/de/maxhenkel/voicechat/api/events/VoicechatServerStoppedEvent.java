// Stand-in for the voice chat mod's event of the same name, carrying the server API.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public record VoicechatServerStoppedEvent(VoicechatServerApi getVoicechat) {
}
