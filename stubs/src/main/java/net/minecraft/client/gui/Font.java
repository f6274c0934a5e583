// Stand-in for the game's font: there are no glyphs, so it only tells text apart from fills.
package net.minecraft.client.gui;

public class Font {
}
