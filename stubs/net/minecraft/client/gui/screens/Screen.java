// Stand-in for the game's screen: holds its widgets and draws them.
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    protected final Font font = new Font();
    public int width;
    public int height;

    /**
     * The title is ignored and init takes no client, unlike the game's Screen, which keeps both.
     */
    protected Screen(Component title) {
    }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        children.clear();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    public void setFocused(AbstractWidget widget) {
        focused = widget;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        children.forEach(widget -> widget.extractRenderState(graphics, mouseX, mouseY, a));
    }

    /**
     * Returns false without passing the scroll to any child, unlike the game's screen.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onFilesDrop(List<Path> paths) {
    }

    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }
}
