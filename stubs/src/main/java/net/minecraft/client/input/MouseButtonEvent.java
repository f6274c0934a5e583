// Stand-in for the game's mouse click at a screen position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
}
