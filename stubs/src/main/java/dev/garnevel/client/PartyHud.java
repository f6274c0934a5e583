// Stand-in for the party mod's HUD: draws one member card, in the row or in the column.
package dev.garnevel.client;

import dev.garnevel.network.PartyMemberSnapshot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class PartyHud {
    private static final int ROW_CARD_WIDTH = 202;
    private static final int COLUMN_CARD_WIDTH = 72;

    private PartyHud() {}

    public static void renderMember(GuiGraphicsExtractor graphics, Minecraft minecraft, PartyMemberSnapshot member, int x, int y,
            int cardHeight, boolean showFace, boolean showHunger, boolean showArmorRow, boolean showLevel, int smallBarHeight) {
        renderCard(graphics, minecraft, member, x, y, ROW_CARD_WIDTH, cardHeight);
    }

    public static void renderVerticalMember(GuiGraphicsExtractor graphics, Minecraft minecraft, PartyMemberSnapshot member, int x, int y,
            int cardHeight, boolean showFace, boolean showHunger, boolean showArmorRow, boolean showLevel, int faceArea) {
        renderCard(graphics, minecraft, member, x, y, COLUMN_CARD_WIDTH, cardHeight);
    }

    private static void renderCard(GuiGraphicsExtractor graphics, Minecraft minecraft, PartyMemberSnapshot member, int x, int y,
            int width, int height) {
        graphics.fill(x, y, x + width, y + height, member.online() ? 0xC0202020 : 0xC0101010);
        graphics.text(minecraft.font, Component.literal(member.name()), x + 4, y + 2, 0xFFFFFFFF, true);
    }
}
