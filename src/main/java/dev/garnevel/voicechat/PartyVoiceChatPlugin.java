/*
 * Entry point that Simple Voice Chat finds through its plugin annotation. It reports the add-on's
 * mod id as the plugin id and logs discovery. It forwards voice chat server lifecycle, player
 * connection and group create, join, leave and remove events to the synchronizer shared from the
 * main mod class.
 */
package dev.garnevel.voicechat;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.CreateGroupEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.JoinGroupEvent;
import de.maxhenkel.voicechat.api.events.LeaveGroupEvent;
import de.maxhenkel.voicechat.api.events.PlayerConnectedEvent;
import de.maxhenkel.voicechat.api.events.RemoveGroupEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

@ForgeVoicechatPlugin
public final class PartyVoiceChatPlugin implements VoicechatPlugin {
    @Override
    public String getPluginId() {
        return GarneVelVoiceChat.MOD_ID;
    }

    @Override
    public void initialize(VoicechatApi api) {
        GarneVelVoiceChat.LOGGER.info("Simple Voice Chat discovered the Better Party add-on");
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        // The start and stop events hand over the voice chat server API that the synchronizer
        // needs; until the start event arrives, every action it schedules is dropped.
        registration.registerEvent(VoicechatServerStartedEvent.class, GarneVelVoiceChat.SYNCHRONIZER::onVoicechatStarted);
        registration.registerEvent(VoicechatServerStoppedEvent.class, GarneVelVoiceChat.SYNCHRONIZER::onVoicechatStopped);
        registration.registerEvent(PlayerConnectedEvent.class, GarneVelVoiceChat.SYNCHRONIZER::onVoicechatPlayerConnected);
        registration.registerEvent(CreateGroupEvent.class, GarneVelVoiceChat.SYNCHRONIZER::onVoicechatGroupCreated);
        registration.registerEvent(JoinGroupEvent.class, GarneVelVoiceChat.SYNCHRONIZER::onVoicechatGroupJoined);
        registration.registerEvent(LeaveGroupEvent.class, GarneVelVoiceChat.SYNCHRONIZER::onVoicechatGroupLeft);
        registration.registerEvent(RemoveGroupEvent.class, GarneVelVoiceChat.SYNCHRONIZER::onVoicechatGroupRemoved);
    }
}
