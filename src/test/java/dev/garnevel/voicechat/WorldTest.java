/*
 * Gives each voice chat test a fresh Start world with Alex and Steve already joined, and stops it
 * after the test. It also has helpers that form a party, look up the manager and read a player's
 * voice group or last chat message.
 */
package dev.garnevel.voicechat;

import de.maxhenkel.voicechat.api.Group;

import dev.garnevel.party.Party;
import dev.garnevel.party.PartyAccess;
import dev.garnevel.party.PartyCategory;
import dev.garnevel.party.PartyManager;

import host.Start;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A world from the start with Alex (the local player) and Steve in it, stopped after each test.
 */
abstract class WorldTest {
    Start world;
    ServerPlayer alex;
    ServerPlayer steve;

    @BeforeEach
    void openWorld() throws ReflectiveOperationException {
        world = Start.open("Alex", "Steve");
        alex = world.player("Alex");
        steve = world.player("Steve");
    }

    @AfterEach
    void stopWorld() {
        world.stop();
    }

    PartyManager parties() {
        return PartyManager.forServer(world.server);
    }

    Party form(String name, PartyAccess access, String password, ServerPlayer leader, ServerPlayer... members) {
        // The leader creates the party, and it is then looked up again through partyOf, which
        // throws if the creation was refused.
        parties().createParty(leader, name, access, password, 10, PartyCategory.OTHER);
        Party party = parties().partyOf(leader.getUUID()).orElseThrow();
        for (ServerPlayer member : members) {
            // Each member joins with the party's own password, so password parties can be formed
            // here too.
            parties().joinParty(member, party.id(), password, 0);
        }
        // One tick runs before returning, so the voice side has already caught up when the test
        // continues.
        world.tick();
        return party;
    }

    Group group(ServerPlayer player) {
        return world.voicechat.getConnectionOf(player.getUUID()).getGroup();
    }

    String lastMessage(ServerPlayer player) {
        // Throws NoSuchElementException if the player has received no messages.
        return player.receivedMessages().getLast();
    }
}
