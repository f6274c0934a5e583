/*
 * Static bridge between the party settings and the voice chat client. It reports who is talking,
 * decides whether the group HUD should be hidden, and writes a HUD choice into the voice chat
 * client config. Every public entry first tries the one-time HUD default, because the voice chat
 * config may not be loaded yet when initialize runs. An in-memory flag stops that default from
 * repeating within a session, and a marker file stops it across sessions.
 */
package dev.garnevel.voicechat.client;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.client.ClientVoicechat;

import dev.garnevel.api.v1.client.GarneVelClientApi;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.neoforged.fml.loading.FMLPaths;

public final class VoicechatClientState {
    /**
     * Set once the default has been handled or an explicit choice has been written; volatile makes
     * that write visible to every thread that reads it.
     */
    private static volatile boolean defaultGroupHudSettingApplied;
    // On disk, so a restart does not overwrite a later choice.
    private static final Path DEFAULT_APPLIED_MARKER = FMLPaths.CONFIGDIR.get().resolve("better_party_voice_chat-group-hud-default");

    private VoicechatClientState() {
    }

    public static void initialize() {
        applyDefaultGroupHudSetting();
    }

    public static boolean isTalking(UUID playerId) {
        applyDefaultGroupHudSetting();
        ClientVoicechat client = ClientManager.getClient();
        // With no voice chat client, such as when not connected, nobody counts as talking.
        return client != null && client.getTalkCache().isTalking(playerId);
    }

    public static boolean shouldHideGroupHud() {
        applyDefaultGroupHudSetting();
        // Hiding applies only while the player is both in a voice chat group and in a GarneVel
        // party.
        if (ClientManager.getPlayerStateManager().getGroupID() == null || GarneVelClientApi.currentParty().isEmpty()) {
            return false;
        }
        return GarneVelClientApi.personalSetting(PartyVoiceSettings.ENABLED)
                && GarneVelClientApi.personalSetting(PartyVoiceSettings.HIDE_GROUP_HUD);
    }

    public static void setGroupHudHidden(boolean hidden) {
        if (VoicechatClient.CLIENT_CONFIG == null || VoicechatClient.CLIENT_CONFIG.showGroupHud == null) {
            return;
        }
        VoicechatClient.CLIENT_CONFIG.showGroupHud.set(!hidden).save();
        // An explicit choice also counts as applied, so the default cannot overwrite it later in
        // this session.
        defaultGroupHudSettingApplied = true;
    }

    // Turns the voice chat group HUD off once per game folder, as soon as its client config is available.
    private static void applyDefaultGroupHudSetting() {
        // While the voice chat config is not loaded, this returns without setting the flag, so a
        // later call tries again.
        if (defaultGroupHudSettingApplied
                || VoicechatClient.CLIENT_CONFIG == null
                || VoicechatClient.CLIENT_CONFIG.showGroupHud == null) {
            return;
        }

        // The marker means the default was applied in an earlier session, so the current HUD
        // setting is left alone.
        if (!Files.exists(DEFAULT_APPLIED_MARKER)) {
            // The config is written before the marker is created.
            VoicechatClient.CLIENT_CONFIG.showGroupHud.set(false).save();
            try {
                Files.createDirectories(DEFAULT_APPLIED_MARKER.getParent());
                Files.createFile(DEFAULT_APPLIED_MARKER);
            } catch (IOException e) {
                // The default then applies again next session.
            }
        }
        // The flag is set in both cases so the file check runs at most once per session.
        defaultGroupHudSettingApplied = true;
    }
}
