// Stand-in for the game's wrapped text widget; without glyphs the text is drawn as one item.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class MultiLineTextWidget extends AbstractWidget {
    private static final int LINE_HEIGHT = 9;
    private final Font font;
    private boolean centered;

    public MultiLineTextWidget(int x, int y, Component message, Font font) {
        super(x, y, 0, LINE_HEIGHT, message);
        this.font = font;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        width = maxWidth;
        return this;
    }

    public MultiLineTextWidget setMaxRows(int maxRows) {
        height = maxRows * LINE_HEIGHT;
        return this;
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int color = getMessage() instanceof MutableComponent styled && styled.getColor() != null ? styled.getColor() : 0xFFFFFFFF;
        // Centred text stays at x + width / 2 with no width measured; the game shifts it left by
        // half the text width.
        graphics.text(font, getMessage(), centered ? x + width / 2 : x, y, color, false);
    }
}
