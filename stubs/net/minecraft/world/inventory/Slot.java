// Stand-in for a menu slot.
package net.minecraft.world.inventory;

public class Slot {
    public final int index;

    public Slot(int index) {
        this.index = index;
    }
}
