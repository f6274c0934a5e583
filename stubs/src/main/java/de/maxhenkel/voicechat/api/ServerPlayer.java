// Stand-in for the voice chat mod's wrapper of the game's player.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface ServerPlayer {
    UUID getUuid();

    // The game's own player object.
    Object getPlayer();
}
