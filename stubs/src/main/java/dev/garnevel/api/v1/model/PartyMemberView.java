// Stand-in for the party mod's read-only view of a party member.
package dev.garnevel.api.v1.model;

import java.util.UUID;

public record PartyMemberView(UUID playerId) {
}
