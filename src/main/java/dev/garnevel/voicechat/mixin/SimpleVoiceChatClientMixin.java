/*
 * Runs VoicechatClientState.initialize when the voice chat client's initializeConfigs returns, so
 * the client configs already exist when this state is set up.
 */
package dev.garnevel.voicechat.mixin;

import dev.garnevel.voicechat.client.VoicechatClientState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "de.maxhenkel.voicechat.VoicechatClient", remap = false)
public abstract class SimpleVoiceChatClientMixin {
	@Inject(method = "initializeConfigs", at = @At("RETURN"))
	private void garneVelVoiceChat$applyGroupHudDefault(CallbackInfo callback) {
		VoicechatClientState.initialize();
	}
}
