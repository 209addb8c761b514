/*
 * Watches chat for messages that mention the bot, strips the mention and passes the rest on as a
 * question. answer() checks the API key, the daily limit and emptiness in that order, records one
 * use, then asks the AI service on an async task. The reply is handed back to the main thread and
 * either broadcast to everyone or sent only to the asker.
 */
package com.syrivan.aichat.listeners;

import com.syrivan.aichat.NexoAIChat;

import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    private final NexoAIChat plugin;

    public ChatListener(NexoAIChat plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs after every other handler and is skipped for cancelled events; the chat line itself is
     * left unchanged.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!plugin.respondToPings()) return;
        // Ignore messages cancelled by other plugins.
        if (event.isCancelled()) return;

        String message = event.getMessage();
        String botName = plugin.getBotName();
        boolean requireAt = plugin.requireAtSymbol();
        // Example: bot name NexoAI with the at-symbol required gives the ping "@NexoAI", matched
        // anywhere in the message regardless of case.
        String ping = (requireAt ? "@" : "") + botName;

        // The index only serves as a found or not-found test; the mention is removed separately
        // below.
        int idx = indexOfIgnoreCase(message, ping);
        if (idx == -1) return;

        Player player = event.getPlayer();

        // Permission check
        if (!player.hasPermission("nexoaichat.use")) return;

        // Extract query — remove first occurrence of ping (case-insensitive)
        answer(player, removeFirstIgnoreCase(message, ping));
    }

    /** Also answers /ai. */
    public void answer(Player player, String question) {
        // API key check
        if (!plugin.isApiKeyConfigured()) {
            player.sendMessage(plugin.getMessage("no-api-key"));
            return;
        }

        // Daily limit check
        if (!plugin.getLimitManager().canUse(player.getUniqueId())) {
            // The limit is checked before the question is validated, so a player at the limit gets
            // no-tokens even for an empty message.
            player.sendMessage(plugin.getMessage("no-tokens"));
            return;
        }

        // Checked before the use is recorded, so an empty question never consumes one of the day's
        // messages.
        String query = question.trim();
        if (query.isEmpty()) {
            player.sendMessage(plugin.getMessage("empty-message"));
            return;
        }

        // Count request and notify thinking
        plugin.getLimitManager().use(player.getUniqueId());
        // The use was counted just above, before the request runs, so a request that later fails
        // still takes one of the day's allowance.
        player.sendMessage(plugin.getMessage("processing"));

        // Async AI request
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // Runs off the main thread so a slow request does not stall the server; replies go
                // through runTask so player and broadcast calls happen on the main thread.
                String response = plugin.getAIService().ask(query);
                String formatted = plugin.formatResponse(response);

                if (plugin.replyInGlobalChat()) {
                    Bukkit.getScheduler().runTask(plugin, () -> Bukkit.broadcastMessage(formatted));
                } else {
                    Bukkit.getScheduler().runTask(plugin, () -> player.sendMessage(formatted));
                }
            } catch (Exception e) {
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.sendMessage(plugin.getMessage("error"));
                    // The player sees only the generic error text; the exception message goes to
                    // the log.
                    plugin.getLogger().warning("AI request failed: " + e.getMessage());
                });
            }
        });
    }

    private int indexOfIgnoreCase(String haystack, String needle) {
        // Lowercasing both sides makes the presence test case-insensitive.
        return haystack.toLowerCase().indexOf(needle.toLowerCase());
    }

    private String removeFirstIgnoreCase(String text, String search) {
        // Pattern.quote makes every character of the ping match literally, and only the first
        // occurrence is removed, e.g. "hi @NexoAI @NexoAI" becomes "hi  @NexoAI".
        Pattern p = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
        return p.matcher(text).replaceFirst("");
    }
}
