/*
 * Builds the styled chat components used for tooltip lines. Note text goes through a small parser
 * that reads '&' or '§' formatting codes and emits literal segments, each styled with the current
 * color plus the styles active at that point.
 */
package com.meldanex.fabric26;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class FabricTooltipText {
    private FabricTooltipText() {
    }

    public static MutableComponent noteLine(String note) {
        return Component.literal("ItemNotes: ")
                .withStyle(ChatFormatting.GRAY)
                .append(parseLegacyFormatting(note, ChatFormatting.AQUA));
    }

    public static MutableComponent lastSeenLine(String text) {
        return Component.literal("Last seen: " + text).withStyle(ChatFormatting.DARK_GRAY);
    }

    public static MutableComponent matchLine(String text) {
        return Component.literal(text).withStyle(ChatFormatting.DARK_GRAY);
    }

    /**
     * Example with AQUA default: "&cHot &lstuff&r!" gives "Hot " in red, "stuff" in red bold, and
     * "!" back in aqua.
     */
    private static MutableComponent parseLegacyFormatting(String value, ChatFormatting defaultColor) {
        MutableComponent result = Component.empty();
        StringBuilder segment = new StringBuilder();
        ChatFormatting color = defaultColor;
        List<ChatFormatting> styles = new ArrayList<>();
        String input = value == null ? "" : value;
        for (int i = 0; i < input.length(); i++) {
            char current = input.charAt(i);
            // A code character as the last character has nothing after it, so it falls through and
            // is kept as plain text.
            if ((current == '&' || current == '\u00a7') && i + 1 < input.length()) {
                char code = Character.toLowerCase(input.charAt(i + 1));
                // "&&" is an escape for a literal '&'; a doubled '§' is not treated this way.
                if (current == '&' && code == '&') {
                    segment.append('&');
                    i++;
                    continue;
                }
                // An unknown code leaves both characters in the text, because control falls
                // through to the append below.
                ChatFormatting formatting = ChatFormatting.getByCode(code);
                if (formatting != null) {
                    // The text gathered so far is flushed with the old style before the new code
                    // takes effect.
                    appendSegment(result, segment, color, styles);
                    if (formatting == ChatFormatting.RESET) {
                        color = defaultColor;
                        styles.clear();
                    } else if (isColor(formatting)) {
                        // A color clears styles, so in "&lA&cB" the B is red but not bold.
                        color = formatting;
                        styles.clear();
                    } else if (isStyle(formatting) && !styles.contains(formatting)) {
                        // Each style is kept once, in the order first seen.
                        styles.add(formatting);
                    }
                    i++;
                    continue;
                }
            }
            segment.append(current);
        }
        // Flushes text left after the last code.
        appendSegment(result, segment, color, styles);
        return result;
    }

    private static boolean isColor(ChatFormatting formatting) {
        return switch (formatting) {
            case BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
                 DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE -> true;
            default -> false;
        };
    }

    private static boolean isStyle(ChatFormatting formatting) {
        return switch (formatting) {
            case OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC -> true;
            default -> false;
        };
    }

    private static void appendSegment(MutableComponent result, StringBuilder segment, ChatFormatting color, List<ChatFormatting> styles) {
        // Empty segments are skipped, so adjacent codes add no empty parts; the builder is cleared
        // afterwards for reuse.
        if (segment.isEmpty()) {
            return;
        }
        List<ChatFormatting> formatting = new ArrayList<>();
        if (color != null) {
            formatting.add(color);
        }
        formatting.addAll(styles);
        result.append(Component.literal(segment.toString()).withStyle(formatting.toArray(ChatFormatting[]::new)));
        segment.setLength(0);
    }
}
