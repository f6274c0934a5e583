// Stand-in for the game's language table: English texts from the lang files of each namespace.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    private Language() {}

    public static void load(String namespace) {
        String path = "/assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getResourceAsStream(path)) {
            if (in == null) {
                // A namespace without an English lang file throws here; the game skips namespaces
                // that have none.
                throw new IllegalStateException("Missing lang file " + path);
            }
            Map<String, String> texts = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            TEXTS.putAll(texts);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static String getOrDefault(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
