/*
 * Sends one question to an OpenAI-style chat completions endpoint and returns the reply text,
 * blocking until it arrives. Every setting is read from the plugin on each call.
 */
package com.syrivan.aichat.ai;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.syrivan.aichat.NexoAIChat;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

public class AIService {

    private final NexoAIChat plugin;
    private final HttpClient client = HttpClient.newHttpClient();

    public AIService(NexoAIChat plugin) {
        this.plugin = plugin;
    }

    public String ask(String question) throws Exception {
        // Only "openai" and "custom" are accepted, and any other value fails before a request is
        // sent. The base URL must end before /chat/completions, which is appended below.
        String baseUrl = switch (plugin.getProvider()) {
            case "openai" -> "https://api.openai.com/v1";
            case "custom" -> plugin.getCustomBaseUrl();
            default -> throw new IOException("Unknown AI provider: " + plugin.getProvider());
        };
        String body = new Gson().toJson(Map.of("model", plugin.getModel(), "max_tokens", plugin.getMaxTokens(),
            "temperature", plugin.getTemperature(), "messages", List.of(
                Map.of("role", "system", "content", plugin.getSystemPrompt()), Map.of("role", "user", "content", question))));
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(baseUrl + "/chat/completions"))
            .header("Authorization", "Bearer " + plugin.getApiKey()).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        // Integer division keeps the hundreds digit, so 200 to 299 pass, while 404 gives 4 and
        // throws with the body.
        if (response.statusCode() / 100 != 2) {
            throw new IOException("HTTP " + response.statusCode() + ": " + response.body());
        }
        // Reads choices[0].message.content; an empty choices array or an absent field throws
        // rather than returning null.
        return JsonParser.parseString(response.body()).getAsJsonObject().getAsJsonArray("choices").get(0)
            .getAsJsonObject().getAsJsonObject("message").get("content").getAsString();
    }
}
