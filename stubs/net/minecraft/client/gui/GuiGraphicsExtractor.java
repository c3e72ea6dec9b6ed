// Stand-in for the game's render state collector: keeps the text drawn, to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();

    /**
     * Draws nothing; the text methods only record strings and ignore position, font and color.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        texts.add(text);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        texts.add(text.text());
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        font.split(text, width).forEach(line -> texts.add(line.text()));
    }
}
