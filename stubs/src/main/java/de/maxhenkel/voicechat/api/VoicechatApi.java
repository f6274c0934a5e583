// Stand-in for the voice chat mod's general API handed to plugins; the mod calls none of it.
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {
}
