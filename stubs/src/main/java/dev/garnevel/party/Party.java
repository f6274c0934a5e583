// Stand-in for the party mod's party.
package dev.garnevel.party;

import dev.garnevel.api.v1.model.PartyMemberView;
import dev.garnevel.api.v1.model.PartyView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Party {
    private final UUID id = UUID.randomUUID();
    private final String name;
    private final PartyAccess access;
    private final String password;
    private final int maxMembers;
    private final PartyCategory category;
    // The leader is always the first member.
    private final List<UUID> members = new ArrayList<>();
    private boolean publiclyListed = true;

    Party(UUID leader, String name, PartyAccess access, String password, int maxMembers, PartyCategory category) {
        this.name = name;
        this.access = access;
        this.password = password;
        this.maxMembers = maxMembers;
        this.category = category;
        members.add(leader);
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    public UUID leader() {
        return members.getFirst();
    }

    public List<UUID> members() {
        return members;
    }

    public PartyAccess access() {
        return access;
    }

    public String password() {
        return password;
    }

    public int maxMembers() {
        return maxMembers;
    }

    public PartyCategory category() {
        return category;
    }

    public boolean isPubliclyListed() {
        return publiclyListed;
    }

    public void setPubliclyListed(boolean publiclyListed) {
        this.publiclyListed = publiclyListed;
    }

    public PartyView view() {
        return new PartyView(id, name, members.stream().map(PartyMemberView::new).toList());
    }
}
