/*
 * Turns a chat prompt such as "craft me a stone pickaxe" into a recipe-book placement in the open
 * crafting menu, then takes the crafted item a few ticks later. tryCraftFromPrompt parses the
 * request, finds a matching unlocked recipe the player can make, sends the placement, and arms a
 * countdown in two static fields. tick counts that down and, on reaching zero, shift-clicks the
 * result slot if the same menu is still open. It returns an empty string when the prompt holds no
 * craft request, so callers can tell "not asked" from a failure message.
 */
package com.alreria.ai.client;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

public final class AutoCrafter {
    /**
     * Captures the lazy text after "craft", skipping an optional "me" and one article, up to the
     * first . ! ? or the end; "Craft me a stone pickaxe!" yields "stone pickaxe".
     */
    private static final Pattern CRAFT_REQUEST = Pattern.compile("\\bcraft\\s+(?:me\\s+)?(?:(?:a|an|one|some)\\s+)?(.+?)(?:[.!?]|$)", Pattern.CASE_INSENSITIVE);
    /**
     * Countdown read by tick; zero or below means nothing is pending.
     */
    private static int takeResultAfterTicks;
    private static AbstractCraftingMenu pendingMenu;

    private AutoCrafter() {
    }

    public static String tryCraftFromPrompt(String prompt, Minecraft client) {
        Matcher matcher = CRAFT_REQUEST.matcher(prompt);
        if (!matcher.find()) {
            return "";
        }

        String wanted = normalize(matcher.group(1));
        if (wanted.isBlank() || client.player == null || client.level == null || client.gameMode == null) {
            return "Could not auto-craft right now.";
        }
        if (!(client.player.containerMenu instanceof AbstractCraftingMenu menu)) {
            return "Open your inventory or a crafting table, then ask again.";
        }

        // Tallies every player inventory slot so canCraft can check the materials a recipe needs.
        StackedItemContents contents = new StackedItemContents();
        for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
            contents.accountStack(client.player.getInventory().getItem(slot));
        }

        RecipeDisplayEntry matchingRecipe = null;
        ItemStack result = ItemStack.EMPTY;
        String failure = null;
        ContextMap context = SlotDisplayContext.fromLevel(client.level);
        // The first recipe whose result name matches and that can be crafted here is used. Else the
        // first match's size or material failure is returned.
        for (RecipeCollection collection : client.player.getRecipeBook().getCollections()) {
            for (RecipeDisplayEntry entry : collection.getRecipes()) {
                ItemStack checkedResult = entry.display().result().resolveForFirstStack(context);
                String resultName = normalize(checkedResult.getHoverName().getString());
                if (!matchesRequestedItem(wanted, resultName)) {
                    continue;
                }
                if (entry.display() instanceof ShapedCraftingRecipeDisplay shaped
                        && (shaped.width() > menu.getGridWidth() || shaped.height() > menu.getGridHeight())) {
                    failure = failure != null ? failure : "Open a crafting table for the " + checkedResult.getHoverName().getString() + " recipe.";
                    continue;
                }
                if (!entry.canCraft(contents)) {
                    failure = failure != null ? failure : "You do not have all materials for " + checkedResult.getHoverName().getString() + ".";
                    continue;
                }
                matchingRecipe = entry;
                result = checkedResult;
                break;
            }
            if (matchingRecipe != null) {
                break;
            }
        }

        if (matchingRecipe == null) {
            return failure != null ? failure : "No unlocked crafting recipe matched \"" + matcher.group(1).trim() + "\".";
        }

        // Placement and result pickup are split: the result is only taken in tick, after the
        // countdown below.
        client.gameMode.handlePlaceRecipe(menu.containerId, matchingRecipe.id(), false);
        pendingMenu = menu;
        takeResultAfterTicks = 5;
        return "Auto-crafting " + result.getHoverName().getString() + "...";
    }

    public static void tick(Minecraft client) {
        if (takeResultAfterTicks <= 0) {
            return;
        }
        takeResultAfterTicks--;
        if (takeResultAfterTicks > 0) {
            return;
        }

        // Skips the pickup if the player closed or switched menus; pendingMenu is cleared either
        // way so a stale menu is never used.
        if (client.player != null && client.gameMode != null && pendingMenu != null && client.player.containerMenu == pendingMenu) {
            Slot result = pendingMenu.getResultSlot();
            // Button 0 with QUICK_MOVE acts as a shift-click, moving the whole result into the
            // inventory.
            client.gameMode.handleContainerInput(pendingMenu.containerId, result.index, 0, ContainerInput.QUICK_MOVE, client.player);
        }
        pendingMenu = null;
    }

    /**
     * Accepts an exact name or a match on whole trailing words either way: "the wooden pickaxe"
     * matches "wooden pickaxe", and "pickaxe" matches "stone pickaxe", so the first such recipe
     * found wins.
     */
    private static boolean matchesRequestedItem(String wanted, String resultName) {
        return wanted.equals(resultName) || wanted.endsWith(" " + resultName) || resultName.endsWith(" " + wanted);
    }

    /**
     * "Minecraft:Oak_Planks" becomes "oak planks": lowercased, namespace dropped, other symbols
     * turned to spaces, runs of spaces collapsed.
     */
    private static String normalize(String value) {
        return value.toLowerCase(Locale.ROOT)
                .replace("minecraft:", "")
                .replaceAll("[^a-z0-9 ]", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }
}
