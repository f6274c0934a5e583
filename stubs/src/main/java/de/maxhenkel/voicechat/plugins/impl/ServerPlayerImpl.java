// Stand-in for the voice chat mod's wrapper of the game's player.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.ServerPlayer;

import java.util.UUID;

public record ServerPlayerImpl(net.minecraft.server.level.ServerPlayer getPlayer) implements ServerPlayer {
    @Override
    public UUID getUuid() {
        return getPlayer.getUUID();
    }
}
