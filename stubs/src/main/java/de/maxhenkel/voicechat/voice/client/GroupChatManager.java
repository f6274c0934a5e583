// Stand-in for the voice chat client's group HUD: one icon per member of the local player's group.
package de.maxhenkel.voicechat.voice.client;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class GroupChatManager {
    private static final int ICON_SIZE = 10;

    private GroupChatManager() {}

    public static void renderIcons(GuiGraphicsExtractor graphics) {
        List<UUID> members = ClientManager.getPlayerStateManager().groupMembers();
        for (int i = 0; i < members.size(); i++) {
            int y = 4 + i * (ICON_SIZE + 2);
            graphics.fill(4, y, 4 + ICON_SIZE, y + ICON_SIZE, 0xFF000000 | members.get(i).hashCode());
        }
    }
}
