// Stand-in for the game's screen: sized by the window, holds widgets, draws and clicks them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        widgets.forEach(widget -> widget.extractRenderState(graphics, mouseX, mouseY, partialTick));
    }

    // Presses the widget under the pointer.
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any mouse button presses the first widget under the pointer; the game presses only on
        // the left button and sets focus.
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(event.x(), event.y())) {
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    /**
     * Drags and scrolls are dropped here, where the game hands them to the widgets.
     */
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
