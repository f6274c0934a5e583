// Stand-in for the loader applying the mods' mixins at class load: a java agent, with the served
// mixin library doing the weaving on the client side.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final String OWN_PACKAGE = MixinAgent.class.getPackageName().replace('.', '/') + "/";
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");

    private MixinAgent() {}

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        MixinBootstrap.init();
        // Only the first mixin config in this one neoforge.mods.toml is added, whereas NeoForge
        // adds every mixin config of every loaded mod.
        Mixins.addConfiguration(mixinConfig());
        // The side is fixed to client, whereas NeoForge sets it from the distribution it runs as.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Without the default phase no mixin is applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((AgentMixinService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || className.startsWith(OWN_PACKAGE)) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable failure) {
                    // The JVM drops what a transformer throws without a word.
                    failure.printStackTrace();
                    return null;
                }
            }
        });
    }

    // The mixin config that the mod's neoforge.mods.toml names.
    private static String mixinConfig() throws IOException {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("META-INF/neoforge.mods.toml")) {
            Matcher matcher = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                throw new IllegalStateException("neoforge.mods.toml names no mixin config");
            }
            return matcher.group(1);
        }
    }
}
