// Stand-in for the game's formatted text: plain text only.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text) {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence("");

    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text);
    }
}
