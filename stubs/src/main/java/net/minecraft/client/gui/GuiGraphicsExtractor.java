// Stand-in for the game's GUI drawing: no renderer; fills and texts are kept in screen coordinates.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    // One drawn item after the pose is applied; a text has its position in both corners.
    public record Drawn(float x1, float y1, float x2, float y2, int color, String text) {
    }

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Drawn> drawn = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f to = pose.transformPosition(new Vector2f(x2, y2));
        drawn.add(new Drawn(from.x, from.y, to.x, to.y, color, null));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        drawn.add(new Drawn(at.x, at.y, at.x, at.y, color, text.getString()));
    }

    public List<Drawn> drawn() {
        return drawn;
    }
}
