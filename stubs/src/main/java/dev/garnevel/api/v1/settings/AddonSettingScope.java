// Stand-in for the party mod's setting scope: kept per player or per party.
package dev.garnevel.api.v1.settings;

public enum AddonSettingScope {
    PERSONAL,
    PARTY
}
