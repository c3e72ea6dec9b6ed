// Stand-in for the game's launcher and the loader: starts the client entrypoints, then plays typed lines.
package net.minecraft.client.main;

import java.io.*;
import java.nio.file.Path;
import java.util.*;

import com.google.gson.*;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.*;

public final class Main {
    /**
     * Unlike the game's launcher, opens no window and plays commands read from standard input,
     * using the run directory.
     */
    public static void main(String[] args) throws Exception {
        Minecraft client = start(new File("run"));
        startEntrypoints();
        run(client, new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    /**
     * Gives the player a recipe book of five fixed recipes and the 2x2 inventory menu.
     */
    public static Minecraft start(File gameDirectory) {
        Minecraft client = new Minecraft(gameDirectory);
        client.player = new LocalPlayer(new ClientRecipeBook(List.of(new RecipeCollection(List.of(
                recipe(0, 1, 1, "oak_planks", 4, new ItemStack("oak_log", 1)),
                recipe(1, 1, 2, "stick", 4, new ItemStack("oak_planks", 2)),
                recipe(2, 2, 2, "crafting_table", 1, new ItemStack("oak_planks", 4)),
                recipe(3, 3, 3, "wooden_pickaxe", 1, new ItemStack("oak_planks", 3), new ItemStack("stick", 2)),
                recipe(4, 1, 1, "birch_planks", 4, new ItemStack("birch_log", 1)))))));
        client.player.containerMenu = menu("inventory");
        return client;
    }

    public static void startEntrypoints() throws Exception {
        InputStreamReader modJson = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"));
        for (JsonElement entrypoint : JsonParser.parseReader(modJson).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    /**
     * Each line is one action, then one tick, or N ticks for wait N, with 50 ms sleeps. After
     * that, the open screen's text, the sent requests and ---- are printed; an action that fails
     * prints "Cannot do that" and the script goes on.
     */
    public static void run(Minecraft client, BufferedReader input, PrintStream out) throws IOException, InterruptedException {
        for (String line; (line = input.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : "";
            int ticks = 1;
            try {
                switch (words[0]) {
                    // Key mappings see keys only while no screen is open.
                    case "press" -> KeyMapping.click(client.screen == null ? Character.toUpperCase(argument.charAt(0)) : -1);
                    case "click" -> {
                        AbstractWidget widget = client.screen.children().stream()
                                .filter(child -> child.getMessage().getString().equals(argument)).findFirst().orElseThrow();
                        if (widget instanceof Button button) {
                            button.onPress();
                        } else {
                            client.screen.setFocused(widget);
                        }
                    }
                    case "type" -> {
                        EditBox box = (EditBox) client.screen.getFocused();
                        box.setValue(box.getValue() + argument);
                    }
                    case "drop" -> client.screen.onFilesDrop(Arrays.stream(argument.split(" ")).map(Path::of).toList());
                    case "scroll" -> client.screen.mouseScrolled(0, 0, 0, Double.parseDouble(argument));
                    case "give" -> client.player.getInventory().items.add(new ItemStack(argument.split(" ")[0], Integer.parseInt(argument.split(" ")[1])));
                    case "open" -> client.player.containerMenu = menu(argument);
                    case "wait" -> ticks = Integer.parseInt(argument);
                    default -> throw new IllegalArgumentException(line);
                }
            } catch (RuntimeException exception) {
                out.println("Cannot do that: " + exception);
            }
            for (int tick = 0; tick < ticks; tick++) {
                client.tick();
                Thread.sleep(50);
            }
            if (client.screen != null) {
                GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
                client.screen.extractRenderState(graphics, 0, 0, 0);
                graphics.texts.forEach(out::println);
            }
            client.gameMode.sent.forEach(request -> out.println("Sent: " + request));
            client.gameMode.sent.clear();
            out.println("----");
        }
    }

    private static RecipeDisplayEntry recipe(int id, int width, int height, String result, int count, ItemStack... ingredients) {
        return new RecipeDisplayEntry(new RecipeDisplayId(id), new ShapedCraftingRecipeDisplay(width, height, context -> new ItemStack(result, count)), List.of(ingredients));
    }

    private static AbstractContainerMenu menu(String kind) {
        return switch (kind) {
            case "inventory" -> new AbstractCraftingMenu(0, 2, 2) {
            };
            case "crafting_table" -> new AbstractCraftingMenu(1, 3, 3) {
            };
            default -> new AbstractContainerMenu(2) {
            };
        };
    }
}
