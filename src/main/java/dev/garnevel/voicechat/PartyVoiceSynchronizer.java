/*
 * Keeps parties from the party API and Simple Voice Chat groups in step, in both directions. Party
 * changes, setting changes, server start and voice chat start build or reuse one group per party
 * and move members with the enabled setting into it. A player who creates or joins a voice group
 * of their own gets a matching party created or joined. All work is queued onto the server thread
 * through schedule, which drops it once the server or voice API held in the two volatile fields is
 * gone. Four concurrent collections record which groups belong to which parties, and both stop
 * hooks clear them.
 */
package dev.garnevel.voicechat;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.CreateGroupEvent;
import de.maxhenkel.voicechat.api.events.JoinGroupEvent;
import de.maxhenkel.voicechat.api.events.LeaveGroupEvent;
import de.maxhenkel.voicechat.api.events.PlayerConnectedEvent;
import de.maxhenkel.voicechat.api.events.RemoveGroupEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.plugins.impl.GroupImpl;

import dev.garnevel.api.v1.model.PartyMemberView;
import dev.garnevel.api.v1.model.PartyView;
import dev.garnevel.api.v1.server.AddonSettingServerChangeEvent;
import dev.garnevel.api.v1.server.GarneVelServerApi;
import dev.garnevel.api.v1.server.PartyServerChangeEvent;
import dev.garnevel.network.PartyNetwork;
import dev.garnevel.party.PartyAccess;
import dev.garnevel.party.PartyCategory;
import dev.garnevel.party.PartyManager;
import dev.garnevel.voicechat.settings.PartyVoiceMode;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PartyVoiceSynchronizer {
    private static final int MAX_GROUP_NAME_LENGTH = 16;
    private static final int MAX_PARTY_NAME_LENGTH = 32;

    /**
     * Ids of groups treated as party-owned. Group creation events for these ids are ignored, and
     * detachFromAnyManagedGroup only pulls players out of these groups.
     */
    private final Set<UUID> managedGroupIds = ConcurrentHashMap.newKeySet();
    /**
     * Managed group ids that came from a player's own voice group; ensureGroup keeps such a group
     * when its type matches the party mode, skipping the name, persistence and password checks.
     */
    private final Set<UUID> adoptedGroupIds = ConcurrentHashMap.newKeySet();
    /**
     * Party id to group id; a party without an entry uses its own id as its group id throughout
     * this class.
     */
    private final Map<UUID, UUID> partyGroupIds = new ConcurrentHashMap<>();
    /**
     * Reverse of partyGroupIds, used to tell whether a joined or removed voice group belongs to a
     * party.
     */
    private final Map<UUID, UUID> groupPartyIds = new ConcurrentHashMap<>();
    /**
     * Set on server start and cleared on stop; schedule and synchronizePlayerNow compare against
     * it, so work queued for an earlier server does nothing.
     */
    private volatile MinecraftServer minecraftServer;
    private volatile VoicechatServerApi voicechatApi;

    public void onServerStarting(MinecraftServer server) {
        minecraftServer = server;
        // If voice chat has not started yet, schedule drops this action; onVoicechatStarted queues
        // the same sync again once the API is known.
        schedule(server, this::synchronizeOnlineParties);
    }

    public void onServerStopped(MinecraftServer server) {
        // Only the server stored at start clears the state, so a stop event for a different
        // instance changes nothing.
        if (minecraftServer == server) {
            minecraftServer = null;
            voicechatApi = null;
            clearMappings();
        }
    }

    public void onVoicechatStarted(VoicechatServerStartedEvent event) {
        voicechatApi = event.getVoicechat();
        MinecraftServer server = minecraftServer;
        if (server != null) {
            schedule(server, this::synchronizeOnlineParties);
        }
        GarneVelVoiceChat.LOGGER.info("Better Party voice synchronization is active");
    }

    public void onVoicechatStopped(VoicechatServerStoppedEvent event) {
        // Identity comparison, so a stop event from an API other than the stored one leaves the
        // mappings intact.
        if (voicechatApi == event.getVoicechat()) {
            voicechatApi = null;
            clearMappings();
        }
    }

    public void onVoicechatPlayerConnected(PlayerConnectedEvent event) {
        synchronizePlayer(event.getConnection().getPlayer().getUuid());
    }

    public void onVoicechatGroupCreated(CreateGroupEvent event) {
        Group group = event.getGroup();
        // A group already marked as managed is skipped, so only groups outside this synchronizer's
        // mappings can lead to a new party.
        if (group == null || managedGroupIds.contains(group.getId())) {
            return;
        }
        ServerPlayer player = serverPlayer(event.getConnection());
        if (player == null) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        // The group is captured now, but createGarneVelFromVoiceGroup checks membership again on
        // the server thread, since the player may have left in between.
        schedule(server, () -> createGarneVelFromVoiceGroup(server, player, group));
    }

    public void onVoicechatGroupJoined(JoinGroupEvent event) {
        ServerPlayer player = serverPlayer(event.getConnection());
        if (player == null) {
            return;
        }
        // An unmapped group is a plain voice group. The resync moves a player who has a party and
        // the enabled setting back into that party's group; otherwise it detaches them only from a
        // managed group.
        UUID partyId = groupPartyIds.get(event.getGroup().getId());
        if (partyId == null) {
            synchronizePlayer(player.getUUID());
            return;
        }
        MinecraftServer server = player.level().getServer();
        schedule(server, () -> joinGarneVelFromVoiceGroup(server, player, event.getGroup(), partyId));
    }

    public void onVoicechatGroupLeft(LeaveGroupEvent event) {
        // A player who leaves while in a party with the setting enabled is put straight back into
        // the party group by the resync.
        synchronizePlayer(event.getConnection().getPlayer().getUuid());
    }

    public void onVoicechatGroupRemoved(RemoveGroupEvent event) {
        // Only a mapped group triggers work; synchronizeParty then runs ensureGroup, which builds
        // the party's group again when findGroup no longer returns it.
        UUID partyId = groupPartyIds.get(event.getGroup().getId());
        MinecraftServer server = minecraftServer;
        if (partyId != null && server != null) {
            schedule(server, () -> GarneVelServerApi.partyById(server, partyId).ifPresent(this::synchronizeParty));
        }
    }

    public void onPartyChanged(PartyServerChangeEvent event) {
        schedule(event.server(), () -> applyPartyChange(event));
    }

    public void onSettingChanged(AddonSettingServerChangeEvent event) {
        // The enabled setting is personal, so only its owner is resynced; the mode is read as a
        // party setting and decides group types, so every online party is rebuilt.
        if (PartyVoiceSettings.ENABLED.key().equals(event.key())) {
            synchronizePlayer(event.server(), event.ownerId());
        } else if (PartyVoiceSettings.MODE.key().equals(event.key())) {
            schedule(event.server(), this::synchronizeOnlineParties);
        }
    }

    public void synchronizePlayer(UUID playerId) {
        MinecraftServer server = minecraftServer;
        if (server != null) {
            synchronizePlayer(server, playerId);
        }
    }

    public void synchronizePlayer(MinecraftServer server, UUID playerId) {
        schedule(server, () -> synchronizePlayerNow(server, playerId));
    }

    private void createGarneVelFromVoiceGroup(MinecraftServer server, ServerPlayer player, Group group) {
        // These checks are repeated on the server thread because mappings or the player's group
        // may have changed since the event was queued.
        if (managedGroupIds.contains(group.getId()) || groupPartyIds.containsKey(group.getId())
                || !isInVoiceGroup(player.getUUID(), group.getId())) {
            return;
        }
        // A player who already has a party is not given a second one; the resync moves them into
        // their existing party's group.
        if (GarneVelServerApi.partyOf(server, player.getUUID()).isPresent()) {
            synchronizePlayerNow(server, player.getUUID());
            return;
        }

        // The password is read through the voice chat implementation class; null means it could
        // not be read, which aborts creation only when the group actually has a password.
        String password = voiceGroupPassword(group);
        if (group.hasPassword() && (password == null || password.isBlank())) {
            GarneVelVoiceChat.LOGGER.warn(
                    "Could not read the password of Simple Voice Chat group {}; no Better Party was created",
                    group.getId());
            return;
        }

        PartyManager manager = PartyManager.forServer(server);
        // A taken name gets a suffix from the group id; see uniquePartyName.
        String partyName = uniquePartyName(manager, group.getName(), group.getId(), player);
        PartyManager.Result result = manager.createParty(
                player,
                partyName,
                group.hasPassword() ? PartyAccess.PASSWORD : PartyAccess.PUBLIC,
                password == null ? "" : password,
                10,
                PartyCategory.OTHER);
        sendPartyResult(player, result);
        if (!result.success()) {
            return;
        }

        // The player's own group is registered as adopted instead of being replaced. The party's
        // mode setting is set from the group's type so that the adopted check in ensureGroup can
        // match the type and keep the group. Client sync, change polling and a party resync
        // follow.
        manager.partyOf(player.getUUID()).ifPresent(created -> {
            created.setPubliclyListed(false);
            registerMapping(created.id(), group.getId(), true);
            GarneVelServerApi.setPartySetting(player, PartyVoiceSettings.MODE,
                    PartyVoiceMode.fromVoicechatType(group.getType()).serializedName());
            PartyNetwork.syncFull(player);
            GarneVelServerApi.pollChanges(server);
            GarneVelServerApi.partyOf(server, player.getUUID()).ifPresent(this::synchronizeParty);
            GarneVelVoiceChat.LOGGER.info("Created Better Party {} from Simple Voice Chat group {}",
                    created.id(), group.getId());
        });
    }

    private void joinGarneVelFromVoiceGroup(MinecraftServer server, ServerPlayer player, Group group, UUID partyId) {
        if (!isInVoiceGroup(player.getUUID(), group.getId())) {
            return;
        }
        PartyManager manager = PartyManager.forServer(server);
        if (manager.partyOf(player.getUUID()).isPresent()) {
            synchronizePlayerNow(server, player.getUUID());
            return;
        }
        String password = voiceGroupPassword(group);
        if (group.hasPassword() && (password == null || password.isBlank())) {
            GarneVelVoiceChat.LOGGER.warn(
                    "Could not read the password of Simple Voice Chat group {}; Better Party join was skipped",
                    group.getId());
            return;
        }

        // The voice group's password is passed as the party password, so the join succeeds only if
        // the two match.
        PartyManager.Result result = manager.joinParty(player, partyId, password == null ? "" : password, server.getTickCount());
        sendPartyResult(player, result);
        if (!result.success()) {
            // On a failed join the player is taken out of the voice group, but only if they are
            // still in that same group.
            VoicechatConnection connection = voicechatApi == null ? null : voicechatApi.getConnectionOf(player.getUUID());
            if (connection != null && connection.getGroup() != null && connection.getGroup().getId().equals(group.getId())) {
                connection.setGroup(null);
            }
            return;
        }
        // Existing members and the joiner get fresh party data before the change poll and party
        // resync.
        manager.party(partyId).ifPresent(party -> PartyNetwork.syncPartyMembers(server, party));
        PartyNetwork.syncFull(player);
        GarneVelServerApi.pollChanges(server);
        GarneVelServerApi.partyById(server, partyId).ifPresent(this::synchronizeParty);
    }

    private void applyPartyChange(PartyServerChangeEvent event) {
        Optional<PartyView> previousParty = event.previousParty();
        Optional<PartyView> currentParty = event.currentParty();
        // When the party id is the same, only members who dropped out are detached. For example,
        // previous members A, B, C and current A, B detach only C. When the current party has a
        // different id, currentMembers stays empty and every previous member is passed to
        // detachIfManaged.
        previousParty.ifPresent(previous -> {
            Set<UUID> currentMembers = new HashSet<>();
            currentParty.filter(current -> current.partyId().equals(previous.partyId()))
                    .ifPresent(current -> current.members().forEach(member -> currentMembers.add(member.playerId())));
            previous.members().stream()
                    .map(PartyMemberView::playerId)
                    .filter(playerId -> !currentMembers.contains(playerId))
                    .forEach(playerId -> detachIfManaged(previous.partyId(), playerId));
        });
        currentParty.ifPresent(this::synchronizeParty);
        // With no current party, the previous party is looked up again: if it still exists it is
        // resynced, otherwise its group is removed.
        if (currentParty.isEmpty()) {
            previousParty.ifPresent(previous -> GarneVelServerApi.partyById(event.server(), previous.partyId())
                    .ifPresentOrElse(this::synchronizeParty, () -> removePartyGroup(previous)));
        }
    }

    private void synchronizeOnlineParties() {
        MinecraftServer server = minecraftServer;
        if (server == null) {
            return;
        }
        Set<UUID> synchronizedParties = new HashSet<>();
        // Only parties with an online member are visited. The set makes each party sync once, for
        // example three online members of one party give one synchronizeParty call.
        server.getPlayerList().getPlayers().forEach(player -> GarneVelServerApi.partyOf(server, player.getUUID()).ifPresent(party -> {
            if (synchronizedParties.add(party.partyId())) {
                synchronizeParty(party);
            }
        }));
    }

    private void synchronizePlayerNow(MinecraftServer server, UUID playerId) {
        if (minecraftServer != server) {
            return;
        }
        Optional<PartyView> party = GarneVelServerApi.partyOf(server, playerId);
        // No party, or the enabled setting off, means the player is only pulled out of a managed
        // group and no group is built.
        if (party.isEmpty() || !GarneVelServerApi.personalSetting(server, playerId, PartyVoiceSettings.ENABLED)) {
            detachFromAnyManagedGroup(playerId);
            return;
        }
        Group group = ensureGroup(server, party.get());
        attach(group, playerId);
    }

    private void synchronizeParty(PartyView party) {
        MinecraftServer server = minecraftServer;
        if (server == null) {
            return;
        }
        // Enabled members are attached; disabled ones are detached only when they sit in this
        // party's group.
        Group group = ensureGroup(server, party);
        for (PartyMemberView member : party.members()) {
            if (GarneVelServerApi.personalSetting(server, member.playerId(), PartyVoiceSettings.ENABLED)) {
                attach(group, member.playerId());
            } else {
                detachIfManaged(party.partyId(), member.playerId());
            }
        }
    }

    private Group ensureGroup(MinecraftServer server, PartyView party) {
        VoicechatServerApi api = voicechatApi;
        if (api == null) {
            // Callers run inside schedule, which catches this exception and logs it.
            throw new IllegalStateException("Voice chat API is not available");
        }

        // For example, party P with no mapping uses group id P, so the same group id is produced
        // again after a restart clears the maps.
        UUID groupId = partyGroupIds.getOrDefault(party.partyId(), party.partyId());
        String name = groupName(party.name());
        // The mode is read as a party setting through the first listed member.
        PartyVoiceMode mode = PartyVoiceMode.fromSerialized(GarneVelServerApi.partySetting(
                server, party.members().getFirst().playerId(), PartyVoiceSettings.MODE));
        Group existing = findGroup(api, groupId);
        // An adopted group whose type no longer matches falls through to the check below; if that
        // fails too, it loses its adopted mark and is rebuilt.
        if (adoptedGroupIds.contains(groupId) && existing != null && existing.getType() == mode.voicechatType()) {
            registerMapping(party.partyId(), groupId, true);
            return existing;
        }
        // A group this class built is reused only while it still has the expected name,
        // persistence, visibility, password and type; renaming the party changes the expected name
        // and forces a rebuild.
        if (existing != null
                && existing.getName().equals(name)
                && existing.isPersistent()
                && !existing.isHidden()
                && existing.hasPassword()
                && existing.getType() == mode.voicechatType()) {
            registerMapping(party.partyId(), groupId, false);
            return existing;
        }

        // A missing or mismatched group under the same identifier is rebuilt with a fresh random password.
        adoptedGroupIds.remove(groupId);
        // The mapping is registered before the build, so a creation event raised for this id, if
        // any, is ignored by onVoicechatGroupCreated.
        registerMapping(party.partyId(), groupId, false);
        Group group = api.groupBuilder()
                .setId(groupId)
                .setName(name)
                .setPassword(UUID.randomUUID().toString())
                .setPersistent(true)
                .setHidden(false)
                .setType(mode.voicechatType())
                .build();
        GarneVelVoiceChat.LOGGER.debug("Created or refreshed voice group {} for party {}", group.getId(), party.name());
        return group;
    }

    private void attach(Group group, UUID playerId) {
        VoicechatServerApi api = voicechatApi;
        if (api == null) {
            return;
        }
        VoicechatConnection connection = api.getConnectionOf(playerId);
        // Players without a connection, or whose connection reports the voice chat mod as not
        // installed, are skipped.
        if (connection == null || !connection.isInstalled()) {
            return;
        }
        Group current = connection.getGroup();
        // setGroup is called only when the player is not already in the target group.
        if (current == null || !current.getId().equals(group.getId())) {
            connection.setGroup(group);
        }
    }

    private void detachIfManaged(UUID partyId, UUID playerId) {
        // Resolves the group id the same way as ensureGroup, falling back to the party id.
        detachIfManagedGroup(partyGroupIds.getOrDefault(partyId, partyId), playerId);
    }

    private void detachIfManagedGroup(UUID groupId, UUID playerId) {
        VoicechatServerApi api = voicechatApi;
        if (api == null) {
            return;
        }
        VoicechatConnection connection = api.getConnectionOf(playerId);
        // Detaches only from this exact group, so a player who has moved to another group stays
        // there.
        if (connection != null && connection.getGroup() != null && connection.getGroup().getId().equals(groupId)) {
            connection.setGroup(null);
        }
    }

    private void detachFromAnyManagedGroup(UUID playerId) {
        VoicechatServerApi api = voicechatApi;
        if (api == null) {
            return;
        }
        VoicechatConnection connection = api.getConnectionOf(playerId);
        // Used when no party is known; any managed group counts, while groups outside the mappings
        // are left alone.
        if (connection != null && connection.getGroup() != null && managedGroupIds.contains(connection.getGroup().getId())) {
            connection.setGroup(null);
        }
    }

    private void removePartyGroup(PartyView party) {
        VoicechatServerApi api = voicechatApi;
        if (api == null) {
            return;
        }
        UUID groupId = partyGroupIds.getOrDefault(party.partyId(), party.partyId());
        // Members are detached and the mapping dropped before removal, so a failed removal is only
        // logged and the group is no longer treated as managed.
        party.members().forEach(member -> detachIfManagedGroup(groupId, member.playerId()));
        unregisterMapping(party.partyId(), groupId);
        if (!api.removeGroup(groupId)) {
            GarneVelVoiceChat.LOGGER.debug("Voice group {} could not be removed immediately", groupId);
        }
    }

    private void registerMapping(UUID partyId, UUID groupId, boolean adopted) {
        // Remapping moves the bookkeeping. For example, party P on G1 remapped to G2 clears G1
        // from the reverse map and both sets before adding G2. A false flag never clears an
        // existing adopted mark; ensureGroup removes it explicitly before a rebuild.
        UUID previousGroupId = partyGroupIds.put(partyId, groupId);
        if (previousGroupId != null && !previousGroupId.equals(groupId)) {
            // Two-argument remove deletes the entry only if it still points to this party.
            groupPartyIds.remove(previousGroupId, partyId);
            managedGroupIds.remove(previousGroupId);
            adoptedGroupIds.remove(previousGroupId);
        }
        groupPartyIds.put(groupId, partyId);
        managedGroupIds.add(groupId);
        if (adopted) {
            adoptedGroupIds.add(groupId);
        }
    }

    private void unregisterMapping(UUID partyId, UUID groupId) {
        // Conditional removes leave entries that already point to another party or group.
        partyGroupIds.remove(partyId, groupId);
        groupPartyIds.remove(groupId, partyId);
        managedGroupIds.remove(groupId);
        adoptedGroupIds.remove(groupId);
    }

    private void clearMappings() {
        managedGroupIds.clear();
        adoptedGroupIds.clear();
        partyGroupIds.clear();
        groupPartyIds.clear();
    }

    private void schedule(MinecraftServer server, Runnable action) {
        // The checks run when the action executes, not when it is queued, so work outlives neither
        // the server nor the voice API. Runtime exceptions are logged rather than passed to the
        // server loop.
        server.execute(() -> {
            if (minecraftServer != server || voicechatApi == null) {
                return;
            }
            try {
                action.run();
            } catch (RuntimeException exception) {
                GarneVelVoiceChat.LOGGER.error("Failed to synchronize a Better Party voice group", exception);
            }
        });
    }

    private static Group findGroup(VoicechatServerApi api, UUID groupId) {
        // Linear scan over all groups; null when no group has the id.
        return api.getGroups().stream()
                .filter(group -> group.getId().equals(groupId))
                .findFirst()
                .orElse(null);
    }

    private static ServerPlayer serverPlayer(VoicechatConnection connection) {
        if (connection == null || connection.getPlayer() == null) {
            return null;
        }
        Object player = connection.getPlayer().getPlayer();
        // Connections without a player, or with a player of another type, yield null, and the
        // callers then ignore the event.
        return player instanceof ServerPlayer serverPlayer ? serverPlayer : null;
    }

    private boolean isInVoiceGroup(UUID playerId, UUID groupId) {
        VoicechatServerApi api = voicechatApi;
        if (api == null) {
            return false;
        }
        VoicechatConnection connection = api.getConnectionOf(playerId);
        return connection != null && connection.getGroup() != null && groupId.equals(connection.getGroup().getId());
    }

    private static String voiceGroupPassword(Group group) {
        // Only the implementation class exposes the password; other Group types yield null, which
        // callers treat as unreadable.
        if (group instanceof GroupImpl groupImpl) {
            return groupImpl.getGroup().getPassword();
        }
        return null;
    }

    private static void sendPartyResult(ServerPlayer player, PartyManager.Result result) {
        player.sendSystemMessage(PartyManager.prefix().append(
                result.message().copy().withStyle(result.success() ? ChatFormatting.GREEN : ChatFormatting.RED)));
    }

    private static String uniquePartyName(PartyManager manager, String requested, UUID groupId, ServerPlayer player) {
        String base = sanitizePartyName(requested, player.getName().getString());
        // Names are compared ignoring case, and the suffixed result is not checked again.
        boolean taken = manager.parties().stream().anyMatch(party -> party.name().equalsIgnoreCase(base));
        if (!taken) {
            return base;
        }
        // The suffix is a space plus the first four characters of the group id, 5 characters in
        // all. For example, a 30-character base is cut to 27 characters, has trailing spaces
        // stripped, and stays within 32 after the suffix.
        String suffix = " " + groupId.toString().substring(0, 4);
        int baseLength = Math.min(base.length(), MAX_PARTY_NAME_LENGTH - suffix.length());
        return base.substring(0, baseLength).stripTrailing() + suffix;
    }

    private static String sanitizePartyName(String requested, String playerName) {
        // Code points below 32 and 127 are dropped before stripping. For example, two spaces, "ab"
        // and a newline become "ab"; at 2 characters that falls back to the player's name followed
        // by " Voice".
        String name = requested == null ? "" : requested.codePoints()
                .filter(character -> character >= 32 && character != 127)
                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                .toString()
                .strip();
        if (name.length() < 3) {
            name = playerName + " Voice";
        }
        return name.length() <= MAX_PARTY_NAME_LENGTH ? name : name.substring(0, MAX_PARTY_NAME_LENGTH).stripTrailing();
    }

    private static String groupName(String partyName) {
        // "Party " uses 6 of the 16 characters. For example, "Dragon Slayers" becomes "Party
        // Dragon Sla".
        String name = "Party " + partyName.strip();
        return name.length() <= MAX_GROUP_NAME_LENGTH ? name : name.substring(0, MAX_GROUP_NAME_LENGTH);
    }
}
