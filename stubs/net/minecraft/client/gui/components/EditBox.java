// Stand-in for the game's text box: holds its text, drawn after its label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(message);
    }

    /**
     * The limit and the suggestion are ignored, so setValue keeps any length, unlike the game's
     * box, which cuts the text to its maximum length.
     */
    public void setMaxLength(int maxLength) {
    }

    public void setSuggestion(String suggestion) {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        graphics.text(null, getMessage().getString() + ": " + value, 0, 0, 0);
    }
}
