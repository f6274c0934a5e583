/*
 * Draws a pulsing one-pixel outline around a party member's card in the party HUD while that
 * member is talking. Two injections run when the HUD's horizontal and vertical card renderers
 * return, so the outline sits on top of the finished card. Both pass into renderSpeakingBorder
 * with a fixed width for their layout, since the target methods receive only the card height.
 * Talking state is looked up by player id in VoicechatClientState.
 */
package dev.garnevel.voicechat.mixin;

import dev.garnevel.network.PartyMemberSnapshot;
import dev.garnevel.voicechat.client.VoicechatClientState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev.garnevel.client.PartyHud", remap = false)
public abstract class GarneVelHudMixin {
	/**
	 * The targets do not pass a card width, so these constants set the outline width; if the HUD's
	 * card widths change, the outline no longer matches the card.
	 */
	private static final int HORIZONTAL_CARD_WIDTH = 202;
	private static final int VERTICAL_CARD_WIDTH = 72;

	/**
	 * The handler's parameters must repeat the target method's parameters in order, followed by
	 * CallbackInfo; remap is off, so method names are used exactly as written.
	 */
	@Inject(method = "renderMember", at = @At("RETURN"))
	private static void garneVelVoiceChat$renderHorizontalSpeakingGlow(
			GuiGraphicsExtractor graphics,
			Minecraft minecraft,
			PartyMemberSnapshot member,
			int x,
			int y,
			int cardHeight,
			boolean showFace,
			boolean showHunger,
			boolean showArmorRow,
			boolean showLevel,
			int smallBarHeight,
			CallbackInfo callback) {
		renderSpeakingBorder(graphics, member, x, y, HORIZONTAL_CARD_WIDTH, cardHeight);
	}

	@Inject(method = "renderVerticalMember", at = @At("RETURN"))
	private static void garneVelVoiceChat$renderVerticalSpeakingGlow(
			GuiGraphicsExtractor graphics,
			Minecraft minecraft,
			PartyMemberSnapshot member,
			int x,
			int y,
			int cardHeight,
			boolean showFace,
			boolean showHunger,
			boolean showArmorRow,
			boolean showLevel,
			int faceArea,
			CallbackInfo callback) {
		renderSpeakingBorder(graphics, member, x, y, VERTICAL_CARD_WIDTH, cardHeight);
	}

	private static void renderSpeakingBorder(GuiGraphicsExtractor graphics, PartyMemberSnapshot member, int x, int y, int width, int height) {
		// Offline members never get the outline, even if the voice state still lists their id as
		// talking.
		if (!member.online() || !VoicechatClientState.isTalking(member.playerId())) {
			return;
		}
		// Pulse the border alpha between 0x60 and 0x80 over time
		double wave = (Math.sin(System.currentTimeMillis() / 320.0D) + 1.0D) * 0.5D;
		// The wave runs from 0 to 1 with a period of about 2π·320 ≈ 2011 ms; e.g. a wave of 0.5
		// gives 0x60 + 16 = 0x70.
		int alpha = 0x60 + (int) Math.round(wave * 0x20);
		// The alpha goes into the top byte of an ARGB colour, over a fixed RGB value.
		int border = (alpha << 24) | 0x55FF78;
		outline(graphics, x, y, width, height, border, 1);
	}

	/**
	 * Fill takes corner coordinates with exclusive ends, so each of the four strips (top, bottom,
	 * left, right) is thickness pixels wide and stays inside the card's bounds.
	 */
	private static void outline(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color, int thickness) {
		graphics.fill(x, y, x + width, y + thickness, color);
		graphics.fill(x, y + height - thickness, x + width, y + height, color);
		graphics.fill(x, y, x + thickness, y + height, color);
		graphics.fill(x + width - thickness, y, x + width, y + height, color);
	}
}
