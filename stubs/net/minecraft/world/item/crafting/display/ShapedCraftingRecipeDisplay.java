// Stand-in for a shaped crafting recipe's display.
package net.minecraft.world.item.crafting.display;

public record ShapedCraftingRecipeDisplay(int width, int height, SlotDisplay result) implements RecipeDisplay {
}
