// Stand-in for Google's Gemini API: answers generateContent from what the request holds.
package gemini;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.*;
import com.sun.net.httpserver.*;

public final class GeminiStandIn {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GeminiStandIn::answer);
        server.start();
        return server;
    }

    /**
     * Unlike Gemini, ignores the API key, accepts any model name and generates nothing: the reply
     * names the last text part, the contents count minus one, the image count with decoded bytes,
     * and whether systemInstruction is set.
     */
    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.matches("/v1beta/models/[^/]+:generateContent")) {
            reply(exchange, 404, Map.of("error", Map.of("message", "Not found: " + path)));
        } else {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String question = "";
            int images = 0;
            int bytes = 0;
            for (JsonElement content : request.getAsJsonArray("contents")) {
                for (JsonElement part : content.getAsJsonObject().getAsJsonArray("parts")) {
                    JsonObject image = part.getAsJsonObject().getAsJsonObject("inline_data");
                    if (image == null) {
                        question = part.getAsJsonObject().get("text").getAsString();
                    } else {
                        images++;
                        bytes += Base64.getDecoder().decode(image.get("data").getAsString()).length;
                    }
                }
            }
            String answer = "You asked: \"" + question + "\". Earlier messages: " + (request.getAsJsonArray("contents").size() - 1)
                    + ". Images: " + images + " (" + bytes + " bytes). System instruction: " + (request.has("systemInstruction") ? "yes." : "no.");
            reply(exchange, 200, Map.of("candidates", List.of(Map.of("content", Map.of("role", "model", "parts", List.of(Map.of("text", answer)))))));
        }
    }

    private static void reply(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
