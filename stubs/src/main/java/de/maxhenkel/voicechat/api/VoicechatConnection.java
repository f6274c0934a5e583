// Stand-in for the voice chat mod's connection of one player.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    ServerPlayer getPlayer();

    boolean isInstalled();

    Group getGroup();

    void setGroup(Group group);
}
