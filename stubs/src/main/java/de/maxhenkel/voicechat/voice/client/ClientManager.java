// Stand-in for the voice chat client's holder: the client exists once the local player connects.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.plugins.impl.VoicechatConnectionImpl;

public final class ClientManager {
    private static final ClientPlayerStateManager PLAYER_STATE_MANAGER = new ClientPlayerStateManager();
    private static volatile ClientVoicechat client;

    private ClientManager() {}

    public static void connect(VoicechatConnectionImpl localConnection) {
        PLAYER_STATE_MANAGER.setConnection(localConnection);
        client = localConnection == null ? null : new ClientVoicechat();
    }

    public static ClientVoicechat getClient() {
        return client;
    }

    public static ClientPlayerStateManager getPlayerStateManager() {
        return PLAYER_STATE_MANAGER;
    }
}
