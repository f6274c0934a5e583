// Stand-in for the voice chat client's record of who is talking; the start or a test marks them.
package de.maxhenkel.voicechat.voice.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TalkCache {
    private final Set<UUID> talking = ConcurrentHashMap.newKeySet();

    public void setTalking(UUID playerId, boolean isTalking) {
        if (isTalking) {
            talking.add(playerId);
        } else {
            talking.remove(playerId);
        }
    }

    public boolean isTalking(UUID playerId) {
        return talking.contains(playerId);
    }
}
