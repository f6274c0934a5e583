// Stand-in for the party mod's server API: party views, add-on settings and change listeners.
package dev.garnevel.api.v1.server;

import dev.garnevel.api.v1.model.PartyView;
import dev.garnevel.api.v1.settings.AddonSettingDefinition;
import dev.garnevel.api.v1.settings.AddonSettingUpdateStatus;
import dev.garnevel.api.v1.settings.AddonSettingWritePolicy;
import dev.garnevel.api.v1.settings.GarneVelAddonSettings;
import dev.garnevel.party.Party;
import dev.garnevel.party.PartyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class GarneVelServerApi {
    private static final List<Consumer<PartyServerChangeEvent>> PARTY_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<Consumer<AddonSettingServerChangeEvent>> SETTING_LISTENERS = new CopyOnWriteArrayList<>();

    private GarneVelServerApi() {}

    public static void addPartyChangeListener(Consumer<PartyServerChangeEvent> listener) {
        PARTY_LISTENERS.add(listener);
    }

    public static void addAddonSettingChangeListener(Consumer<AddonSettingServerChangeEvent> listener) {
        SETTING_LISTENERS.add(listener);
    }

    public static Optional<PartyView> partyOf(MinecraftServer server, UUID playerId) {
        return PartyManager.forServer(server).partyOf(playerId).map(Party::view);
    }

    public static Optional<PartyView> partyById(MinecraftServer server, UUID partyId) {
        return PartyManager.forServer(server).party(partyId).map(Party::view);
    }

    public static <T> T personalSetting(MinecraftServer server, UUID playerId, AddonSettingDefinition<T> definition) {
        return definition.decode(PartyManager.forServer(server).setting(playerId, definition.key()));
    }

    // The setting of the player's party; a player with no party reads the default.
    public static <T> T partySetting(MinecraftServer server, UUID playerId, AddonSettingDefinition<T> definition) {
        PartyManager manager = PartyManager.forServer(server);
        return definition.decode(manager.partyOf(playerId).map(party -> manager.setting(party.id(), definition.key())).orElse(null));
    }

    public static <T> AddonSettingUpdateStatus setPersonalSetting(ServerPlayer player, AddonSettingDefinition<T> definition, T value) {
        return store(player.level().getServer(), player.getUUID(), definition, value);
    }

    public static <T> AddonSettingUpdateStatus setPartySetting(ServerPlayer player, AddonSettingDefinition<T> definition, T value) {
        MinecraftServer server = player.level().getServer();
        Optional<Party> party = PartyManager.forServer(server).partyOf(player.getUUID());
        if (!GarneVelAddonSettings.isRegistered(definition)) {
            return AddonSettingUpdateStatus.UNKNOWN_SETTING;
        }
        if (party.isEmpty()) {
            return AddonSettingUpdateStatus.NO_PARTY;
        }
        if (definition.writePolicy() == AddonSettingWritePolicy.LEADER_ONLY && !party.get().leader().equals(player.getUUID())) {
            return AddonSettingUpdateStatus.NOT_LEADER;
        }
        return store(server, party.get().id(), definition, value);
    }

    private static <T> AddonSettingUpdateStatus store(MinecraftServer server, UUID ownerId, AddonSettingDefinition<T> definition, T value) {
        if (!GarneVelAddonSettings.isRegistered(definition)) {
            return AddonSettingUpdateStatus.UNKNOWN_SETTING;
        }
        String encoded = definition.encode(value);
        if (encoded.length() > definition.maxLength()) {
            return AddonSettingUpdateStatus.VALUE_TOO_LONG;
        }
        PartyManager.forServer(server).putSetting(ownerId, definition.key(), encoded);
        AddonSettingServerChangeEvent event = new AddonSettingServerChangeEvent(server, definition.key(), ownerId);
        SETTING_LISTENERS.forEach(listener -> listener.accept(event));
        return AddonSettingUpdateStatus.SUCCESS;
    }

    /**
     * Tells the party listeners of every party formed, changed or ended since the last poll, as the
     * party mod does each tick.
     */
    public static void pollChanges(MinecraftServer server) {
        PartyManager manager = PartyManager.forServer(server);
        Map<UUID, PartyView> told = manager.toldViews();
        Map<UUID, PartyView> current = new HashMap<>();
        manager.parties().forEach(party -> current.put(party.id(), party.view()));
        for (UUID partyId : List.copyOf(told.keySet())) {
            if (!current.containsKey(partyId)) {
                fire(server, Optional.ofNullable(told.remove(partyId)), Optional.empty());
            }
        }
        current.forEach((partyId, view) -> {
            PartyView previous = told.put(partyId, view);
            if (!view.equals(previous)) {
                fire(server, Optional.ofNullable(previous), Optional.of(view));
            }
        });
    }

    private static void fire(MinecraftServer server, Optional<PartyView> previous, Optional<PartyView> current) {
        PartyServerChangeEvent event = new PartyServerChangeEvent(server, previous, current);
        PARTY_LISTENERS.forEach(listener -> listener.accept(event));
    }
}
