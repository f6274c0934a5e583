// Stand-in for the game's chat text that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;
    private ChatFormatting style;

    MutableComponent(String text, boolean translatable, Object... args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public MutableComponent withColor(int color) {
        this.color = color;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting style) {
        // Keeps only the last format and sets no colour, so getColor stays null after
        // withStyle(GREEN); the game combines formats and colours the text.
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Integer getColor() {
        return color;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, translatable, args);
        copy.color = color;
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder();
        if (translatable) {
            Object[] shown = Arrays.stream(args)
                    .map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg))
                    .toArray();
            result.append(String.format(Language.getOrDefault(text), shown));
        } else {
            result.append(text);
        }
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }
}
