/*
 * Runs scripted user input through Main.run on a fresh client in a temporary game directory, and
 * points the mod either at the Gemini test server or at a socket that never replies. Each test
 * then checks that the expected texts appear in order in the printed output. Every play writes the
 * properties file first, so each script uses apiKey k and the chosen endpoint.
 */
package com.alreria.ai.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.*;
import java.net.ServerSocket;
import java.nio.file.*;

import gemini.GeminiStandIn;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Plays typed lines in the stand-in game and Gemini, as a user would.
class GeminiModTest {
    static String gemini;
    // Never answers, so that a craft status stays on screen.
    static ServerSocket silent;
    /**
     * A new directory for each test; plays within one test share it, so a later play loads the
     * chats an earlier one saved.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class and registers the mod's tick listener, which each play's client
        // then runs.
        Main.startEntrypoints();
        // Port 0 lets the system pick a free port.
        gemini = GeminiStandIn.start(0).getAddress().getPort() + "/v1beta";
        silent = new ServerSocket(0);
    }

    // What the game printed, with wrapped lines joined.
    String play(String endpoint, String... lines) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/geminimod.properties"), "apiKey=k\nendpoint=http://127.0.0.1:" + endpoint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(Main.start(dir.toFile()), new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(out, true));
        // Joining lines with spaces lets one expected text span several printed lines, such as
        // "Sent: ... ---- ".
        return out.toString().replace("\n", " ");
    }

    // Each text is printed, in this order.
    static void shows(String out, String... texts) {
        int at = 0;
        for (String text : texts) {
            // Each search starts from the previous match's start, so the texts must appear in
            // order; a text matching at that same place also passes.
            at = out.indexOf(text, at);
            assertTrue(at >= 0, text);
        }
    }

    @Test
    void craftRequestsDependOnTheOpenMenu() throws Exception {
        String craft = "type craft me a wooden pickaxe";
        // Each line is one action followed by one client tick, or N ticks for wait N. The first
        // request comes from the 2x2 inventory, the second from a chest and the third from a
        // crafting table with no items.
        shows(play(silent.getLocalPort() + "/v1beta", "press G", craft, "click Send", "open chest", craft, "click Send", "open crafting_table", craft, "click Send",
                "give oak_planks 3", "give stick 2", craft, "click Send", "wait 3", "wait 1", "give birch_log 1", "type craft me planks", "click Send", "click Close"),
                "GeminiMod", "Open a crafting table for the Wooden Pickaxe", "Open your inventory or a crafting table",
                "You do not have all materials for Wooden Pickaxe.", "Auto-crafting Wooden Pickaxe...",
                // The result is taken on the fifth tick, and the closed overlay prints nothing.
                "Sent: place recipe 3 in container 1 ---- ", " ---- ", "Sent: QUICK_MOVE slot 0 button 0 in container 1 ----",
                // Oak planks lack materials, so birch planks are made.
                "Auto-crafting Birch Planks...", "Sent: place recipe 4 in container 1 ---- ----");
    }

    @Test
    void questionsCarryHistoryGuideAndImages() throws Exception {
        // wait 20 gives the HTTP reply 20 ticks of 50 ms. "Earlier messages: 0" means the first
        // question was sent alone, and 2 means one saved exchange came before it.
        shows(play(gemini, "press G", "click Send", "type hi", "click Image", "click Send", "wait 20", "type how", "click Guide", "wait 20", "drop notes.txt"),
                "Type a message first.", "No screenshot attached.", "Chat: Chat 1 Reply saved. You: hi  Gemini: You asked: \"hi\". Earlier messages: 0. Images: 0 (0 bytes). System instruction: no.",
                "[Guide] how", "Earlier messages: 2. Images: 0 (0 bytes). System instruction: yes.", "Drop a PNG or JPG");
        // A three-byte image, so the server reports 3 decoded bytes; this play reloads the two
        // saved exchanges, giving 4 earlier messages.
        Files.createDirectories(dir.resolve("screenshots"));
        Files.write(dir.resolve("screenshots/a.png"), new byte[3]);
        shows(play(gemini, "press G", "type look", "click Image", "wait 20", "drop " + dir.resolve("screenshots/a.png"), "type so", "click Send", "wait 20", "click Latest Screenshot"),
                "Earlier messages: 4. Images: 1 (3 bytes).", "Attached: a.png", "Earlier messages: 6. Images: 1", "Attached latest screenshot: a.png");
    }

    @Test
    void chatsAreMadeResumedSavedClearedAndDeleted() throws Exception {
        // The first New has an empty name and fails, and "Trip/1" is cleaned to Trip1.
        shows(play(gemini, "press G", "click New", "click Chat name", "type Trip/1", "click New", "click Chat name", "type Base", "click New",
                "click Trip1", "click Message", "type hi", "click Send", "wait 20", "click Save"),
                "Could not create chat.", "Created chat: Trip1", "[> Base]", "Resumed chat: Trip1", "[> Trip1] [Base]", "Saved TXT");
        // The export sits beside the chats JSON in config.
        assertTrue(Files.readString(dir.resolve("config/Trip1.txt")).startsWith("You: hi\n\nGemini: You asked"));
        // After a restart.
        shows(play(gemini, "press G", "click Clear", "click Chat name", "type Base", "click Del", "click Del"),
                "Chat: Trip1", "Gemini:", "Cleared chat: Trip1", "No messages yet.", "Deleted chat: Base", "No active chat Deleted chat: Trip1");
    }

    @Test
    void errorsShowInTheStatusAndLongChatsScroll() throws Exception {
        // Replacing v1beta with v0 makes the server answer 404 with an error object, which is
        // shown in the status.
        shows(play(gemini.replace("v1beta", "v0"), "press G", "type hi", "click Send", "wait 20"), "Gemini error: Not found: /v0/models/");
        // A 450-character question makes the reply long enough to scroll.
        shows(play(gemini, "press G", "type " + "word ".repeat(90), "click Send", "wait 20", "scroll 1", "scroll -1"),
                "Scroll 0/", "Scroll 3/", "Scroll 0/");
    }
}
