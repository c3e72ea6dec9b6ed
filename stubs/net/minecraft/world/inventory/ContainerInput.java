// Stand-in for the kinds of click on a menu slot.
package net.minecraft.world.inventory;

public enum ContainerInput {
    QUICK_MOVE
}
