// Stand-in for the voice chat mod's client entry point: its client config appears once loaded.
package de.maxhenkel.voicechat;

import de.maxhenkel.voicechat.config.ClientConfig;

public class VoicechatClient {
    public static ClientConfig CLIENT_CONFIG;

    public void initializeConfigs() {
        CLIENT_CONFIG = new ClientConfig();
    }
}
