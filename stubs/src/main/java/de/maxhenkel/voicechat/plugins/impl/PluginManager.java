// Stand-in for the voice chat mod's plugin loader: loads annotated plugins and sends them events.
package de.maxhenkel.voicechat.plugins.impl;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class PluginManager {
    private static final List<VoicechatPlugin> PLUGINS = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, List<Consumer<Object>>> CONSUMERS = new ConcurrentHashMap<>();

    private PluginManager() {}

    // Creates the plugin from its annotated class, initializes it and takes its event registrations.
    public static VoicechatPlugin load(Class<?> pluginClass) throws ReflectiveOperationException {
        if (!pluginClass.isAnnotationPresent(ForgeVoicechatPlugin.class)) {
            throw new IllegalArgumentException(pluginClass + " is not a voice chat plugin");
        }
        VoicechatPlugin plugin = (VoicechatPlugin) pluginClass.getDeclaredConstructor().newInstance();
        // Plugins get an empty API object here; the real mod passes a working API implementation.
        plugin.initialize(new VoicechatApi() {});
        plugin.registerEvents(new Registration());
        PLUGINS.add(plugin);
        return plugin;
    }

    public static List<VoicechatPlugin> plugins() {
        return PLUGINS;
    }

    public static int registrationCount() {
        return CONSUMERS.values().stream().mapToInt(List::size).sum();
    }

    static void dispatch(Object event) {
        CONSUMERS.getOrDefault(event.getClass(), List.of()).forEach(consumer -> consumer.accept(event));
    }

    private static final class Registration implements de.maxhenkel.voicechat.api.events.EventRegistration {
        @Override
        @SuppressWarnings("unchecked")
        public <T> void registerEvent(Class<T> eventClass, Consumer<T> onEvent) {
            CONSUMERS.computeIfAbsent(eventClass, key -> new CopyOnWriteArrayList<>()).add((Consumer<Object>) onEvent);
        }
    }
}
