// Stand-in for the voice chat mod's client config: only the group HUD entry, shown by default.
package de.maxhenkel.voicechat.config;

public class ClientConfig {
    public final ConfigEntry<Boolean> showGroupHud = new ConfigEntry<>(true);
}
