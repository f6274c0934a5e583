// Stand-in for the party mod's network to the clients: not rebuilt, it logs what it would send.
package dev.garnevel.network;

import com.mojang.logging.LogUtils;

import dev.garnevel.party.Party;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

public final class PartyNetwork {
    private static final Logger LOGGER = LogUtils.getLogger();

    private PartyNetwork() {}

    public static void syncFull(ServerPlayer player) {
        LOGGER.info("Would send the full party state to {}", player.getName().getString());
    }

    public static void syncPartyMembers(MinecraftServer server, Party party) {
        LOGGER.info("Would send the {} members of party {} to its members", party.members().size(), party.name());
    }
}
