// Stand-in for the game's item stack: an item id and a count.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public record ItemStack(String item, int count) {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    // "wooden_pickaxe" is shown as "Wooden Pickaxe".
    public Component getHoverName() {
        StringBuilder name = new StringBuilder();
        for (String word : item.split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }
}
