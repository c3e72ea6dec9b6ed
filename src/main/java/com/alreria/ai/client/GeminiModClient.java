/*
 * Registers a key mapping on G and a listener that, at the end of each client tick, opens a new
 * GeminiOverlayScreen for every press counted since the last tick and then calls AutoCrafter.tick.
 */
package com.alreria.ai.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

public class GeminiModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        KeyMapping openKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.geminimod.open", GLFW.GLFW_KEY_G, KeyMapping.Category.MISC));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openKey.consumeClick()) {
                client.setScreen(new GeminiOverlayScreen(client));
            }
            // Every tick, so a craft's result is taken with the overlay closed too.
            AutoCrafter.tick(client);
        });
    }
}
