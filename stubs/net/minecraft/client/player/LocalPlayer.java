// Stand-in for the client's player.
package net.minecraft.client.player;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Unlike the game's player, built from the recipe book alone.
 */
public class LocalPlayer {
    private final Inventory inventory = new Inventory();
    private final ClientRecipeBook recipeBook;
    public AbstractContainerMenu containerMenu;

    public LocalPlayer(ClientRecipeBook recipeBook) {
        this.recipeBook = recipeBook;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ClientRecipeBook getRecipeBook() {
        return recipeBook;
    }
}
