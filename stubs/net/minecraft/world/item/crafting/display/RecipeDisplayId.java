// Stand-in for a recipe's id on the client.
package net.minecraft.world.item.crafting.display;

public record RecipeDisplayId(int index) {
}
