// Stand-in for the party mod's state of one member as sent to the clients' HUD.
package dev.garnevel.network;

import java.util.UUID;

public record PartyMemberSnapshot(UUID playerId, boolean online, String name) {
}
