// Stand-in for the party mod's rule of who may write a party setting.
package dev.garnevel.api.v1.settings;

public enum AddonSettingWritePolicy {
    ANY_MEMBER,
    LEADER_ONLY
}
