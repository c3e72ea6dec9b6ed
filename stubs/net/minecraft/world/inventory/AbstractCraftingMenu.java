// Stand-in for a crafting grid's menu, whose result is slot 0.
package net.minecraft.world.inventory;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    private final int width;
    private final int height;

    protected AbstractCraftingMenu(int containerId, int width, int height) {
        super(containerId);
        this.width = width;
        this.height = height;
    }

    public int getGridWidth() {
        return width;
    }

    public int getGridHeight() {
        return height;
    }

    /**
     * A fresh slot each call, not one held by the menu.
     */
    public Slot getResultSlot() {
        return new Slot(0);
    }
}
