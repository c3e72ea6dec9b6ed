/*
 * Draws a chat overlay with a sidebar of saved chats and a main pane of the active conversation,
 * and sends prompts, optionally with a screenshot, through WebAIClient. Chat data lives in
 * ChatStore, which is reloaded on each render, scroll and button action rather than cached here.
 * Sending first runs the prompt through AutoCrafter, shows the prompt as a pending user message,
 * and clears that pending state and the attached image when the answer callback fires. Widgets are
 * rebuilt through rebuildWidgets whenever the chat list changes, so init must recreate everything
 * from scratch.
 */
package com.alreria.ai.client;

import com.alreria.ai.ChatStore;
import com.alreria.ai.WebAIClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class GeminiOverlayScreen extends Screen {
    private static final int SIDEBAR_WIDTH = 168;
    private static final int BUTTON_HEIGHT = 20;

    private final Minecraft client;
    private EditBox promptBox;
    private EditBox chatNameBox;
    /**
     * Image to send with the next prompt; kept until a reply arrives or another image replaces it.
     */
    private Path pendingScreenshot;
    private String status = "Ready";
    /**
     * Prompt shown as a user message while waiting; blank means nothing in flight.
     */
    private String pendingPrompt = "";
    /**
     * Lines scrolled up from the newest message; 0 shows the bottom of the chat.
     */
    private int scrollOffset;

    public GeminiOverlayScreen(Minecraft client) {
        super(Component.literal("GeminiMod"));
        this.client = client;
    }

    @Override
    protected void init() {
        // Clears old widgets first because init runs again on resize and rebuildWidgets, which
        // would otherwise stack duplicates.
        clearWidgets();
        int bottomY = height - 30;
        int inputY = height - 56;

        promptBox = new EditBox(font, SIDEBAR_WIDTH + 10, inputY, Math.max(120, width - SIDEBAR_WIDTH - 24), 20, Component.literal("Message"));
        promptBox.setMaxLength(2000);
        promptBox.setSuggestion("Ask Gemini...");
        addRenderableWidget(promptBox);

        // The four action buttons span 248 pixels from here (widths 54, 54, 58, 70 plus 4-pixel
        // gaps), ending 12 pixels from the right edge.
        int actionX = width - 260;
        addRenderableWidget(button("Send", actionX, bottomY, 54, BUTTON_HEIGHT, () -> ask(false, false)));
        addRenderableWidget(button("Guide", actionX + 58, bottomY, 54, BUTTON_HEIGHT, () -> ask(true, false)));
        addRenderableWidget(button("Image", actionX + 116, bottomY, 58, BUTTON_HEIGHT, () -> ask(false, true)));
        addRenderableWidget(button("Close", actionX + 178, bottomY, 70, BUTTON_HEIGHT, this::onClose));

        chatNameBox = new EditBox(font, 8, height - 56, SIDEBAR_WIDTH - 16, 18, Component.literal("Chat name"));
        chatNameBox.setMaxLength(40);
        chatNameBox.setSuggestion("chat name");
        addRenderableWidget(chatNameBox);

        addRenderableWidget(button("New", 8, height - 32, 36, BUTTON_HEIGHT, this::createChat));
        addRenderableWidget(button("Clear", 48, height - 32, 42, BUTTON_HEIGHT, this::clearChat));
        addRenderableWidget(button("Save", 94, height - 32, 36, BUTTON_HEIGHT, this::saveChat));
        addRenderableWidget(button("Del", 134, height - 32, 28, BUTTON_HEIGHT, this::deleteChat));
        addRenderableWidget(button("Latest Screenshot", 8, height - 82, SIDEBAR_WIDTH - 16, BUTTON_HEIGHT, this::attachLatestScreenshot));

        addChatButtons();
        setInitialFocus(promptBox);
    }

    private void addChatButtons() {
        ChatStore store = ChatStore.load();
        int y = 34;
        for (String name : store.chatNames()) {
            // A button at y = height - 112 ends at height - 92, still above the screenshot button
            // at height - 82; later chats are simply not listed.
            if (y > height - 112) {
                break;
            }
            String label = name.equals(store.activeChat) ? "> " + name : name;
            addRenderableWidget(button(label, 8, y, SIDEBAR_WIDTH - 16, BUTTON_HEIGHT, () -> {
                // Loads a fresh store because the one used to build the list may be outdated by
                // the time the button is clicked.
                ChatStore.load().resumeChat(name);
                status = "Resumed chat: " + name;
                scrollOffset = 0;
                rebuildWidgets();
            }));
            y += 24;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        graphics.fill(0, 0, width, height, 0x99000000);
        graphics.fill(0, 0, SIDEBAR_WIDTH, height, 0xBB11131A);
        graphics.fill(SIDEBAR_WIDTH, 0, width, height, 0x6611141C);

        graphics.text(font, "GeminiMod", 10, 10, 0xFFFFFFFF);
        graphics.text(font, "Chats", 10, 24, 0xFFBFC7D5);

        ChatStore store = ChatStore.load();
        int x = SIDEBAR_WIDTH + 12;
        int y = 12;
        String activeName = store.activeChat == null || store.activeChat.isBlank() ? "No active chat" : "Chat: " + store.activeChat;
        graphics.text(font, activeName, x, y, 0xFFFFFFFF);
        y += 16;
        graphics.text(font, statusLine(), x, y, 0xFFBFC7D5);
        y += 18;

        List<ChatStore.ChatMessage> messages = new ArrayList<>(store.activeMessages());
        // Appends the sent prompt locally so it shows at once, before the reply is stored.
        if (!pendingPrompt.isBlank()) {
            messages.add(new ChatStore.ChatMessage("user", pendingPrompt));
        }
        if (messages.isEmpty()) {
            graphics.textWithWordWrap(font, Component.literal("No messages yet. Type below or drop a PNG/JPG screenshot onto this screen."), x, y, width - x - 16, 0xFFCED6E3);
        } else {
            int chatLeft = x;
            int chatRight = width - 16;
            int chatWidth = chatRight - chatLeft;
            int chatTop = y;
            int chatBottom = height - 68;
            int lineHeight = 12;
            // Rows are 12 pixels, so a pane 240 pixels tall shows 20 lines; at least one line is
            // always shown.
            int visibleLines = Math.max(1, (chatBottom - chatTop) / lineHeight);
            List<DisplayLine> lines = buildDisplayLines(messages, chatWidth - 8);
            int maxScroll = Math.max(0, lines.size() - visibleLines);
            // Clamps an offset left too large after messages shrink or the screen is resized.
            if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
            int start = Math.max(0, lines.size() - visibleLines - scrollOffset);
            int end = Math.min(lines.size(), start + visibleLines);
            for (int i = start; i < end && y < chatBottom; i++) {
                DisplayLine line = lines.get(i);
                int textX = chatLeft;
                if (line.user()) {
                    // User rows are pushed right by a fifth of the pane, at least 24 pixels; a
                    // 400-pixel pane indents by 80, and assistant rows stop the same distance
                    // short of the right edge.
                    textX = chatLeft + Math.max(24, chatWidth / 5);
                }
                graphics.fill(textX, y - 2, line.user() ? width - 18 : width - Math.max(24, chatWidth / 5), y + lineHeight - 1, line.background());
                graphics.text(font, line.text(), textX + 6, y, line.color());
                y += lineHeight;
            }
            if (maxScroll > 0) {
                graphics.text(font, "Scroll " + scrollOffset + "/" + maxScroll, width - 92, 12, 0xFFBFC7D5);
            }
        }

        // Called last so buttons and edit boxes draw over the backgrounds filled above.
        super.extractRenderState(graphics, mouseX, mouseY, a);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        ChatStore store = ChatStore.load();
        int x = SIDEBAR_WIDTH + 12;
        int chatWidth = width - x - 16;
        // Estimates the visible rows from a fixed 118-pixel margin instead of the exact pane
        // bounds used when drawing; the pending prompt is not counted here.
        int visibleLines = Math.max(1, (height - 118) / 12);
        int totalLines = buildDisplayLines(store.activeMessages(), chatWidth - 8).size();
        int maxScroll = Math.max(0, totalLines - visibleLines);
        // Scrolling up moves toward older lines, three at a time, capped at the oldest line.
        if (scrollY > 0) {
            scrollOffset = Math.min(maxScroll, scrollOffset + 3);
            return true;
        }
        if (scrollY < 0) {
            scrollOffset = Math.max(0, scrollOffset - 3);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the overlay is open.
        return false;
    }

    @Override
    public void onFilesDrop(List<Path> paths) {
        // Only the first image among the dropped files is attached; the rest are ignored.
        for (Path path : paths) {
            if (isImage(path)) {
                pendingScreenshot = path;
                status = "Attached: " + path.getFileName();
                return;
            }
        }
        status = "Drop a PNG or JPG screenshot to attach it.";
    }

    private String statusLine() {
        if (pendingScreenshot == null) {
            return status;
        }
        return status + " | Image attached: " + pendingScreenshot.getFileName();
    }

    /**
     * The Image button falls back to the newest file in the screenshots folder when nothing is
     * attached, and refuses to send if none exists; Send and Guide send any attached image too.
     */
    private void ask(boolean guide, boolean captureScreen) {
        String prompt = promptBox.getValue().trim();
        if (prompt.isBlank()) {
            status = "Type a message first.";
            return;
        }
        Path screenshot = pendingScreenshot;
        if (captureScreen && screenshot == null) {
            screenshot = latestScreenshot();
            pendingScreenshot = screenshot;
        }

        if (captureScreen && screenshot == null) {
            status = "No screenshot attached. Drop an image or take one with F2 first.";
            return;
        }

        promptBox.setValue("");
        status = "Waiting for Gemini...";
        // A craft request replaces the waiting message with the craft result; an empty return
        // leaves it unchanged.
        String craftStatus = AutoCrafter.tryCraftFromPrompt(prompt, client);
        if (!craftStatus.isBlank()) {
            status = craftStatus;
        }
        pendingPrompt = guide ? "[Guide] " + prompt : prompt;
        scrollOffset = 0;
        // The first callback reports progress into the status line; the second clears pending
        // prompt, image and scroll once the reply is stored.
        WebAIClient.sendGuiAsync(prompt, guide, screenshot, client, message -> status = message, answer -> {
            status = "Reply saved.";
            pendingPrompt = "";
            pendingScreenshot = null;
            scrollOffset = 0;
        });
    }

    private void createChat() {
        String name = chatNameBox.getValue();
        if (ChatStore.load().createChat(name)) {
            status = "Created chat: " + ChatStore.cleanName(name);
            chatNameBox.setValue("");
            rebuildWidgets();
        } else {
            status = "Could not create chat.";
        }
    }

    private void clearChat() {
        ChatStore store = ChatStore.load();
        String target = selectedOrTypedChat(store);
        if (store.clearChat(target)) {
            status = "Cleared chat: " + target;
        } else {
            status = "Chat not found.";
        }
    }

    private void saveChat() {
        ChatStore store = ChatStore.load();
        String target = selectedOrTypedChat(store);
        try {
            Path file = store.exportChat(target);
            status = file == null ? "Chat not found." : "Saved TXT: " + file;
        } catch (IOException exception) {
            status = "Could not save TXT: " + exception.getMessage();
        }
    }

    private void deleteChat() {
        ChatStore store = ChatStore.load();
        String target = selectedOrTypedChat(store);
        if (store.deleteChat(target)) {
            status = "Deleted chat: " + target;
            rebuildWidgets();
        } else {
            status = "Chat not found.";
        }
    }

    private String selectedOrTypedChat(ChatStore store) {
        // A typed name, cleaned the same way ChatStore stores names, takes priority over the
        // active chat.
        String typed = ChatStore.cleanName(chatNameBox.getValue());
        if (!typed.isBlank()) {
            return typed;
        }
        return store.activeChat;
    }

    private void attachLatestScreenshot() {
        Path screenshot = latestScreenshot();
        if (screenshot == null) {
            status = "No screenshots found. Press F2 in Minecraft first or drop an image.";
            return;
        }
        pendingScreenshot = screenshot;
        status = "Attached latest screenshot: " + screenshot.getFileName();
    }

    /**
     * Picks the image with the latest modification time in the game directory's screenshots
     * folder; returns null if the folder is missing, holds no images, or cannot be listed, and in
     * that last case also sets the status.
     */
    private Path latestScreenshot() {
        Path directory = client.gameDirectory.toPath().resolve("screenshots");
        if (!Files.isDirectory(directory)) {
            return null;
        }
        try (Stream<Path> files = Files.list(directory)) {
            return files.filter(GeminiOverlayScreen::isImage)
                    .max(Comparator.comparingLong(path -> path.toFile().lastModified()))
                    .orElse(null);
        } catch (IOException exception) {
            status = "Could not read screenshots folder: " + exception.getMessage();
            return null;
        }
    }

    private static boolean isImage(Path path) {
        String name = path.getFileName().toString().toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    private Button button(String label, int x, int y, int width, int height, Runnable action) {
        return Button.builder(Component.literal(label), button -> action.run())
                .bounds(x, y, width, height)
                .build();
    }

    private List<DisplayLine> buildDisplayLines(List<ChatStore.ChatMessage> messages, int width) {
        List<DisplayLine> lines = new ArrayList<>();
        for (ChatStore.ChatMessage message : messages) {
            boolean user = "user".equals(message.role());
            String speaker = user ? "You:" : "Gemini:";
            int color = user ? 0xFFBDE6FF : 0xFFBDF5C9;
            int background = user ? 0xCC164A68 : 0xCC26332B;
            // Wraps text to four fifths of the pane minus 12 pixels, at least 80; a 392-pixel
            // width gives 313 - 12 = 301.
            int bubbleWidth = Math.max(80, width * 4 / 5 - 12);
            lines.add(new DisplayLine(FormattedCharSequence.forward(speaker, Style.EMPTY), color, background, user));
            for (FormattedCharSequence line : font.split(Component.literal(message.text()), bubbleWidth)) {
                lines.add(new DisplayLine(line, 0xFFF3F5F8, background, user));
            }
            // A blank row with a transparent background separates each message from the next.
            lines.add(new DisplayLine(FormattedCharSequence.EMPTY, 0xFFE7EAF0, 0x00000000, user));
        }
        return lines;
    }

    /**
     * One drawn row: its text, text color, bubble background color, and whether it belongs to the
     * user, which sets its alignment.
     */
    private record DisplayLine(FormattedCharSequence text, int color, int background, boolean user) {
    }
}
