// Stand-in for the party mod's client API in a game that hosts its own server (single player):
// reads and requests go to that server for the local player.
package dev.garnevel.api.v1.client;

import dev.garnevel.api.v1.model.PartyView;
import dev.garnevel.api.v1.server.GarneVelServerApi;
import dev.garnevel.api.v1.settings.AddonSettingDefinition;
import dev.garnevel.party.PartyManager;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class GarneVelClientApi {
    public record SettingsPage(Component title, Function<Screen, Screen> factory) {
    }

    private static final List<Consumer<AddonSettingClientChangeEvent>> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Map<String, SettingsPage> PERSONAL_PAGES = new ConcurrentHashMap<>();
    private static final Map<String, SettingsPage> PARTY_LEADER_PAGES = new ConcurrentHashMap<>();
    private static volatile MinecraftServer server;
    private static volatile ServerPlayer localPlayer;

    static {
        // Changes of the local player's own settings or of their party's reach the client listeners.
        GarneVelServerApi.addAddonSettingChangeListener(event -> {
            ServerPlayer player = localPlayer;
            if (player == null || event.server() != server) {
                return;
            }
            boolean own = event.ownerId().equals(player.getUUID())
                    || currentParty().map(party -> party.partyId().equals(event.ownerId())).orElse(false);
            if (own) {
                String encoded = PartyManager.forServer(server).setting(event.ownerId(), event.key());
                AddonSettingClientChangeEvent change = new AddonSettingClientChangeEvent(event.key(), encoded);
                LISTENERS.forEach(listener -> listener.accept(change));
            }
        });
    }

    private GarneVelClientApi() {}

    // The start hands over the server this game hosts and the local player (null for none).
    public static void attach(MinecraftServer hostedServer, ServerPlayer player) {
        server = hostedServer;
        localPlayer = player;
    }

    public static <T> T personalSetting(AddonSettingDefinition<T> definition) {
        ServerPlayer player = localPlayer;
        return player == null ? definition.defaultValue() : GarneVelServerApi.personalSetting(server, player.getUUID(), definition);
    }

    public static <T> T partySetting(AddonSettingDefinition<T> definition) {
        ServerPlayer player = localPlayer;
        return player == null ? definition.defaultValue() : GarneVelServerApi.partySetting(server, player.getUUID(), definition);
    }

    public static Optional<PartyView> currentParty() {
        ServerPlayer player = localPlayer;
        return player == null ? Optional.empty() : GarneVelServerApi.partyOf(server, player.getUUID());
    }

    public static <T> void requestPersonalSetting(AddonSettingDefinition<T> definition, T value) {
        ServerPlayer player = localPlayer;
        if (player != null) {
            GarneVelServerApi.setPersonalSetting(player, definition, value);
        }
    }

    public static <T> void requestPartySetting(AddonSettingDefinition<T> definition, T value) {
        ServerPlayer player = localPlayer;
        if (player != null) {
            GarneVelServerApi.setPartySetting(player, definition, value);
        }
    }

    public static void addAddonSettingChangeListener(Consumer<AddonSettingClientChangeEvent> listener) {
        LISTENERS.add(listener);
    }

    public static void registerPersonalSettings(String id, Component title, Function<Screen, Screen> factory) {
        PERSONAL_PAGES.put(id, new SettingsPage(title, factory));
    }

    public static void registerPartyLeaderSettings(String id, Component title, Function<Screen, Screen> factory) {
        PARTY_LEADER_PAGES.put(id, new SettingsPage(title, factory));
    }

    public static Map<String, SettingsPage> personalPages() {
        return PERSONAL_PAGES;
    }

    public static Map<String, SettingsPage> partyLeaderPages() {
        return PARTY_LEADER_PAGES;
    }

    // Opens a registered page over the parent screen, as the party mod's settings menu does.
    public static Screen openSettingsPage(Minecraft minecraft, String id, Screen parent) {
        SettingsPage page = PERSONAL_PAGES.containsKey(id) ? PERSONAL_PAGES.get(id) : PARTY_LEADER_PAGES.get(id);
        Screen screen = page.factory().apply(parent);
        minecraft.gui.setScreen(screen);
        return screen;
    }
}
