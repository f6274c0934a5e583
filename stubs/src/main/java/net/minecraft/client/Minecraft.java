// Stand-in for the game client: a window size, a font and the open screen; nothing is rendered.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    private int windowWidth;
    private int windowHeight;

    public Minecraft(int windowWidth, int windowHeight) {
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    // A resized window sizes the open screen again, which runs its init again.
    public void resize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        gui.setScreen(gui.screen());
    }
}
