package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;

/** Stand-in for the game's text component: text, formatting, and siblings that inherit it. */
public final class MutableComponent implements Component {
    private final String text;
    private final List<ChatFormatting> style = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting... formatting) {
        style.addAll(List.of(formatting));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }

    @Override
    public String styled() {
        StringBuilder result = new StringBuilder();
        render(result, List.of(), new String[]{""});
        return result.toString();
    }

    // A sibling's colour replaces the inherited one; styles add up.
    private void render(StringBuilder result, List<ChatFormatting> inherited, String[] current) {
        List<ChatFormatting> effective = new ArrayList<>(inherited);
        for (ChatFormatting formatting : style) {
            if (formatting.isColor()) effective.removeIf(ChatFormatting::isColor);
            if (!effective.contains(formatting)) effective.add(formatting);
        }
        if (!text.isEmpty()) {
            String tag = effective.isEmpty() ? "<reset>" : effective.stream().map(f -> f.name().toLowerCase()).collect(Collectors.joining(",", "<", ">"));
            if (!tag.equals(current[0]) && !(current[0].isEmpty() && effective.isEmpty())) result.append(tag);
            current[0] = tag;
            result.append(text);
        }
        // Every sibling must be a MutableComponent here, or this cast throws; the game's
        // components accept any Component as a sibling.
        siblings.forEach(sibling -> ((MutableComponent) sibling).render(result, effective, current));
    }
}
