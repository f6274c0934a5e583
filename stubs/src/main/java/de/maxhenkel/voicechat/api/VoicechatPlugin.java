// Stand-in for the voice chat mod's plugin interface.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    default void initialize(VoicechatApi api) {
    }

    default void registerEvents(EventRegistration registration) {
    }
}
