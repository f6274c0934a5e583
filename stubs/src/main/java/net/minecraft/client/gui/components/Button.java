// Stand-in for the game's push button.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    private static final Font FONT = new Font();
    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick() {
        onPress.onPress(this);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat fill, lighter under the pointer, and the label 4 pixels in (y + 6 at height 20),
        // where the game draws a sprite and centres the label.
        graphics.fill(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF5A5A5A : 0xFF3A3A3A);
        graphics.text(FONT, getMessage(), x + 4, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
