// Stand-in for the game's mouse button and modifier keys of a click.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
