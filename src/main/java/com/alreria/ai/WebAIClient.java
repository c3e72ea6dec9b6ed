/*
 * Builds a Gemini generateContent request from the prompt, an optional image and the active chat's
 * saved messages, sends it without blocking, and reports back through status for errors or through
 * answer for the reply text. Settings are read from config/geminimod.properties on every call:
 * apiKey is required, while endpoint and model have defaults. A read failure or a missing key is
 * reported through status, and nothing is sent. The response is handled on the client thread,
 * where the exchange is saved before answer runs.
 */
package com.alreria.ai;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;

/**
 * Sends the overlay's questions to Gemini, with the active chat as history.
 */
public final class WebAIClient {
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private WebAIClient() {
    }

    public static void sendGuiAsync(String prompt, boolean guide, Path screenshot, Minecraft client, Consumer<String> status, Consumer<String> answer) {
        Path settingsFile = client.gameDirectory.toPath().resolve("config/geminimod.properties");
        Properties settings = new Properties();
        // The new user turn starts with the prompt text; the image, if any, follows it.
        List<Object> parts = new ArrayList<>(List.of(Map.of("text", prompt)));
        try {
            if (Files.exists(settingsFile)) {
                settings.load(new StringReader(Files.readString(settingsFile)));
            }
            if (screenshot != null) {
                // Files ending in .png, in any case, are sent as image/png and all others as
                // image/jpeg, base64-encoded inline.
                parts.add(Map.of("inline_data", Map.of("mime_type", screenshot.toString().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg",
                        "data", Base64.getEncoder().encodeToString(Files.readAllBytes(screenshot)))));
            }
        } catch (IOException exception) {
            status.accept("Could not read " + exception.getMessage());
            return;
        }
        String apiKey = settings.getProperty("apiKey", "").trim();
        if (apiKey.isEmpty()) {
            status.accept("Set apiKey in " + settingsFile + " first.");
            return;
        }

        ChatStore store = ChatStore.load();
        // With no active chat, tries "Chat N" from N = chat count + 1 upward, since a taken name
        // leaves activeChat null; with only "Chat 2" saved, "Chat 2" fails and "Chat 3" is made.
        for (int number = store.chatNames().size() + 1; store.activeChat == null; number++) {
            store.createChat("Chat " + number);
        }
        // Kept so the reply is saved to this chat even if another chat becomes active while
        // waiting.
        String chat = store.activeChat;
        List<Object> contents = new ArrayList<>();
        // Only text is sent again as history; images are never stored with the chat.
        for (ChatStore.ChatMessage message : store.activeMessages()) {
            contents.add(Map.of("role", message.role(), "parts", List.of(Map.of("text", message.text()))));
        }
        contents.add(Map.of("role", "user", "parts", parts));
        // A mutable copy, so that systemInstruction can be added.
        Map<String, Object> body = new HashMap<>(Map.of("contents", contents));
        if (guide) {
            body.put("systemInstruction", Map.of("parts", List.of(Map.of("text", "Answer as a step-by-step Minecraft guide: short numbered steps the player can follow in game."))));
        }

        String endpoint = settings.getProperty("endpoint", "https://generativelanguage.googleapis.com/v1beta");
        HttpRequest request = HttpRequest.newBuilder(URI.create(endpoint + "/models/" + settings.getProperty("model", "gemini-2.5-flash") + ":generateContent"))
                .header("x-goog-api-key", apiKey)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(new Gson().toJson(body)))
                .build();
        // client.execute queues the handler for the client thread, so the callbacks and the store
        // run there and not on an HTTP thread.
        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, failure) -> client.execute(() -> {
            if (failure != null) {
                status.accept("Could not reach Gemini: " + failure.getMessage());
                return;
            }
            // The status code is not checked; an error reply is recognized by its error object.
            JsonObject reply = JsonParser.parseString(response.body()).getAsJsonObject();
            if (reply.has("error")) {
                status.accept("Gemini error: " + reply.getAsJsonObject("error").get("message").getAsString());
                return;
            }
            StringBuilder text = new StringBuilder();
            // Joins the text of every part of the first candidate.
            for (JsonElement part : reply.getAsJsonArray("candidates").get(0).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("parts")) {
                text.append(part.getAsJsonObject().get("text").getAsString());
            }
            // Saved as the overlay shows it.
            ChatStore.load().addExchange(chat, guide ? "[Guide] " + prompt : prompt, text.toString());
            // Runs after the exchange is saved to a freshly loaded store, which keeps any chat
            // changes made while waiting.
            answer.accept(text.toString());
        }));
    }
}
