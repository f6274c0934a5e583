// Stand-in for the party mod's notice that a party formed (no previous), changed or ended (no current).
package dev.garnevel.api.v1.server;

import dev.garnevel.api.v1.model.PartyView;

import java.util.Optional;

import net.minecraft.server.MinecraftServer;

public record PartyServerChangeEvent(MinecraftServer server, Optional<PartyView> previousParty, Optional<PartyView> currentParty) {
}
