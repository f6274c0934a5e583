// Stand-in for the party mod's add-on setting: a key, a scope, a default and its stored text form.
package dev.garnevel.api.v1.settings;

import java.util.function.Function;

public record AddonSettingDefinition<T>(
        String key,
        AddonSettingScope scope,
        AddonSettingWritePolicy writePolicy,
        T defaultValue,
        int maxLength,
        Function<String, T> decoder) {

    public static AddonSettingDefinition<Boolean> bool(String key, AddonSettingScope scope, boolean defaultValue) {
        return new AddonSettingDefinition<>(key, scope, AddonSettingWritePolicy.ANY_MEMBER, defaultValue, 5, Boolean::parseBoolean);
    }

    public static AddonSettingDefinition<String> string(String key, AddonSettingScope scope, AddonSettingWritePolicy writePolicy,
            String defaultValue, int maxLength) {
        return new AddonSettingDefinition<>(key, scope, writePolicy, defaultValue, maxLength, Function.identity());
    }

    // Reads the stored text form; a missing value reads as the default.
    public T decode(String encoded) {
        return encoded == null ? defaultValue : decoder.apply(encoded);
    }

    public String encode(T value) {
        return String.valueOf(value);
    }
}
