// Stand-in for the player's recipe book.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;

public record ClientRecipeBook(List<RecipeCollection> getCollections) {
}
