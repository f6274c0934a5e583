package dev.garnevel.voicechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.events.CreateGroupEvent;
import de.maxhenkel.voicechat.plugins.impl.GroupImpl;
import de.maxhenkel.voicechat.plugins.impl.PluginManager;

import dev.garnevel.api.v1.server.GarneVelServerApi;
import dev.garnevel.api.v1.settings.GarneVelAddonSettings;
import dev.garnevel.party.Party;
import dev.garnevel.party.PartyAccess;
import dev.garnevel.voicechat.settings.PartyVoiceMode;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import host.Start;

import java.lang.reflect.Proxy;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ServerJobsTest extends WorldTest {
    @Test
    void loadRegistersSettingsOnceAndReachesTheGameBus() throws CommandSyntaxException {
        assertThrows(IllegalStateException.class, () -> GarneVelAddonSettings.register(PartyVoiceSettings.ENABLED));
        PartyVoiceSettings.register();
        assertEquals(1, world.run(alex, "/partyvoice"));
    }

    @Test
    void voicechatLoadsThePluginWithItsSevenEvents() {
        assertEquals(GarneVelVoiceChat.MOD_ID, PluginManager.plugins().getFirst().getPluginId());
        assertEquals(7, PluginManager.registrationCount());
    }

    @Test
    void formedPartyGetsItsGroupAndMembersWithVoiceChatJoinIt() {
        ServerPlayer ben = world.join("Ben", false);
        Party party = form("Adventurers", PartyAccess.PUBLIC, "", alex, steve, ben);
        Group group = group(alex);
        assertEquals(party.id(), group.getId());
        assertEquals("Party Adventurer", group.getName());
        assertTrue(group.isPersistent() && !group.isHidden() && group.hasPassword());
        assertEquals(Group.Type.NORMAL, group.getType());
        assertEquals(group, group(steve));
        assertNull(group(ben));
    }

    @Test
    void leavingMembersLeaveTheGroupAndAnEndedPartyLosesIt() {
        Party party = form("Crew", PartyAccess.PUBLIC, "", alex, steve);
        parties().leaveParty(steve.getUUID());
        world.tick();
        assertNull(group(steve));
        assertEquals(party.id(), group(alex).getId());
        parties().leaveParty(alex.getUUID());
        world.tick();
        assertNull(group(alex));
        assertTrue(world.voicechat.getGroups().isEmpty());
    }

    @Test
    void voiceGroupBecomesAPartyAndAPartyMemberIsPutBack() {
        Group made = world.voicechat.createGroup(alex.getUUID(), " Cave\u0007 Crew ", "pw1", Group.Type.OPEN);
        world.tick();
        Party party = parties().partyOf(alex.getUUID()).orElseThrow();
        assertEquals("Cave Crew", party.name());
        assertEquals(PartyAccess.PASSWORD, party.access());
        assertEquals("pw1", party.password());
        assertFalse(party.isPubliclyListed());
        assertEquals("open", GarneVelServerApi.partySetting(world.server, alex.getUUID(), PartyVoiceSettings.MODE));
        assertEquals(made.getId(), group(alex).getId());
        assertEquals(" Cave\u0007 Crew ", group(alex).getName());

        world.voicechat.createGroup(alex.getUUID(), "Elsewhere", null, Group.Type.NORMAL);
        world.tick();
        assertEquals(made.getId(), group(alex).getId());
        assertEquals(1, parties().parties().size());
    }

    @Test
    void partyNamesFromVoiceGroupsAreCleanedCutAndMadeUnique() {
        ServerPlayer ben = world.join("Ben", true);
        world.voicechat.createGroup(alex.getUUID(), "\u0001ab", null, Group.Type.NORMAL);
        Group taken = world.voicechat.createGroup(steve.getUUID(), "ALEX VOICE", null, Group.Type.NORMAL);
        world.voicechat.createGroup(ben.getUUID(), "A".repeat(31) + " tail", null, Group.Type.NORMAL);
        world.tick();
        assertEquals("Alex Voice", parties().partyOf(alex.getUUID()).orElseThrow().name());
        assertEquals("ALEX VOICE " + taken.getId().toString().substring(0, 4), parties().partyOf(steve.getUUID()).orElseThrow().name());
        assertEquals("A".repeat(31), parties().partyOf(ben.getUUID()).orElseThrow().name());
    }

    @Test
    void passwordGroupWithUnreadablePasswordMakesNoParty() {
        Group real = world.voicechat.groupBuilder().setName("Hidden").setPassword("pw").build();
        world.voicechat.getConnectionOf(alex.getUUID()).setGroup(real);
        Group foreign = (Group) Proxy.newProxyInstance(Group.class.getClassLoader(), new Class<?>[] {Group.class},
                (proxy, method, args) -> method.invoke(real, args));
        GarneVelVoiceChat.SYNCHRONIZER.onVoicechatGroupCreated(new CreateGroupEvent(world.voicechat.getConnectionOf(alex.getUUID()), foreign));
        world.tick();
        assertTrue(parties().partyOf(alex.getUUID()).isEmpty());
    }

    @Test
    void joiningAPartyGroupJoinsThePartyOrIsUndoneWhenRefused() {
        Group made = world.voicechat.createGroup(alex.getUUID(), "Miners", "pw1", Group.Type.NORMAL);
        world.tick();
        assertTrue(world.voicechat.joinGroup(steve.getUUID(), made.getId(), "pw1"));
        world.tick();
        assertEquals(parties().partyOf(alex.getUUID()), parties().partyOf(steve.getUUID()));

        ServerPlayer ben = world.join("Ben", true);
        ServerPlayer cid = world.join("Cid", true);
        form("Locked", PartyAccess.PASSWORD, "secret", ben);
        String groupPassword = ((GroupImpl) group(ben)).getGroup().getPassword();
        assertTrue(world.voicechat.joinGroup(cid.getUUID(), group(ben).getId(), groupPassword));
        world.tick();
        assertTrue(parties().partyOf(cid.getUUID()).isEmpty());
        assertNull(group(cid));
        assertTrue(lastMessage(cid).contains("Wrong party password"));
    }

    @Test
    void membersWhoLeaveTheGroupOrConnectArePutBack() {
        Party party = form("Crew", PartyAccess.PUBLIC, "", alex, steve);
        world.voicechat.leaveGroup(alex.getUUID());
        world.tick();
        assertEquals(party.id(), group(alex).getId());
        world.voicechat.connect(steve, true);
        world.tick();
        assertEquals(party.id(), group(steve).getId());
    }

    @Test
    void removedGroupOfALivePartyIsRebuilt() {
        Party party = form("Crew", PartyAccess.PUBLIC, "", alex);
        assertTrue(world.voicechat.removeGroup(party.id()));
        world.tick();
        assertEquals(party.id(), group(alex).getId());
    }

    @Test
    void voiceSwitchMovesThePlayerAndModeChangeRetypesGroups() throws CommandSyntaxException {
        Group made = world.voicechat.createGroup(alex.getUUID(), "Adopted", null, Group.Type.NORMAL);
        world.tick();
        world.run(alex, "/partyvoice off");
        assertNull(group(alex));
        world.run(alex, "/partyvoice on");
        assertEquals(made.getId(), group(alex).getId());
        world.run(alex, "/partyvoice mode isolated");
        assertEquals(Group.Type.ISOLATED, group(alex).getType());
        assertEquals("Party Adopted", group(alex).getName());
    }

    @Test
    void syncFollowsOnceBothAreUpAndStoppedWorkIsSkipped() throws ReflectiveOperationException {
        world.stop();
        world = new Start();
        world.startVoicechat();
        alex = world.join("Alex", true);
        Party party = form("Late", PartyAccess.PUBLIC, "", alex);
        assertNull(group(alex));
        world.startServer();
        world.tick();
        assertEquals(party.id(), group(alex).getId());

        world.voicechat.getConnectionOf(alex.getUUID()).setGroup(null);
        GarneVelVoiceChat.SYNCHRONIZER.synchronizePlayer(world.server, alex.getUUID());
        world.stop();
        world.server.runAllTasks();
        assertNull(group(alex));
    }

    @Test
    void switchCommandsAnswerAndNeedAPlayer() throws CommandSyntaxException {
        world.run(alex, "/partyvoice");
        assertEquals("Party voice is on.", lastMessage(alex));
        world.run(alex, "/partyvoice toggle");
        assertEquals("Party voice is off.", lastMessage(alex));
        assertFalse(GarneVelServerApi.personalSetting(world.server, alex.getUUID(), PartyVoiceSettings.ENABLED));
        world.run(alex, "/partyvoice on");
        assertEquals("Party voice is on.", lastMessage(alex));
        assertThrows(CommandSyntaxException.class, () -> world.run(null, "/partyvoice"));
    }

    @Test
    void syncCommandPutsTheCallerBack() throws CommandSyntaxException {
        Party party = form("Crew", PartyAccess.PUBLIC, "", alex);
        world.voicechat.getConnectionOf(alex.getUUID()).setGroup(null);
        world.run(alex, "/partyvoice sync");
        assertEquals("Your party voice group was synchronized.", lastMessage(alex));
        assertEquals(party.id(), group(alex).getId());
    }

    @Test
    void modeCommandShowsAndOnlyTheLeaderSetsIt() throws CommandSyntaxException {
        form("Crew", PartyAccess.PUBLIC, "", alex, steve);
        world.run(steve, "/partyvoice mode");
        assertEquals("Party voice group type: Normal", lastMessage(steve));
        world.run(alex, "/partyvoice mode open");
        assertEquals("Party voice group type set to Open.", lastMessage(alex));
        world.run(steve, "/partyvoice mode isolated");
        assertEquals("Could not change the setting: NOT_LEADER", lastMessage(steve));
        assertEquals(Group.Type.OPEN, group(steve).getType());
    }

    @Test
    void modesParseCycleAndMapToGroupTypes() {
        assertEquals(PartyVoiceMode.OPEN, PartyVoiceMode.fromSerialized("oPeN"));
        assertEquals(PartyVoiceMode.NORMAL, PartyVoiceMode.fromSerialized("loud"));
        assertEquals(PartyVoiceMode.NORMAL, PartyVoiceMode.fromSerialized(null));
        assertEquals(PartyVoiceMode.NORMAL, PartyVoiceMode.ISOLATED.next());
        assertEquals(PartyVoiceMode.ISOLATED, PartyVoiceMode.OPEN.next());
        assertEquals(PartyVoiceMode.ISOLATED, PartyVoiceMode.fromVoicechatType(Group.Type.ISOLATED));
        assertNotEquals(PartyVoiceMode.OPEN.voicechatType(), PartyVoiceMode.NORMAL.voicechatType());
    }
}
