// Stand-in for one entry of the voice chat mod's config: a value and the value last saved.
package de.maxhenkel.voicechat.config;

public class ConfigEntry<T> {
    private T value;
    private T saved;

    public ConfigEntry(T value) {
        this.value = value;
        this.saved = value;
    }

    public ConfigEntry<T> set(T value) {
        this.value = value;
        return this;
    }

    public ConfigEntry<T> save() {
        saved = value;
        return this;
    }

    public T get() {
        return value;
    }

    public T getSaved() {
        return saved;
    }
}
