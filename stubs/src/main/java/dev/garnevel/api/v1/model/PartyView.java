// Stand-in for the party mod's read-only view of a party, the leader first.
package dev.garnevel.api.v1.model;

import java.util.List;
import java.util.UUID;

public record PartyView(UUID partyId, String name, List<PartyMemberView> members) {
}
