// Stand-in for the party mod's client notice of a setting change with its new text form.
package dev.garnevel.api.v1.client;

public record AddonSettingClientChangeEvent(String key, String currentEncodedValue) {
}
