// Stand-in for the party mod's answer to a setting write.
package dev.garnevel.api.v1.settings;

public enum AddonSettingUpdateStatus {
    SUCCESS,
    UNKNOWN_SETTING,
    VALUE_TOO_LONG,
    NO_PARTY,
    NOT_LEADER;

    public boolean success() {
        return this == SUCCESS;
    }
}
