/*
 * Cancels the voice chat client's group icon rendering at its very start whenever
 * VoicechatClientState.shouldHideGroupHud() is true, so none of that method runs; otherwise
 * rendering continues unchanged.
 */
package dev.garnevel.voicechat.mixin;

import dev.garnevel.voicechat.client.VoicechatClientState;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "de.maxhenkel.voicechat.voice.client.GroupChatManager", remap = false)
public abstract class SimpleVoiceChatHudMixin {
	/**
	 * cancellable must be true for callback.cancel() to work; on this void target, cancelling
	 * simply returns early.
	 */
	@Inject(method = "renderIcons", at = @At("HEAD"), cancellable = true)
	private static void garneVelVoiceChat$hideDuplicateGroupIcons(GuiGraphicsExtractor graphics, CallbackInfo callback) {
		if (VoicechatClientState.shouldHideGroupHud()) {
			callback.cancel();
		}
	}
}
