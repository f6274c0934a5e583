// Stand-in for the game client's screen holder.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // Opens the screen (null closes it): sizes it to the window and runs its init.
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.getWindowWidth(), minecraft.getWindowHeight());
        }
    }

    public Screen screen() {
        return screen;
    }
}
