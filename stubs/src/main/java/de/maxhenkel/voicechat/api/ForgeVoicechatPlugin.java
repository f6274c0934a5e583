// Stand-in for the voice chat mod's annotation that marks a plugin class to load.
package de.maxhenkel.voicechat.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ForgeVoicechatPlugin {
}
