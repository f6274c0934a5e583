/*
 * Registers a /partyvoice command tree, for player sources only, that reads and writes this
 * addon's settings through the server API. The bare command reports the player's personal enabled
 * flag. The on, off and toggle subcommands write that flag and then resynchronise the player, and
 * sync resynchronises without writing. The mode subcommand reports or sets the party-wide mode.
 * Each write returns a status; a failed one is reported by name and yields 0, so the setting's own
 * write policy decides whether a change lands.
 */
package dev.garnevel.voicechat.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.garnevel.api.v1.server.GarneVelServerApi;
import dev.garnevel.api.v1.settings.AddonSettingUpdateStatus;
import dev.garnevel.voicechat.GarneVelVoiceChat;
import dev.garnevel.voicechat.settings.PartyVoiceMode;
import dev.garnevel.voicechat.settings.PartyVoiceSettings;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PartyVoiceCommand {
	private PartyVoiceCommand() {}

	/**
	 * The requires filter on the root node makes the whole tree unreachable for console and
	 * non-player sources, so every handler below can call getPlayerOrException without expecting
	 * it to throw in normal use.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("partyvoice")
				.requires(source -> source.getEntity() instanceof ServerPlayer)
				.executes(PartyVoiceCommand::status)
				.then(Commands.literal("on").executes(context -> setEnabled(context, true)))
				.then(Commands.literal("off").executes(context -> setEnabled(context, false)))
				.then(Commands.literal("toggle").executes(PartyVoiceCommand::toggle))
				.then(Commands.literal("sync").executes(PartyVoiceCommand::sync))
				.then(Commands.literal("mode")
						.executes(PartyVoiceCommand::mode)
						.then(Commands.literal("normal").executes(context -> setMode(context, PartyVoiceMode.NORMAL)))
						.then(Commands.literal("open").executes(context -> setMode(context, PartyVoiceMode.OPEN)))
						.then(Commands.literal("isolated").executes(context -> setMode(context, PartyVoiceMode.ISOLATED))))
		);
	}

	private static int status(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// Only reads the stored personal value for this player's UUID; nothing is written or
		// synchronised here.
		boolean enabled = GarneVelServerApi.personalSetting(context.getSource().getServer(), player.getUUID(), PartyVoiceSettings.ENABLED);
		player.sendSystemMessage(Component.translatable(enabled ? "command.better_party_voice_chat.enabled" : "command.better_party_voice_chat.disabled"));
		return 1;
	}

	private static int toggle(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		boolean enabled = GarneVelServerApi.personalSetting(context.getSource().getServer(), player.getUUID(), PartyVoiceSettings.ENABLED);
		// Delegates to setEnabled with the inverse so toggling gets the same failure handling and
		// sync; e.g. stored true becomes setEnabled(false), which replies with the disabled
		// message.
		return setEnabled(context, !enabled);
	}

	private static int setEnabled(CommandContext<CommandSourceStack> context, boolean enabled) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// setPersonalSetting reports failure through the returned status rather than by throwing,
		// so the result must be checked before acting on it.
		AddonSettingUpdateStatus result = GarneVelServerApi.setPersonalSetting(player, PartyVoiceSettings.ENABLED, enabled);
		if (!result.success()) {
			// The status constant's name is passed as the message argument, and returning 0 tells
			// Brigadier the command did not succeed; synchronisation is skipped on this path.
			player.sendSystemMessage(Component.translatable("command.better_party_voice_chat.failed", result.name()));
			return 0;
		}
		// Synchronisation runs only after a successful write, so it applies the new value before
		// the confirmation is sent.
		GarneVelVoiceChat.SYNCHRONIZER.synchronizePlayer(context.getSource().getServer(), player.getUUID());
		player.sendSystemMessage(Component.translatable(enabled ? "command.better_party_voice_chat.enabled" : "command.better_party_voice_chat.disabled"));
		return 1;
	}

	/**
	 * Re-applies the player's current state without changing any setting, and always returns 1
	 * because synchronizePlayer returns no status here.
	 */
	private static int sync(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		GarneVelVoiceChat.SYNCHRONIZER.synchronizePlayer(context.getSource().getServer(), player.getUUID());
		player.sendSystemMessage(Component.translatable("command.better_party_voice_chat.synced"));
		return 1;
	}

	private static int mode(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// The party setting is looked up by the player's UUID, and fromSerialized turns null or
		// unknown strings into NORMAL, so a mode name is always printed.
		PartyVoiceMode mode = PartyVoiceMode.fromSerialized(GarneVelServerApi.partySetting(context.getSource().getServer(), player.getUUID(), PartyVoiceSettings.MODE));
		player.sendSystemMessage(Component.translatable("command.better_party_voice_chat.mode", Component.translatable(mode.translationKey())));
		return 1;
	}

	private static int setMode(CommandContext<CommandSourceStack> context, PartyVoiceMode mode) throws CommandSyntaxException {
		ServerPlayer player = context.getSource().getPlayerOrException();
		// Stores the lowercase serialized name, e.g. ISOLATED becomes "isolated", which is the
		// form fromSerialized reads back; unlike setEnabled, no synchronizePlayer call follows a
		// successful change.
		AddonSettingUpdateStatus result = GarneVelServerApi.setPartySetting(player, PartyVoiceSettings.MODE, mode.serializedName());
		if (!result.success()) {
			player.sendSystemMessage(Component.translatable("command.better_party_voice_chat.failed", result.name()));
			return 0;
		}
		player.sendSystemMessage(Component.translatable("command.better_party_voice_chat.mode_changed", Component.translatable(mode.translationKey())));
		return 1;
	}
}
