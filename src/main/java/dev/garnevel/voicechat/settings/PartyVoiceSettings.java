/*
 * Declares the addon's three setting definitions and registers them with the addon settings
 * registry at most once. ENABLED and HIDE_GROUP_HUD are personal booleans that default to true.
 * MODE is a party-wide string that only the leader may write.
 */
package dev.garnevel.voicechat.settings;

import dev.garnevel.api.v1.settings.AddonSettingDefinition;
import dev.garnevel.api.v1.settings.AddonSettingScope;
import dev.garnevel.api.v1.settings.AddonSettingWritePolicy;
import dev.garnevel.api.v1.settings.GarneVelAddonSettings;

public final class PartyVoiceSettings {
	public static final AddonSettingDefinition<Boolean> ENABLED = AddonSettingDefinition.bool(
			"better_party_voice_chat:enabled",
			AddonSettingScope.PERSONAL,
			true
	);
	public static final AddonSettingDefinition<Boolean> HIDE_GROUP_HUD = AddonSettingDefinition.bool(
			"better_party_voice_chat:hide_group_hud",
			AddonSettingScope.PERSONAL,
			true
	);
	public static final AddonSettingDefinition<String> MODE = AddonSettingDefinition.string(
			"better_party_voice_chat:mode",
			AddonSettingScope.PARTY,
			AddonSettingWritePolicy.LEADER_ONLY,
			PartyVoiceMode.NORMAL.serializedName(),
			16
	);

	private static boolean registered;

	private PartyVoiceSettings() {}

	/**
	 * The lock plus flag turn repeat calls into no-ops, so the definitions are not registered
	 * twice. The flag is set only after all three calls return, so if one throws it stays false.
	 */
	public static synchronized void register() {
		if (registered) {
			return;
		}
		GarneVelAddonSettings.register(ENABLED);
		GarneVelAddonSettings.register(HIDE_GROUP_HUD);
		GarneVelAddonSettings.register(MODE);
		registered = true;
	}
}
