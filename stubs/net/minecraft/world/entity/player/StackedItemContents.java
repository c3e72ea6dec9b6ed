// Stand-in for the game's item counter used by the recipe book.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * Compares summed per-item counts, unlike the game's ingredient-to-stack matching.
 */
public class StackedItemContents {
    private final Map<String, Integer> counts = new HashMap<>();

    public void accountStack(ItemStack stack) {
        counts.merge(stack.item(), stack.count(), Integer::sum);
    }

    public boolean canCraft(List<ItemStack> ingredients) {
        return ingredients.stream().allMatch(needed -> counts.getOrDefault(needed.item(), 0) >= needed.count());
    }
}
