/*
 * Connects the party voice add-on to the server. The constructor registers the add-on's settings
 * and subscribes the shared synchronizer to party and setting changes from the party API. It then
 * registers this instance on the game event bus, so server start, server stop and command
 * registration reach the synchronizer and the command class.
 */
package dev.garnevel.voicechat;

import com.mojang.logging.LogUtils;

import dev.garnevel.api.v1.server.GarneVelServerApi;
import dev.garnevel.voicechat.command.PartyVoiceCommand;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;

@Mod(GarneVelVoiceChat.MOD_ID)
public final class GarneVelVoiceChat {
    public static final String MOD_ID = "better_party_voice_chat";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Single synchronizer shared with the voice chat plugin class, which registers its handlers
     * for voice chat events, so both event sources update the same mapping state.
     */
    public static final PartyVoiceSynchronizer SYNCHRONIZER = new PartyVoiceSynchronizer();

    public GarneVelVoiceChat(IEventBus modEventBus) {
        PartyVoiceSettings.register();
        GarneVelServerApi.addPartyChangeListener(SYNCHRONIZER::onPartyChanged);
        GarneVelServerApi.addAddonSettingChangeListener(SYNCHRONIZER::onSettingChanged);
        NeoForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        SYNCHRONIZER.onServerStarting(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        SYNCHRONIZER.onServerStopped(event.getServer());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        PartyVoiceCommand.register(event.getDispatcher());
    }
}
