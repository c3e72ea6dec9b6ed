// Stand-in for a recipe book entry, with the items it needs.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;

public record RecipeDisplayEntry(RecipeDisplayId id, RecipeDisplay display, List<ItemStack> craftingRequirements) {
    public boolean canCraft(StackedItemContents contents) {
        return contents.canCraft(craftingRequirements);
    }
}
