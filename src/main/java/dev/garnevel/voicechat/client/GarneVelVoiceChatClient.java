/*
 * Client-only entry point that registers the party voice settings, applies the one-time group HUD
 * default and adds two settings screens to the GarneVel client menus. A listener keeps the voice
 * chat group HUD in step whenever the hide-HUD setting changes, whichever screen or source changed
 * it.
 */
package dev.garnevel.voicechat.client;

import dev.garnevel.api.v1.client.GarneVelClientApi;
import dev.garnevel.voicechat.GarneVelVoiceChat;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

@Mod(value = GarneVelVoiceChat.MOD_ID, dist = Dist.CLIENT)
public final class GarneVelVoiceChatClient {
    public GarneVelVoiceChatClient() {
        PartyVoiceSettings.register();
        VoicechatClientState.initialize();
        // Only changes to the hide-HUD key are acted on; every other addon setting key passes
        // through untouched.
        GarneVelClientApi.addAddonSettingChangeListener(change -> {
            if (PartyVoiceSettings.HIDE_GROUP_HUD.key().equals(change.key())) {
                VoicechatClientState.setGroupHudHidden(PartyVoiceSettings.HIDE_GROUP_HUD.decode(change.currentEncodedValue()));
            }
        });

        // The personal entry and the party leader entry open the same screen class, differing only
        // in the page passed in.
        GarneVelClientApi.registerPersonalSettings(
                "better_party_voice_chat:personal",
                Component.translatable("settings.better_party_voice_chat.personal"),
                parent -> new PartyVoiceSettingsScreen(parent, PartyVoiceSettingsScreen.Page.PERSONAL)
        );
        GarneVelClientApi.registerPartyLeaderSettings(
                "better_party_voice_chat:party",
                Component.translatable("settings.better_party_voice_chat.party"),
                parent -> new PartyVoiceSettingsScreen(parent, PartyVoiceSettingsScreen.Page.PARTY)
        );
    }
}
