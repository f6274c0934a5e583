// Stand-in for the party mod's registry of add-on settings.
package dev.garnevel.api.v1.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GarneVelAddonSettings {
    private static final Map<String, AddonSettingDefinition<?>> SETTINGS = new ConcurrentHashMap<>();

    private GarneVelAddonSettings() {}

    public static void register(AddonSettingDefinition<?> definition) {
        if (SETTINGS.putIfAbsent(definition.key(), definition) != null) {
            throw new IllegalStateException("Setting already registered: " + definition.key());
        }
    }

    public static boolean isRegistered(AddonSettingDefinition<?> definition) {
        return SETTINGS.get(definition.key()) == definition;
    }
}
