/*
 * Keeps named chats, each an ordered list of role and text messages, plus the name of the active
 * chat, as one Gson object in config/geminimod-chats.json under the game directory. load returns a
 * new instance on each call, and save rewrites the whole file, so a save through one loaded
 * instance drops changes saved meanwhile through another. exportChat only reads the store and
 * writes a separate text copy.
 */
package com.alreria.ai;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import net.minecraft.client.Minecraft;

/**
 * Saved chats in one JSON file, written on each change, as the overlay loads it on every frame.
 */
public class ChatStore {
    private static final Gson GSON = new Gson();

    /**
     * Null when no chat exists yet or the active one was deleted; resumeChat can also set a name
     * that has no chat.
     */
    public String activeChat;
    /**
     * Gson fills this from the chats key; keys keep insertion order, which is the order chatNames
     * returns.
     */
    private Map<String, List<ChatMessage>> chats = new LinkedHashMap<>();

    public static ChatStore load() {
        try {
            return Files.exists(file()) ? GSON.fromJson(Files.readString(file()), ChatStore.class) : new ChatStore();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static Path file() {
        // Every load and save resolves the path again, so Minecraft.getInstance() must already be
        // set.
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config/geminimod-chats.json");
    }

    private void save() {
        try {
            // Makes the config folder on the first save; this does nothing when the folder exists.
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(this));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // Also the TXT file's name, so characters unsafe there are dropped.
    public static String cleanName(String name) {
        // Example: "Trip/1" becomes "Trip1", and " a:b " becomes "ab".
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
    }

    public List<String> chatNames() {
        // A copy, so callers cannot change the map through it.
        return new ArrayList<>(chats.keySet());
    }

    public List<ChatMessage> activeMessages() {
        // An empty, unmodifiable list when activeChat is null or names no chat.
        return chats.getOrDefault(activeChat, List.of());
    }

    /**
     * Fails when the cleaned name is blank or taken, e.g. "Trip/1" after "Trip1" exists; on
     * success the new empty chat becomes active.
     */
    public boolean createChat(String name) {
        String cleaned = cleanName(name);
        if (cleaned.isBlank() || chats.containsKey(cleaned)) {
            return false;
        }
        chats.put(cleaned, new ArrayList<>());
        activeChat = cleaned;
        save();
        return true;
    }

    /**
     * Sets any name without checking that the chat exists.
     */
    public void resumeChat(String name) {
        activeChat = name;
        save();
    }

    public boolean clearChat(String name) {
        List<ChatMessage> messages = chats.get(name);
        if (messages == null) {
            return false;
        }
        messages.clear();
        save();
        return true;
    }

    /**
     * Deleting the active chat leaves none active, so the next question makes a new chat.
     */
    public boolean deleteChat(String name) {
        if (chats.remove(name) == null) {
            return false;
        }
        if (name.equals(activeChat)) {
            activeChat = null;
        }
        save();
        return true;
    }

    /**
     * Writes config/<name>.txt beside the JSON, e.g. "You: hi\n\nGemini: hello\n"; role user
     * prints You and any other role prints Gemini. Returns null for an unknown chat.
     */
    public Path exportChat(String name) throws IOException {
        List<ChatMessage> messages = chats.get(name);
        if (messages == null) {
            return null;
        }
        Path file = file().resolveSibling(name + ".txt");
        Files.writeString(file, messages.stream()
                .map(message -> ("user".equals(message.role()) ? "You: " : "Gemini: ") + message.text())
                .collect(Collectors.joining("\n\n", "", "\n")));
        return file;
    }

    // Makes the chat again if it was deleted while the answer was on its way.
    public void addExchange(String chat, String question, String answer) {
        // The user turn and then the model turn, using the Gemini roles that WebAIClient sends
        // back as history.
        List<ChatMessage> messages = chats.computeIfAbsent(chat, name -> new ArrayList<>());
        messages.add(new ChatMessage("user", question));
        messages.add(new ChatMessage("model", answer));
        save();
    }

    public record ChatMessage(String role, String text) {
    }
}
